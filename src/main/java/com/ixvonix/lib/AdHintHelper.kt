package com.ixvonix.lib

/** Reports the rewarded ads watched for hints and unlocks. */
object AdHintHelper {
    @JvmStatic
    fun trackAdHint(key: String) {
        AnalyticsHolder.logger.logEvent(key)
    }

    /** Whether the ad countdown shows before the place's content (remote flag, on by default). */
    @JvmStatic
    fun shouldShowHint(context: android.content.Context, key: String, default: Boolean): Boolean =
        com.norsalix.art.utils.FirebaseRemoteConfigManager.getInstance(context).getBoolean(key, default)
}
