// Temporary: the first-commit BannerAdView.kt is not in the build yet; this holds only what the painting
// screen uses (a view it looks up and observes). Drop it when that file comes in.
package com.norsalix.art.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), DefaultLifecycleObserver
