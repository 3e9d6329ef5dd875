package com.ixvonix.lib

/** Reports the rewarded ads watched for hints and unlocks. */
object AdHintHelper {
    @JvmStatic
    fun trackAdHint(key: String) {
        AnalyticsHolder.logger.logEvent(key)
    }

    /** The daily card's name for trackAdHint. */
    @JvmStatic
    fun logEvent(key: String) = trackAdHint(key)
}
