// Stand-in for Google Mobile Ads (AdMob), which is not served here: the ad inspector has no screen here,
// so opening it reports it closed at once, without an error.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.d("MobileAds", "ad inspector opened and closed");
        listener.onAdInspectorClosed(null);
    }
}
