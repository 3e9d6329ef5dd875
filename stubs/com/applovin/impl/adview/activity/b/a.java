// Stand-in for AppLovin's (MAX SDK) full-screen ad presenter, as far as ViewClickDispatcher case 0
// calls it: its close button closes the ad's activity. The SDK itself is not rebuilt.
package com.applovin.impl.adview.activity.b;

import android.app.Activity;
import android.view.View;

public class a {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    /** The close button's click. */
    public static void f(a presenter, View view) {
        presenter.activity.finish();
    }
}
