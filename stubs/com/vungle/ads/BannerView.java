// Stand-in for Vungle's banner view: a plain class with only the member CallbackAdapter's impression case calls.
package com.vungle.ads;

import android.view.View;

public class BannerView {
    public boolean impressed;

    /** Records the banner's impression once its view is seen. */
    public static void a(BannerView banner, View view) {
        banner.impressed = true;
    }
}
