/*
 * Holds the finished-picture screen's background jobs and callbacks. Coroutine blocks fill the
 * header preview, set the wallpaper and mark the constellation dialog shown. An RxJava source and
 * observers write the picture as a PNG, or report a GIF, and pass the file path to the media
 * scanner. A small screen pays the daily quest reward. The rest handles unlocking a recommended
 * picture: ad callbacks, CountDownTimers that poll for a loaded ad and give up after a wait, and
 * dialog callbacks, most of which end in ActivityScrollListener.openTask or the activity's
 * onRecommendTaskClick.
 */
package com.norsalix.art.activity

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.AdPlacements
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.AdSourceRouter
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.BooleanWrapper
import com.ixvonix.lib.DiamondConfirmDialog
import com.ixvonix.lib.DiamondViewModel
import com.ixvonix.lib.FinishedImageFiles
import com.ixvonix.lib.InterstitialAdManager
import com.ixvonix.lib.PaintingTaskRepository
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.RewardLoadingDialog
import com.ixvonix.lib.RewardViewModel
import com.ixvonix.lib.TaskRecordManager
import com.ixvonix.lib.ToastUtil
import com.ixvonix.lib.UgcPreviewDialog
import com.norsalix.art.model.ConstellationInfo
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import io.reactivex.Observer
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/*
 * The finished-picture screen's jobs (TaskFinishedWithRecommendListActivity) and the recommend
 * list's unlock callbacks (ActivityScrollListener).
 */

/** Shows the finished picture in the header, then runs onLoaded. */
fun PreviewImageApplyJob(activity: TaskFinishedWithRecommendListActivity, onLoaded: () -> Unit, taskId: String): suspend CoroutineScope.() -> Unit = {
    val image = activity.finishImageRef?.get()
    if (image != null) {
        // The image comes from a reference that may be empty or cleared; then the header keeps its
        // current image, and onLoaded still runs either way.
        activity.ivPreviewAnimation?.setImageBitmap(image)
    }
    onLoaded()
}

/** Saves the picture, with its watermark while it shows, to the gallery folder. */
class ImageSaveSource(private val activity: TaskFinishedWithRecommendListActivity) : SingleOnSubscribe<String> {
    /**
     * A null render becomes onError, so ImageSaveObserver reports the failure and restores the
     * screen.
     */
    override fun subscribe(emitter: SingleEmitter<String>) {
        val bitmap = FinishedImageFiles.render(activity) ?: return emitter.onError(IllegalStateException("no picture"))
        // Without a task the name starts with "picture"; the millisecond suffix keeps repeated
        // saves apart, e.g. task "abc" gives "abc_123.png".
        val id = activity.paintingTask?.getId() ?: "picture"
        // The string returned by FinishedImageFiles.write becomes the success value, which
        // ImageSaveObserver scans as a file path.
        emitter.onSuccess(FinishedImageFiles.write(bitmap, File(FinishedImageFiles.galleryDir(), "${id}_${System.currentTimeMillis()}.png")))
    }
}

/**
 * Reports the PNG save: the subscription is stored as the activity's downloadDisposable, replacing
 * any earlier one, and both endings call restoreAfterSave before the toast.
 */
class ImageSaveObserver(private val activity: TaskFinishedWithRecommendListActivity) : SingleObserver<String> {
    override fun onSubscribe(d: Disposable) {
        activity.downloadDisposable = d
    }

    override fun onSuccess(t: String) {
        activity.restoreAfterSave()
        // Scanning the written path as image/png adds the file to the media store so gallery apps
        // list it; no completion listener is passed.
        MediaScannerConnection.scanFile(activity, arrayOf(t), arrayOf("image/png"), null)
        ToastUtil.makeText(activity, R.string.toast_message_saved, Toast.LENGTH_SHORT).show()
    }

    override fun onError(e: Throwable) {
        activity.restoreAfterSave()
        ToastUtil.makeText(activity, R.string.toast_message_save_fail, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Handles a stream of saved paths: each emitted path is scanned and toasted, while
 * restoreAfterSave runs once, on completion or on error, not per item.
 */
class GifSaveObserver(private val activity: TaskFinishedWithRecommendListActivity) : Observer<String> {
    override fun onSubscribe(d: Disposable) {
        activity.downloadDisposable = d
    }

    override fun onNext(t: String) {
        MediaScannerConnection.scanFile(activity, arrayOf(t), arrayOf("image/gif"), null)
        ToastUtil.makeText(activity, R.string.toast_message_saved, Toast.LENGTH_SHORT).show()
    }

    override fun onError(e: Throwable) {
        activity.restoreAfterSave()
        ToastUtil.makeText(activity, R.string.toast_message_save_fail, Toast.LENGTH_SHORT).show()
    }

    override fun onComplete() = activity.restoreAfterSave()
}

/** Sets the finished picture as the wallpaper, scaled to cover the screen. */
fun SetWallpaperJob(task: PaintingTask, activity: TaskFinishedWithRecommendListActivity, size: Point): suspend CoroutineScope.() -> Unit = {
    val image = activity.finishImageRef?.get() ?: task.getFinishImage(activity)
    val done = if (image == null) false else try {
        // A size component of zero or less falls back to the image's own, so a size of (0,0) gives
        // a scale of 1 and leaves the image unchanged.
        val width = if (size.x > 0) size.x else image.width
        val height = if (size.y > 0) size.y else image.height
        // The larger ratio makes the image cover the screen: a 1000x500 image for 1080x1920 takes
        // max(1.08, 3.84) = 3.84 and becomes 3840x1920.
        val scale = maxOf(width.toFloat() / image.width, height.toFloat() / image.height)
        // maxOf(1, …) keeps each side at least one pixel, since createScaledBitmap rejects a zero
        // width or height.
        val scaled = Bitmap.createScaledBitmap(image, maxOf(1, (image.width * scale).toInt()), maxOf(1, (image.height * scale).toInt()), true)
        // Any exception from scaling or from setBitmap, such as a SecurityException without the
        // wallpaper permission, turns into done = false, just like a missing image.
        WallpaperManager.getInstance(activity).setBitmap(scaled)
        true
    } catch (e: Exception) {
        false
    }
    withContext(Dispatchers.Main) {
        // The toast is switched to the main thread because this block may run on a background
        // dispatcher.
        ToastUtil.makeText(activity, if (done) R.string.toast_message_wallpaper_set else R.string.toast_message_wallpaper_fail, Toast.LENGTH_SHORT).show()
    }
}

/** The constellation event's finish dialog is shown once, whichever button closes it. */
fun ConstellationConfirmJob(activity: TaskFinishedWithRecommendListActivity): suspend CoroutineScope.() -> Unit = {
    ConstellationInfo.constellationInfo.shownFinishDialog = true
    AnalyticsHolder.tracker.logSimpleEvent("GachaEvent_Finish_Confirm_onClick")
}

/**
 * Closing by cancel also sets the flag but logs no click event, unlike ConstellationConfirmJob.
 */
fun ConstellationCancelJob(activity: TaskFinishedWithRecommendListActivity): suspend CoroutineScope.() -> Unit = {
    ConstellationInfo.constellationInfo.shownFinishDialog = true
}

/** Logs the first scroll into the recommended pictures. */
class RecommendListScrollListener(private val lm: GridLayoutManager, private val activity: TaskFinishedWithRecommendListActivity) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A last visible position above 1 means the list has moved past its first two items;
        // hasLoggedScroll on the activity limits the event to one per screen instance.
        if (!activity.hasLoggedScroll && lm.findLastVisibleItemPosition() > 1) {
            activity.hasLoggedScroll = true
            AnalyticsHolder.tracker.logSimpleEvent("FinishedRecommend_Scroll")
        }
    }
}

/** After the continue ad the screen moves on. */
class FinishFlowCallback(private val activity: TaskFinishedWithRecommendListActivity) : InterstitialAdManager.Callback {
    /**
     * The screen moves on only when the ad is dismissed, not when it starts.
     */
    override fun onAdDismissed() = activity.navigateNext()
}

/**
 * The daily quest's reward for reaching a level (3, 5 or 10 finished pictures today): claimed once
 * per level, it raises the level and gives diamonds and hints back to the finished-picture screen.
 */
class DiamondRewardFinishActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diamond_reward_finish)
        // A missing KEY_LEVEL falls back to 3.
        val level = intent.getIntExtra("KEY_LEVEL", 3)
        // Level 3 pays 30 diamonds and 1 hint; level 10 pays 100 diamonds and 2 hints.
        val diamonds = level * 10
        val hints = if (level >= 10) 2 else 1
        findViewById<TextView>(R.id.tv_reward).text = getString(R.string.daily_quest_reward, diamonds, hints)
        findViewById<View>(R.id.tv_claim).setOnClickListener {
            // prefDailyQuestLevel keeps the highest level claimed: claiming 5 after 3 pays, but a
            // second claim at 5, or a lower level after 5, pays nothing and only closes.
            if (PrefsStore.getGlobalPrefs().getInt("prefDailyQuestLevel", 0) < level) {
                PrefsStore.putGlobalInt(level, "prefDailyQuestLevel")
                // Diamonds and hints are added to the stored totals, while the result extras carry
                // only the amounts just added, not the new totals.
                PrefsStore.putInt(this, PrefsStore.getInt(this, 0, DiamondViewModel.KEY_DIAMOND_COUNT) + diamonds, DiamondViewModel.KEY_DIAMOND_COUNT)
                PrefsStore.putInt(this, PrefsStore.getInt(this, 0, RewardViewModel.KEY_HINT_COUNT) + hints, RewardViewModel.KEY_HINT_COUNT)
                setResult(Activity.RESULT_OK, Intent().putExtra("KEY_DIAMOND_COUNT", diamonds).putExtra("KEY_HINT_COUNT", hints))
            }
            // finish runs whether or not anything was paid; with no setResult call, the result
            // stays RESULT_CANCELED.
            finish()
        }
    }
}

/* ---------- the recommend list's unlock callbacks (ActivityScrollListener) ---------- */

/** A user's picture opens from its preview. */
class CardCallback(private val listener: ActivityScrollListener) : UgcPreviewDialog.Callback {
    /**
     * The preview's open goes straight to openTask, with no unlock check in this callback.
     */
    override fun onOpen(brief: PaintingTaskBrief) = listener.openTask(brief)
}

class RecommendAdapterCallback

/** The rewarded unlock ad (MAX): the picture opens once it has rewarded. */
class AdUnlockTimer(
    private val listener: ActivityScrollListener, private val task: PaintingTaskBrief, private val activity: TaskFinishedWithRecommendListActivity,
    host: Any
) : AdRepository.TaskBase() {
    /**
     * Set only by onAdRewarded, so a dismissal without a reward opens nothing.
     */
    private var rewarded = false

    override fun onAdRewarded() {
        rewarded = true
    }

    override fun onAdDismissed() {
        if (rewarded) listener.openTask(task)
    }
}

/** Waits for the rewarded unlock ad; shows it when it loads, or opens the picture when the wait ends. */
class UnlockTimer(
    private val listener: AdUnlockTimer, private val activity: TaskFinishedWithRecommendListActivity, total: Long, tick: Long
) : CountDownTimer(total, tick) {
    /**
     * Each tick polls the "unlock" placement; cancel stops the countdown, so onFinish, which opens
     * the pending picture without an ad, does not also run.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (AdSourceRouter.isAdReady("unlock")) {
            cancel()
            activity.showLoadingAdView(false)
            // The ad is shown with the AdUnlockTimer as its callback, so the picture opens only
            // after both a reward and the dismissal.
            AdSourceRouter.instance.showAd(listener, "unlock", false)
        }
    }

    override fun onFinish() {
        activity.showLoadingAdView(false)
        // When no ad loaded in time, the listener's pendingBrief opens without an ad; a null
        // pendingBrief opens nothing.
        activity.recommendClickListener.pendingBrief?.let { activity.recommendClickListener.openTask(it) }
    }
}

/** The unlock interstitial: the picture opens when it closes. */
class UnlockCallback(
    private val activity: TaskFinishedWithRecommendListActivity, private val listener: ActivityScrollListener, private val task: PaintingTaskBrief
) : AdRepository.TaskBase() {
    override fun onAdDismissed() = listener.openTask(task)
}

/**
 * Like UnlockCallback, dismissal opens the picture whether or not the ad rewarded.
 */
class RetryUnlockCallback(
    private val activity: TaskFinishedWithRecommendListActivity, private val listener: ActivityScrollListener, private val task: PaintingTaskBrief
) : AdRepository.TaskBase() {
    override fun onAdDismissed() = listener.openTask(task)
}

/** The new-card interstitial: the picture opens when it closes. */
class UnlockNewCallback(
    private val activity: TaskFinishedWithRecommendListActivity, private val brief: PaintingTaskBrief, private val source: String,
    private val requestCode: Int
) : AdRepository.TaskBase() {
    /**
     * Hands back to the activity's click handler with the original request code and source rather
     * than opening the picture directly.
     */
    override fun onAdDismissed() = activity.onRecommendTaskClick(requestCode, brief, source)
}

/** Waits for the new-card interstitial; the picture opens without it when the wait ends. */
class NewCardUnlockTimer(
    private val activity: TaskFinishedWithRecommendListActivity, private val listener: ActivityScrollListener, private val brief: PaintingTaskBrief,
    private val source: String, private val requestCode: Int, private val key: String, total: Long
) : CountDownTimer(total, total / 10) {
    /**
     * The tick is a tenth of the total, so a 5000 ms wait polls about every 500 ms.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (AdManager.hasReadyAd(activity, AdPlacements.newCardPlacements)) {
            cancel()
            activity.showLoadingAdView(false)
            // If tryUnlockNew returns false, the click handler runs at once; if it returns true,
            // only saveShownEnterAd(key, false) is called here.
            if (listener.tryUnlockNew(requestCode, brief, source)) listener.saveShownEnterAd(key, false)
            else activity.onRecommendTaskClick(requestCode, brief, source)
        }
    }

    override fun onFinish() {
        activity.showLoadingAdView(false)
        activity.onRecommendTaskClick(requestCode, brief, source)
    }
}

/** The reward dialog's unlock of a picture: by the unlock ad (the dialog closes as it starts), and the picture opens once unlocked. */
class WatchAdUnlockCallback(
    private val listener: ActivityScrollListener, private val brief: PaintingTaskBrief, private val activity: FragmentActivity?,
    host: Any?, private val fm: FragmentManager
) : RewardLoadingDialog.RewardDialogListener {
    override fun onWatchAd() {
        RewardLoadingDialog.dismissUnlockDialog(fm)
        listener.requestAdUnlock(brief)
    }

    /**
     * Readiness is always the listener's isUnlockAvailable, whatever nearlyDone says.
     */
    override fun onAdReadyCheck(nearlyDone: Boolean): Boolean = listener.isUnlockAvailable()
    override fun onNearlyReady(ready: Boolean) {}
    override fun canUnlock(): Boolean = true
    /**
     * A finished unlock, a granted reward and a remove-ads purchase each open the picture; a
     * cancel, or a reward result of false, opens nothing.
     */
    override fun onUnlockFinished() = listener.openTask(brief)
    override fun onRewardResult(rewarded: Boolean) {
        if (rewarded) listener.openTask(brief)
    }

    override fun onDialogCancelled() {}
    override fun onRemoveAdPurchased() = listener.openTask(brief)
}

/** Diamonds are spent only on confirming; then the unlock is recorded and the picture opens. */
class DiamondConfirmCallback(
    private val activity: FragmentActivity?, private val price: Int, private val listener: ActivityScrollListener,
    private val brief: PaintingTaskBrief, host: Any?
) : DiamondConfirmDialog.Callback {
    override fun onConfirm() {
        // spend returns false when diamonds fall short, and then nothing is recorded or opened;
        // the unlock is recorded before openTask runs.
        if (listener.activity.diamondViewModel.spend(price)) {
            TaskRecordManager.markUnlocked(listener.activity, brief.id)
            listener.openTask(brief)
        }
    }
}

/** The rewarded video of the unlock: flag records the reward; the picture opens when the video closes. */
class RewardVideoCallback(
    private val activity: TaskFinishedWithRecommendListActivity, host: TaskFinishedWithRecommendListActivity, private val flag: BooleanWrapper,
    private val listener: ActivityScrollListener, private val task: PaintingTaskBrief
) : AdRepository.TaskBase() {
    /**
     * The caller keeps the same BooleanWrapper, so it can read the reward outside this callback
     * too.
     */
    override fun onAdRewarded() {
        flag.value = true
    }

    override fun onAdDismissed() {
        if (flag.value) listener.openTask(task)
    }
}

/** Waits for the rewarded unlock video and shows it once it loads. */
class TimerCallback(private val activity: TaskFinishedWithRecommendListActivity, total: Long, tick: Long) : CountDownTimer(total, tick) {
    /**
     * Unlike UnlockTimer, this shows the ad with no callback of its own, and its onFinish only
     * hides the loading view.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (AdSourceRouter.isAdReady("unlock")) {
            cancel()
            activity.showLoadingAdView(false)
            AdSourceRouter.showAd("unlock")
        }
    }

    override fun onFinish() = activity.showLoadingAdView(false)
}

/**
 * Puts a loaded bitmap into the header; a load error is ignored and the header keeps its current
 * image.
 */
class ImageLoadObserver(private val activity: TaskFinishedWithRecommendListActivity, private val brief: PaintingTaskBrief) :
    SingleObserver<Bitmap> {
    override fun onSubscribe(d: Disposable) {}
    override fun onSuccess(t: Bitmap) {
        activity.ivPreviewAnimation?.setImageBitmap(t)
    }

    override fun onError(e: Throwable) {}
}
