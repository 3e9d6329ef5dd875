// Stand-in for Vungle's impression tracker: only the listener type CallbackAdapter implements.
package com.vungle.ads.internal;

import android.view.View;

public class ImpressionTracker {
    public interface ImpressionListener {
        void onImpression(View view);
    }
}
