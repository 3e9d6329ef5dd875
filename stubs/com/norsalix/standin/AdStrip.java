// Part of the ad SDK stand-ins (not an SDK class): the plain grey strip with the word "Ad" that each banner
// stand-in shows once it has loaded.
package com.norsalix.standin;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdStrip {
    private AdStrip() {
    }

    /** Replaces the banner's content with the strip, widthDp by heightDp, centred. */
    public static void show(FrameLayout banner, int widthDp, int heightDp) {
        banner.removeAllViews();
        TextView label = new TextView(banner.getContext());
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        float density = banner.getResources().getDisplayMetrics().density;
        banner.addView(label, new FrameLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density), Gravity.CENTER));
    }
}
