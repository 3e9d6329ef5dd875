// Stand-in for Verve HyBid's ad content-info badge (the HyBid SDK is not served here): only the tap step DispatchingClickListener calls.
package net.pubnative.lite.sdk.views;

import android.view.View;

public class PNAPIContentInfoView {
    public boolean opened;

    /** The badge was tapped: it opens the ad's info. */
    public static void a(PNAPIContentInfoView view, View clicked) {
        view.opened = !view.opened;
    }
}
