package com.ixvonix.lib

/** Reports the rewarded ads watched for hints and unlocks. */
object AdHintHelper {
    @JvmStatic
    fun trackAdHint(key: String) {
        AnalyticsHolder.logger.logEvent(key)
    }
}
