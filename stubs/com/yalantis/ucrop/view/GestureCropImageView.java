// Stand-in for uCrop's cropping image view (the image-cropping library is not served by Maven Central): keeps the
// target aspect ratio the crop screen sets; no cropping is drawn.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class GestureCropImageView extends AppCompatImageView {
    private float targetAspectRatio;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    /** Fits the image back into the crop bounds; the stand-in has no bounds to fit. */
    public void setImageToWrapCropBounds(boolean animate) {
    }
}
