package com.ixvonix.lib

import android.content.Context

/** Reports the rewarded ads watched for hints and unlocks. */
object AdHintHelper {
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
}
