package com.norsalix.art.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.FeedbackAdapter
import com.ixvonix.lib.Option
import com.ixvonix.lib.ToastUtil
import com.norsalix.art.model.ScratchcardReward
import com.norsalix.art.view.RewardNotifyView
import com.norsalix.art.view.ScratchcardScratchAreaView
import com.yalantis.ucrop.view.GestureCropImageView

// Screens that the merged click dispatchers name and no other file holds, each with only the members
// the dispatchers call. Nothing in the app starts them, so none is registered.

class BadgeQuestActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: android.content.Context, fromGuide: Boolean) =
            android.content.Intent(context, BadgeQuestActivity::class.java).putExtra("extra_from_guide", fromGuide)
    }
}

class DialogStylePromotionStoreActivity : AppCompatActivity()

/** Crops a picture to the chosen aspect ratio. */
class CropActivity : AppCompatActivity() {
    lateinit var gestureCropImageView: GestureCropImageView
    lateinit var tvRatio1_1: View
    lateinit var tvRatio4_3: View

    /** The ratio buttons, each a group around its label. */
    val aspectRatioViews = ArrayList<ViewGroup>()
    val aspectRatioItems: List<ViewGroup>
        get() = aspectRatioViews
}

/** The feedback form: the reasons to check, the reward badge and the mail. */
class FeedbackActivity : AppCompatActivity() {
    val adapter = FeedbackAdapter(
        listOf(
            Option(R.string.feedback_crash_anr, true),
            Option(R.string.feedback_pics_not_attractive, false),
            Option(R.string.feedback_jigsaw_pieces_missing, true),
            Option(R.string.feedback_subscription_price_too_high, false),
            Option(R.string.feedback_have_ad_after_subscribe, true),
            Option(R.string.feedback_pics_not_enough, false),
            Option(R.string.feedback_no_promotional_pics, false),
            Option(R.string.feedback_too_many_ads, false),
            Option(R.string.feedback_ad_not_reward, true),
            Option(R.string.feedback_progress_cannot_save, true),
            Option(R.string.feedback_others, true)
        )
    )
    lateinit var rewardNotifyView: RewardNotifyView

    /** Opens the mail app with the feedback to the contact address. */
    fun sendFeedback(subject: String, text: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.makeText(this, R.string.toast_message_no_email, Toast.LENGTH_SHORT).show()
        }
    }
}

/** The scratch-card event: a card of rewards, the selected one next to scratch, and its rules. */
class ScratchcardEventActivity : AppCompatActivity() {
    lateinit var scratchAreaView: ScratchcardScratchAreaView
    lateinit var vRule: View
    val adapter = ScratchcardRewardAdapter(emptyList())
}

/** The scratch card's rewards; the selected one shows selected. */
class ScratchcardRewardAdapter(val rewards: List<ScratchcardReward>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition = 0

    override fun getItemCount() = rewards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.isSelected = position == selectedPosition
    }
}
