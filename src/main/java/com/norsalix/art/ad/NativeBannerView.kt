package com.norsalix.art.ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A native ad row of the picture grid. No ad SDK is in the build, so loadAd finds no ad and the row
 * stays empty; the grid only asks for ads while AdSwitch is on.
 */
class NativeBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var autoLoad = true
    val adContainer: ViewGroup? get() = this
    var loadingView: View? = null
    var nativeAd: NativeAd? = null

    /** A loaded native ad; destroy releases it. */
    interface NativeAd {
        fun destroy()
    }

    fun loadAd(context: Context) {
        loadingView?.visibility = View.GONE
    }
}
