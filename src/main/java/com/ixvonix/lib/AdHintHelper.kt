package com.ixvonix.lib

import android.content.Context

/** Reports the rewarded ads watched for hints and unlocks. */
object AdHintHelper {
    /** Whether the rewarded ad of a place is ready; the ad is requested when it isn't and load is set. */
    @JvmStatic
    fun isHintReady(activity: android.app.Activity, place: String, load: Boolean): Boolean =
        AdSourceRouter.isAdReady(place).also { if (!it && load) AdSourceRouter.loadAd(activity, place) }

    @JvmStatic
    fun logHintShown(key: String) = trackAdHint(key)

    @JvmStatic
    fun trackAdHint(key: String) {
        AnalyticsHolder.logger.logEvent(key)
    }

    /** Whether opening a picture at this unlock place asks for an ad: only while ads are on. */
    @JvmStatic
    fun needsUnlock(context: Context, place: String, default: Boolean): Boolean = default && AdConfig.adEnabled

    /** A picture was unlocked by an ad at this place. */
    @JvmStatic
    fun onUnlocked(place: String) = trackAdHint(place)
    /** The painting hint's (ViewClickDispatcher) names for needsUnlock and logHintShown. */
    @JvmStatic
    fun shouldShowAd(context: Context, place: String, default: Boolean): Boolean = needsUnlock(context, place, default)

    /** The hint store's (ActionClickListener) name for needsUnlock. */
    @JvmStatic
    fun isEnabled(context: Context, place: String, default: Boolean): Boolean = needsUnlock(context, place, default)

    @JvmStatic
    fun markShown(key: String) = logHintShown(key)

    /** The daily card's name for trackAdHint. */
    @JvmStatic
    fun logEvent(key: String) = trackAdHint(key)
}
