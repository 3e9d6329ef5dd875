/*
 * A text view that shows or hides the store banner; it implements DefaultLifecycleObserver but
 * overrides none of its callbacks.
 */
package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver

/** The store's seasonal banner, shown while the offer runs. */
class StoreBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), DefaultLifecycleObserver {

    fun show(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden banner takes up no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
