/*
 * Shows or hides the activity's ad view when ad enablement changes. On enable it loads an ad only
 * if none is held; on disable it hides the view, destroys a held NativeAd and drops the reference.
 */
package com.ixvonix.lib

import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.norsalix.art.activity.PaintingTaskActivity

class BannerAdVisibilityListener(
    val activity: PaintingTaskActivity
) : AdEnabledNotifier.EnabledListener {
    override fun onEnabledChanged(enabled: Boolean) {
        with(activity.adView) {
            if (enabled) {
                visibility = View.VISIBLE
                if (loadedAd == null) {
                    loadAd(context)
                }
            } else {
                visibility = View.GONE
                val ad = loadedAd
                if (ad is NativeAd) {
                    ad.destroy()
                }
                loadedAd = null
            }
        }
    }
}
