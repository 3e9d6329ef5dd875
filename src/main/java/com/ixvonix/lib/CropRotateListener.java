/*
 * On click, passes the negated current angle to the activity's n.m and then calls
 * setImageToWrapCropBounds(true) on n.
 */
package com.ixvonix.lib;

import android.view.View;

import com.yalantis.ucrop.UCropActivity;

public final class CropRotateListener implements View.OnClickListener {
    public final UCropActivity activity;

    public CropRotateListener(final UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.n.m(-this.activity.n.getCurrentAngle());
        this.activity.n.setImageToWrapCropBounds(true);
    }
}
