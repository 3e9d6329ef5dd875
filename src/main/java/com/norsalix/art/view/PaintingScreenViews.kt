package com.norsalix.art.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.coloring.book.color.by.numbers.painting.R

/** Plays when a colour group is finished: shows for one play, then hides. */
class ColorDoneLottieAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LottieAnimationView(context, attrs) {
    init {
        addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }
        })
    }

    fun play() {
        visibility = View.VISIBLE
        playAnimation()
    }
}

/** The double-hints gift's opening animation. */
class DoubleHintsOpenGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LottieAnimationView(context, attrs)

/** Shows a painted section as it is revealed. */
class PaintingRevealImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)

/** The music button: its icon and a loading mark. */
class PlayMusicButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val musicIcon: ImageView by lazy { findViewById(R.id.iv_music_icon) }
    val musicLoading: View by lazy { findViewById(R.id.music_loading) }

    fun setButtonOnClickListener(listener: OnClickListener) {
        musicIcon.setOnClickListener(listener)
    }
}
