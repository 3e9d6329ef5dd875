package com.norsalix.art.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.AdTicketViewModel
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.RewardViewModel
import com.ixvonix.lib.ThemeTaskViewModel
import com.ixvonix.lib.ThemeTaskViewModelFactory
import com.ixvonix.lib.RewardLoadingDialog
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.Theme

/**
 * The reward of a finished theme: its hints, ad tickets and card-event props are added once; the
 * theme's id then joins prefThemeRewardIdSet, so the theme screen opens this no more.
 */
class ThemeRewardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this).apply { gravity = Gravity.CENTER; setPadding(48, 48, 48, 48) }
        setContentView(text)
        text.setOnClickListener { finish() }
        val themeId = intent.getStringExtra("extra_theme_id") ?: return finish()
        ViewModelProvider(this, ThemeTaskViewModelFactory(application, themeId, 1)).get(ThemeTaskViewModel::class.java)
            .themeLiveData.observe(this) { theme ->
                text.text = if (claim(this, themeId, theme)) {
                    getString(R.string.theme_reward_claimed, theme.rewards.orEmpty().joinToString { getString(R.string.multiply_n, it.rewardCount) })
                } else {
                    getString(R.string.theme_reward_already_claimed)
                }
            }
    }

    companion object {
        const val PREF_THEME_REWARD_IDS = "prefThemeRewardIdSet"

        /** Adds the theme's rewards, unless they were claimed before; answers whether they were added. */
        fun claim(context: Context, themeId: String, theme: Theme): Boolean {
            val claimed = PrefsStore.getStringSet(context, PREF_THEME_REWARD_IDS)
            if (!claimed.add(themeId)) return false
            PrefsStore.putStringSet(context, PREF_THEME_REWARD_IDS, claimed)
            for (reward in theme.rewards.orEmpty()) {
                when (reward.rewardType) {
                    0 -> add(context, RewardViewModel.KEY_HINT_COUNT, reward.rewardCount)
                    1 -> add(context, AdTicketViewModel.KEY_AD_TICKET_COUNT, reward.rewardCount)
                    2 -> CardEventInfo.getActivateEvent()?.addItems(reward.rewardCount)
                }
            }
            return true
        }

        private fun add(context: Context, key: String, count: Int) =
            PrefsStore.putInt(context, PrefsStore.getInt(context, 0, key) + count, key)
    }
}

/** Puts the loaded theme banner into the screen's banner view. */
class BannerTarget(private val activity: ThemeDetailActivity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = activity.ivBanner.setImageBitmap(resource)

    override fun onLoadCleared(placeholder: Drawable?) {}
}

/** The continue ad before a picture already shown once: the picture opens when it is closed. */
class ContinueAdUnlockListener(private val activity: ThemeDetailActivity, private val brief: PaintingTaskBrief) : AdRepository.TaskBase() {
    override fun onAdClosed() = activity.openPaintingTask(brief)
}

/**
 * The theme's reward-loading dialog: the unlock ad is asked for as it opens; its video (or an ad
 * ticket, which the dialog spends) plays the unlock video, and its diamond or remove-ads unlock opens the picture.
 */
open class UnlockDialogListener(private val activity: ThemeDetailActivity, private val brief: PaintingTaskBrief, private val fm: FragmentManager) :
    RewardLoadingDialog.RewardDialogListener {
    init {
        AdManager.loadAdPlace(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, false)
    }

    override fun onWatchAd() {
        closeDialog()
        if (AdManager.isMaxSource("unlock")) activity.unlockWithRewardedVideo(activity, brief) else activity.unlockWithAdMob(activity, brief)
    }

    /** The video's reward opens the picture: the dialog closes as the video starts. */
    fun closeDialog() = RewardLoadingDialog.dismissUnlockDialog(fm)

    override fun onAdReadyCheck(nearlyDone: Boolean): Boolean = activity.canShowUnlockAd()
    override fun onNearlyReady(ready: Boolean) {}
    override fun canUnlock(): Boolean = true
    override fun onUnlockFinished() = activity.openPaintingTask(brief)
    override fun onRewardResult(rewarded: Boolean) {
        if (rewarded) activity.openPaintingTask(brief)
    }

    override fun onDialogCancelled() {}
    override fun onRemoveAdPurchased() = activity.openPaintingTask(brief)
}
