// Temporary (branch painting): first-commit classes not in the build yet (BannerAdView.kt,
// TaskFinishedWithRecommendListActivity.kt), with only the members the painting screen calls. Drop
// each when its first-commit file comes in.
package com.norsalix.art.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), DefaultLifecycleObserver
