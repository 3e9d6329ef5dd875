// Stand-in for uCrop's aspect-ratio label (the image-cropping library is not served by Maven Central): only
// the members the crop screen's ratio click reads, under the names the click handler uses (e ratio, g x, h y).
package com.yalantis.ucrop.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class AspectRatioTextView extends AppCompatTextView {
    /** The ratio g / h, 0 for the image's own ratio. */
    public float e;
    public float g;
    public float h;

    public AspectRatioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the ratio as "g:h". */
    public void b() {
        setText((int) g + ":" + (int) h);
    }
}
