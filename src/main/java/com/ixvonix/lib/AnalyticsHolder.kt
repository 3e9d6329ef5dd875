package com.ixvonix.lib

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * The app's analytics logger. Its backend is a service that is not rebuilt here, so each event is
 * written to the log and the latest ones are kept in memory. Analytics, EventLogger, EventTracker,
 * FA and ContextHolder.analytics are other names of this logger and hand on to it.
 */
object AnalyticsHolder {
    private const val TAG = "Analytics"
    private const val MAX_KEPT_EVENTS = 200

    /** The application context, set when the app starts. */
    @JvmField
    var appContext: Context? = null

    @JvmField
    val instance: AnalyticsHolder = this

    @JvmField
    val logger: AnalyticsHolder = this

    @JvmField
    val tracker: AnalyticsHolder = this

    @JvmField
    val analytics: AnalyticsHolder = this

    @JvmField
    val reporter: AnalyticsHolder = this

    /** Tells this run of the app apart in events that carry it. */
    @JvmField
    val sessionId: String = System.currentTimeMillis().toString()

    /** The id of the picture the user last opened from a list. */
    var cardName: String? = null
        private set

    /** Where the last rewarded ad was shown from. */
    var rewardSource: String? = null
        private set

    /** The latest events, oldest first: name and parameters. */
    val events = ArrayList<Pair<String, Bundle>>()

    fun logEvent(params: Bundle?, name: String) {
        val kept = if (params == null) Bundle() else Bundle(params)
        Log.d(TAG, "$name $kept")
        synchronized(events) {
            events.add(name to kept)
            if (events.size > MAX_KEPT_EVENTS) {
                events.removeAt(0)
            }
        }
    }

    fun logEvent(name: String) = logEvent(null, name)

    fun logEventWithParams(params: Bundle?, name: String) = logEvent(params, name)

    fun logBundleEvent(params: Bundle?, name: String) = logEvent(params, name)

    fun track(params: Bundle?, name: String) = logEvent(params, name)

    fun logSimpleEvent(name: String) = logEvent(null, name)

    fun logEventOnly(name: String) = logEvent(null, name)

    fun logEventValue(name: String, value: String?) = logEvent(BundleFactory.create("value", value), name)

    fun logTaskEvent(name: String, taskId: String?) = logEvent(BundleFactory.create("cardName", taskId), name)

    fun logTaskShow(taskId: String?) = logTaskEvent("Image_show", taskId)

    fun logAdShow(place: String?) = logEvent(BundleFactory.create("place", place), "Ad_show")

    fun setCardName(taskId: String?) {
        cardName = taskId
    }

    fun recordClickedImage(taskId: String?) = setCardName(taskId)

    fun setRewardSource(source: String?) {
        rewardSource = source
    }
}
