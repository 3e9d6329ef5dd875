/*
 * Gives BannerAdView a fixed one-item ad list instead of one built from remote config, and passes
 * touches to DetectTouchUtils before normal dispatch.
 */
package com.norsalix.art.ad

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.ixvonix.lib.ProductItem
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

class SaveFinishNativeAdView(context: Context, attrs: AttributeSet?) : BannerAdView(context, attrs) {

    override val adList: List<ProductItem>
        get() {
        // The item has an empty id and finish set to "finish". Each read builds a new list with
        // the same contents.
        return listOf(ProductItem("", finish = "finish"))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        DetectTouchUtils.viewOnTouch("bolts", this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (1 == 0) {
            setMeasuredDimension(0, 0)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
