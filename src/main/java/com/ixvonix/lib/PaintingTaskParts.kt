package com.ixvonix.lib

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.ChristmasPromotionStoreActivity
import com.norsalix.art.activity.HalloweenPromotionStoreActivity
import com.norsalix.art.activity.MyAutoPaintManager
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.view.DoubleHintsOpenGiftView
import kotlin.jvm.internal.Ref

/* The painting screen's click handlers, observers, runnables and animation parts. */

class HintLongClickListener(private val activity: PaintingTaskActivity, private val caseId: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = false
}

/** The back arrow. */
class NavigationClickListener(private val activity: PaintingTaskActivity, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) = activity.onBackPressed()
}

/** Zoom reset. */
class ResetScaleClickListener(private val activity: PaintingTaskActivity, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.taskView.resetScaleAndCenter()
        v.visibility = View.GONE
    }
}

/** Case 0: the music button plays or pauses and keeps the choice. Case 1: the store icon opens the hint store for request 101 (Halloween's inside its interval). */
class PaintingClickListener(private val activity: PaintingTaskActivity, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId != 0) {
            val store = if (AppConfig.halloweenStore) HalloweenPromotionStoreActivity::class.java else ChristmasPromotionStoreActivity::class.java
            activity.startActivityForResult(Intent(activity, store).putExtra("immediate_result", true).putExtra("from", "painting"), 101)
            return
        }
        val prefs = activity.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
        val player = activity.musicPlayer
        if (player != null && player.isPlaying) {
            player.pause()
            prefs.edit().putBoolean("prefPlayPaintingMusic", false).apply()
        } else {
            prefs.edit().putBoolean("prefPlayPaintingMusic", true).apply()
            if (player == null) activity.startMusic() else player.resume()
        }
    }
}

/** Picks a colour group from the list. */
class GroupItemClickListener(private val activity: PaintingTaskActivity) : GroupIdAdapter.OnItemClickListener {
    override fun onItemClick(item: GroupItem) {
        val task = activity.paintingTask ?: return
        if (activity.groupIdAdapter.isLocked) return
        task.setActivatedGroup(item.groupId)
        activity.updateActivatedGroup()
        activity.taskView.invalidate()
    }
}

/** The double-hints offer: a rewarded ad for twice the hints. */
class DoubleHintsClickListener(private val activity: PaintingTaskActivity, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.doubleHintsCountDown.cancel()
        activity.clDoubleHints.visibility = View.GONE
        activity.rewardGranted = false
        PaintingTaskActivity.startRewardTimer(activity, HintRewardManager.rewardHintCount * 2)
    }
}

/** The card-event award: collects its items into the active event. */
class CardAwardClickListener(private val activity: PaintingTaskActivity, private val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.cardAwardCountDown.cancel()
        CardEventInfo.getActivateEvent()?.let { event ->
            event.addItems(activity.cardEventRemaining)
            activity.tvCardEventItemCount.text =
                activity.getString(R.string.watch_ad_to_unlock_dialog_button_diamond_count, event.cardEventSaveInfo.itemCount)
        }
        activity.cardAwardView.visibility = View.GONE
    }
}

/** The loaded picture: shows it with its colour list and progress, or leaves when it can't load. */
class PaintingTaskObserver(private val caseId: Int, private val activity: PaintingTaskActivity, private val id: String) :
    Observer<PaintingTask?> {
    override fun onChanged(value: PaintingTask?) {
        if (value == null) {
            ToastUtil.makeText(activity, R.string.toast_message_failed_to_fetch_picture, android.widget.Toast.LENGTH_SHORT).show()
            activity.finish()
            return
        }
        if (activity.paintingTask != null) return
        activity.paintingTask = value
        activity.disposableHolder = PaintingRecorder()
        value.onActivatedGroupChangedListener = activity.activatedGroupListener
        activity.taskView.showGray = activity.showGray == 1
        activity.taskView.setTask(value)
        activity.submitGroupList()
        value.getGroupList().firstOrNull()?.let { value.setActivatedGroup(it.groupId) }
        activity.updateActivatedGroup()
        activity.setupGifts()
        activity.hideLoading()
        if (MyAutoPaintManager.getInstance().isRunning) activity.handler.post(AutoPaintRunnable(activity))
    }
}

/** Auto painting: fills the selected colour's next region through the screen's fill routine, one a step, to the finish. */
class AutoPaintRunnable(private val activity: PaintingTaskActivity) : Runnable {
    override fun run() {
        val task = activity.paintingTask ?: return
        if (activity.isFinishing || activity.isDestroyed || task.getExecuteStatus() == ExecuteStatus.Done) return
        task.sections.firstOrNull { it.groupId == task.getActivatedGroup() && it.id !in task.executed }
            ?.let { activity.taskCallback.fill(task, it) }
        activity.handler.postDelayed(this, 100L)
    }
}

class HintRewardObserver(private val activity: PaintingTaskActivity, private val caseId: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        activity.hintRewardCount = value
        activity.updateHintRewardCount()
    }
}

class HintStateObserver(private val activity: PaintingTaskActivity, private val caseId: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        activity.unlimitedHints = value
        activity.updateHintRewardCount()
    }
}

class TaskInfoObserver(private val activity: Any, private val themeId: String) : Observer<String?> {
    /** The finished-picture screen's form. */
    constructor(activity: Any, host: Any, cardName: String, from: String?, caseId: Int) : this(activity, cardName)

    override fun onChanged(value: String?) {}
}

/** Follows the animation-effect setting changed elsewhere. */
class PaintingPreferenceListener(private val activity: PaintingTaskActivity) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        if (key == "prefAnimEffectThumbnail") {
            activity.animEffectEnabled = prefs.getBoolean(key, FeatureFlags.paintAnimEffect) && !com.norsalix.art.PaintingApplication.lowPerformanceMode
        }
    }
}

/** Adds the rewarded hints and tells the user. */
class HintRewardRunnable(private val count: Int, private val activity: PaintingTaskActivity, private val fromGift: Boolean) : Runnable {
    override fun run() {
        activity.hintRewardViewModel.addHints(count)
        activity.rewardNotifyView.show(count)
    }
}

/** The hint ad's events: hints are granted once the rewarded ad closes after its reward. */
class RewardTimerCallback(private val count: Int, private val activity: PaintingTaskActivity, private val fromGift: Boolean) :
    AdRepository.TaskBase() {
    override fun onAdRewarded() {
        activity.rewardGranted = true
    }

    override fun onAdDismissed() {
        activity.hideLoading()
        if (activity.rewardGranted) PaintingTaskActivity.postHintReward(activity, count)
        // The next hint ad is loaded now (MAX loads its own).
        if (!AdManager.isMaxSource("hint")) {
            AdManager.preloadAds(activity, "hint", PaintingTaskActivity.hintAdLocationList, true)
        }
    }

    override fun onAdFailed(msg: String) {
        activity.hideLoading()
        ToastUtil.makeText(activity, R.string.toast_message_no_ad, android.widget.Toast.LENGTH_SHORT).show()
    }
}

/** When the finished picture is saved, the finished screen opens and this one closes. */
class TaskSaveCallback(private val activity: PaintingTaskActivity, private val taskId: String) : PaintingTaskRepository.OnSaveListener {
    override fun onSaveFinished(success: Boolean) {
        if (!success) return
        activity.openTaskFinished(taskId, activity.getTaskType(taskId))
        activity.finish()
    }
}

/** A save while painting. */
class AutoSaveAction(private val activity: PaintingTaskActivity, private val throttled: Boolean) : () -> Unit {
    override fun invoke() {
        val task = activity.paintingTask ?: return
        PaintingViewModel.saveTask(activity.paintingViewModel, task, activity.disposableHolder, false, null, true)
    }
}

class PromptDialogRunnable(private val activity: PaintingTaskActivity, private val caseId: Int) : Runnable {
    override fun run() = activity.dismissExitDialog()
}

/** Keeps the progress bar on the painted count. */
class ProgressUpdateRunnable(private val caseId: Int, private val activity: PaintingTaskActivity, private val progress: Ref.IntRef) : Runnable {
    override fun run() {
        activity.progressBar.progress = activity.paintingTask?.getExecutedSectionCount() ?: 0
    }
}

/** Places a gift icon over the progress bar at its threshold and shows it. */
class GiftShowRunnable(private val activity: PaintingTaskActivity, private val threshold: Long, private val caseId: Int) : Runnable {
    override fun run() = placeGift(activity, activity.ivGift, threshold)
}

class CardGiftShowRunnable(private val activity: PaintingTaskActivity, private val threshold: Long) : Runnable {
    override fun run() = placeGift(activity, activity.ivCardGift, threshold)
}

private fun placeGift(activity: PaintingTaskActivity, gift: View, threshold: Long) {
    val bar = activity.progressBar
    gift.x = bar.x + bar.width * threshold / 100f - gift.width / 2f
    gift.visibility = View.VISIBLE
}

/** Flies a reward icon to the hint button (or the card counter). */
class RewardFlyAnimation(private val target: View, private val activity: PaintingTaskActivity, private val toCardEvent: Boolean, private val count: Int)

/** The short shake of the hint gift as progress nears its threshold. */
class GiftShakeAnimationController {
    val handler = Handler(Looper.getMainLooper())
    var cancelled = false
    var ivGift: AppCompatImageView? = null
    lateinit var animator: ValueAnimator
    val stopRunnable = Runnable { if (::animator.isInitialized) animator.cancel() }
}

class GiftShakeUpdateListener(private val controller: GiftShakeAnimationController, private val caseId: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (!controller.cancelled) controller.ivGift?.rotation = animation.animatedValue as Float
    }
}

class GiftShakeEndListener(private val controller: GiftShakeAnimationController) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        controller.ivGift?.rotation = 0f
    }
}

/** Hears when a gift animation has played to its end. */
fun interface AnimationFinishListener {
    fun onFinish()
}

/** The double-hints gift opening: grows in, pulses, shrinks away; then the offer shows. */
class DoubleHintsAnimationController {
    var ivGift: AppCompatImageView? = null
    lateinit var clContainer: ConstraintLayout
    var clDoubleHints: ConstraintLayout? = null
    var openGiftView: DoubleHintsOpenGiftView? = null
    var bgLight: View? = null
    var onFinishListener: AnimationFinishListener? = null
    var cancelled = false
}

class DoubleHintsShowUpdateListener(
    private val controller: DoubleHintsAnimationController, x: Ref.FloatRef, y: Ref.FloatRef, w: Ref.FloatRef, h: Ref.FloatRef
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = scaleTo(controller.clContainer, animation.animatedValue as Float)
}

class DoubleHintsHideUpdateListener(
    private val controller: DoubleHintsAnimationController, x: Ref.FloatRef, y: Ref.FloatRef, w: Ref.FloatRef, h: Ref.FloatRef
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = scaleTo(controller.clContainer, animation.animatedValue as Float)
}

class ScaleUpdateListener(private val controller: DoubleHintsAnimationController, private val caseId: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = scaleTo(controller.clContainer, animation.animatedValue as Float)
}

class DoubleHintsShowEndListener(private val controller: DoubleHintsAnimationController, private val next: ValueAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!controller.cancelled) next.start()
    }
}

/** The scale step ends the same way as the show step: the next step starts unless cancelled. */
typealias DoubleHintsScaleEndListener = DoubleHintsShowEndListener

class DoubleHintsHideEndListener(private val controller: DoubleHintsAnimationController) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        controller.clContainer.visibility = View.GONE
        controller.bgLight?.clearAnimation()
        if (!controller.cancelled) controller.onFinishListener?.onFinish()
    }
}

/** After the gift opens, the double-hints offer shows once the hint ad is ready. */
class DoubleHintsFinishListener(private val activity: PaintingTaskActivity) : AnimationFinishListener {
    override fun onFinish() {
        activity.pendingFlag = true
        activity.doubleHintsDelayCountDown.start()
    }
}

/** The double-hints offer's Lottie, shown for the offer window. */
class DoubleHintsLottieController {
    val handler = Handler(Looper.getMainLooper())
    var cancelled = false
    var lottieView: LottieAnimationView? = null
    private var offer: View? = null
    val hideRunnable = Runnable { offer?.visibility = View.GONE }

    fun setup(activity: PaintingTaskActivity) {
        offer = activity.clDoubleHints
        cancelled = false
    }

    fun start() {
        if (cancelled) return
        offer?.visibility = View.VISIBLE
        lottieView?.playAnimation()
    }
}

/** The card-event award opening: grows in, turns, shrinks away; then the award shows. */
class CardAwardAnimationController {
    var ivGift: AppCompatImageView? = null
    lateinit var clContainer: ConstraintLayout
    var clCardAward: ConstraintLayout? = null
    var bgLight: View? = null
    var ivBg: ImageView? = null
    lateinit var cardEventCountTV: TextView
    lateinit var cardEventCountTipTV: TextView
    var onFinishListener: AnimationFinishListener? = null
    var cancelled = false
}

class CardAwardShowUpdateListener(
    private val controller: CardAwardAnimationController, x: Ref.FloatRef, y: Ref.FloatRef, w: Ref.FloatRef, h: Ref.FloatRef
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = scaleTo(controller.clContainer, animation.animatedValue as Float)
}

class CardAwardHideUpdateListener(
    private val controller: CardAwardAnimationController, x: Ref.FloatRef, y: Ref.FloatRef, w: Ref.FloatRef, h: Ref.FloatRef
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = scaleTo(controller.clContainer, animation.animatedValue as Float)
}

class RotationUpdateListener(private val controller: CardAwardAnimationController, private val caseId: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        controller.ivBg?.rotation = animation.animatedValue as Float
    }
}

class CardAwardShowEndListener(private val controller: CardAwardAnimationController, private val next: ValueAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!controller.cancelled) next.start()
    }
}

/** The rotate step ends the same way as the show step: the next step starts unless cancelled. */
typealias CardAwardRotateEndListener = CardAwardShowEndListener

class CardAwardHideEndListener(private val controller: CardAwardAnimationController) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        controller.clContainer.visibility = View.GONE
        controller.bgLight?.clearAnimation()
        if (!controller.cancelled) controller.onFinishListener?.onFinish()
    }
}

class CardAwardFinishListener(private val activity: PaintingTaskActivity) : AnimationFinishListener {
    override fun onFinish() {
        activity.cardAwardView.visibility = View.VISIBLE
        activity.cardAwardCountDown.start()
    }
}

/**
 * The fill effect: the filled region grows in from its label over the picture, the touch mark fades out
 * there, and the colour-done animation plays when the region ended its group.
 */
fun playFillEffect(activity: PaintingTaskActivity, section: PaintingTask.Section, groupDone: Boolean) {
    if (groupDone) activity.colorDoneAnimationView?.play()
    val view = activity.taskView
    val scale = view.coordSize.x.toFloat() / (activity.paintingTask ?: return).getWidth()
    val label = view.sourceToViewCoord(section.labelPos.x * scale, section.labelPos.y * scale) ?: return
    val origin = view.sourceToViewCoord(0f, 0f) ?: return
    val path = section.value.path ?: return
    val reveal = activity.sectionRevealImage
    val bitmap = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        translate(origin.x, origin.y)
        scale(view.scale * scale, view.scale * scale)
        drawPath(path, section.value.paintFill)
    }
    reveal.setImageBitmap(bitmap)
    reveal.pivotX = label.x
    reveal.pivotY = label.y
    scaleTo(reveal, 0f)
    reveal.visibility = View.VISIBLE
    reveal.animate().scaleX(1f).scaleY(1f).setDuration(300L).withEndAction { reveal.visibility = View.GONE }
    val mark = activity.ivTouchAnimation
    mark.alpha = 1f
    mark.visibility = View.VISIBLE
    // Placed once laid out: the first showing has neither its size nor its place before that.
    mark.doOnLayout {
        mark.x = view.x + label.x - mark.width / 2f
        mark.y = view.y + label.y - mark.height / 2f
    }
    mark.animate().alpha(0f).setDuration(500L).withEndAction { mark.visibility = View.GONE }
}

private fun scaleTo(view: View, scale: Float) {
    view.scaleX = scale
    view.scaleY = scale
}

/** Time spent painting, paused while the screen is in the background. */
class DurationTracker {
    var state = "none"
    var duration = 0L
    var startTime = 0L

    fun start() {
        state = "start"
        startTime = System.currentTimeMillis()
    }
}

/** Loads images into views. */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, url: String, placeholder: Drawable?) {
        if (ContextUtils.isValidContext(view.context)) Glide.with(view).load(url).placeholder(placeholder).into(view)
    }
}

object GlideRequestUtils {
    @JvmStatic
    fun applyOptions(builder: RequestBuilder<*>): RequestBuilder<*> = builder
}

/** Sets a loaded image as a view's background. */
class BackgroundTarget(view: ViewGroup) : CustomViewTarget<ViewGroup, Drawable>(view) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}
}

/** A Halloween-journey stage that a picture can be opened from. */
class JourneyStage(val stage: Int, val themeName: String) {
    companion object {
        @JvmField
        val stages = ArrayList<JourneyStage>()

        @JvmStatic
        fun fromStage(stage: Int): JourneyStage? = stages.find { it.stage == stage }
    }
}
