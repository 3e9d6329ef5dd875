// Stand-in for AppLovin's (MAX SDK) full-screen ad presenter with its own activity, as far as
// ActionClickListener case 0 calls it: its close button closes that activity. The SDK itself is not rebuilt.
package com.applovin.impl.adview.activity.b;

import android.app.Activity;
import android.view.View;

public class d {
    /** The close button's click. */
    public static void v(d presenter, Activity activity, com.applovin.impl.sdk.n sdk, View view) {
        activity.finish();
    }
}
