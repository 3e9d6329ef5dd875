package com.ixvonix.lib

import android.content.Context
import com.norsalix.art.activity.PaintingTaskActivity
import java.lang.ref.WeakReference

/*
 * The ad glue the painting screen calls, in the smallest form over AdManager and AdSourceRouter
 * (the ads branch owns the ad classes).
 */

/** An ad location's unit: the ad table's entries are these. */
typealias AdLocation = ProductItem

/** The wait for a hint ad that AdManager.createAdTimer starts. */
typealias AdCountDownTimer = CountDownHandle

object AdLocationLists {
    @JvmStatic
    fun create(key: String): List<AdLocation> = getAdConfigsForLocation(key)
}

/** Whether a MAX-routed place has an ad ready. */
object AdCache {
    @JvmStatic
    fun isReady(place: String): Boolean = AdSourceRouter.isAdReady(place)
}

/** The user bought ad removal; the billing stand-in answers unpaid, so it stays false. */
object AdFreeState {
    @JvmField
    var isAdFree = false
}

/** Loads ads only when a screen needs them, instead of up front. */
object AdLoadPolicy {
    @JvmField
    var lazyLoad = false
}

/** Keeps interstitials at a place at least MIN_INTERVAL_MS apart. */
object AdIntervalManager {
    const val MIN_INTERVAL_MS = 30000L
    private val lastShown = HashMap<String, Long>()

    @JvmStatic
    fun canShow(context: Context, key: String, toShow: Boolean): Boolean =
        !AdFreeState.isAdFree && System.currentTimeMillis() - (lastShown[key] ?: 0L) >= MIN_INTERVAL_MS

    @JvmStatic
    fun onShown(key: String) {
        lastShown[key] = System.currentTimeMillis()
    }
}

/** Screens that hear when a full-screen ad opens or closes over them. */
object AdStateRegistry {
    @JvmField
    val listeners = ArrayList<AdLifecycleListener>()

    @JvmStatic
    fun notifyAdShowing(showing: Boolean) {
        synchronized(listeners) { listeners.toList() }.forEach { it.onAdShowing(showing) }
    }
}

/** Pauses the painting music while a full-screen ad plays over the screen. */
class AdLifecycleListener(activity: PaintingTaskActivity) {
    private val ref = WeakReference(activity)

    fun onAdShowing(showing: Boolean) {
        val activity = ref.get() ?: return
        if (showing) activity.musicPlayer?.pause() else if (activity.activityResumed) activity.musicPlayer?.resume()
    }
}

/** Requests the hint ad if none is ready, by the screen's case number. */
class DelayedAdRunnable(private val activity: PaintingTaskActivity, private val caseId: Int) : Runnable {
    override fun run() {
        if (!activity.isHintAdLoaded()) activity.loadHintAd()
    }
}

/** Posted 5 s after the painting screen opens: requests the hint ad if none is ready. */
class DelayedTaskRunnable(private val activity: PaintingTaskActivity, private val caseId: Int) : Runnable {
    override fun run() {
        if (!activity.isHintAdLoaded()) activity.loadHintAd()
    }
}
