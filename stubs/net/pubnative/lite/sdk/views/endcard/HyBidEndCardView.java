// Stand-in for Verve HyBid's end card (the HyBid SDK is not served here): only the tap step DispatchingClickListener calls.
package net.pubnative.lite.sdk.views.endcard;

import android.view.View;

public class HyBidEndCardView {
    public boolean clicked;

    /** The end card was tapped. */
    public static void d(HyBidEndCardView view, View clicked) {
        view.clicked = true;
    }
}
