// Stand-in for AppLovin's (MAX SDK) mediation debugger test-mode screen, as far as ViewClickDispatcher
// case 1 calls it: a click toggles test mode. The SDK itself is not rebuilt.
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.view.View;

public class a {
    public boolean testModeEnabled;

    /** The test-mode switch's click. */
    public static void a(a screen, View view) {
        screen.testModeEnabled = !screen.testModeEnabled;
    }
}
