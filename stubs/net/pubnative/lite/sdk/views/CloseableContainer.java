// Stand-in for Verve HyBid's closeable ad container (the HyBid SDK is not served here): only the close step ButtonClickListener calls.
package net.pubnative.lite.sdk.views;

import android.view.View;

public class CloseableContainer {
    public boolean closed;

    /** The container's close button was tapped. */
    public static void a(CloseableContainer container, View closeButton) {
        container.closed = true;
    }
}
