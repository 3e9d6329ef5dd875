/*
 * Slides the double-reward amount view vertically on each frame, interpolating linearly between
 * startValue and endValue by the Float animated value.
 */
package com.ixvonix.lib

import android.animation.ValueAnimator
import com.norsalix.art.activity.CoinBonusActivity

class CoinBonusTranslationListener(
    val activity: CoinBonusActivity,
    val startValue: Int,
    val endValue: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        // For example, start 100 and end 0 at value 0.25 gives (0 - 100) * 0.25 + 100 = 75.
        activity.clDoubleRewardAmount.translationY = (endValue - startValue) * value + startValue
    }
}
