/*
 * Applies each frame of several unrelated animations through one listener, with kind picking which
 * target receives the Float animated value. The caller must pair each kind with a target of the
 * matching type, or that branch's cast throws ClassCastException.
 */
package com.ixvonix.lib

import android.animation.ValueAnimator
import com.norsalix.art.activity.AchievementFinishActivity
import com.norsalix.art.activity.DiamondRewardFinishActivity

class ActivityAnimatorUpdateListener(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                target as AchievementFinishActivity
                animation.animatedValue as Float
                // The badge view is never initialised, so this always fails like a lateinit access
                throw UninitializedPropertyAccessException("lateinit property ivFinishBadge has not been initialized")
            }
            1 -> {
                val activity = target as DiamondRewardFinishActivity
                val value = animation.animatedValue as Float
                // With value 1 the view sits 10 dp above its layout position and with 0 it is
                // back. scaleY runs from 0.9 at 0 to 1.1 at 1, so the view squashes and stretches
                // as it bounces.
                activity.bouncingView?.translationY = ScreenUtils.dpToPx(-10.0f) * value
                activity.bouncingView?.scaleY = value * 0.2f + 0.9f
            }
            2 -> {
                val screen = target as WheelScreen
                val value = animation.animatedValue as Float
                // The animated value is used directly as the rotation in degrees.
                screen.ivWheel.rotation = value
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here and is treated as the fragment case.
                val fragment = target as PrincessEventFragment
                val value = animation.animatedValue as Float
                fragment.startContainer.scaleX = value
                fragment.startContainer.scaleY = value
            }
        }
    }
}
