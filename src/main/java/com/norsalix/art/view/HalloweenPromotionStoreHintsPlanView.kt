package com.norsalix.art.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A product row of the Halloween store: its layout holds the row's texts and action. */
class HalloweenPromotionStoreHintsPlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
