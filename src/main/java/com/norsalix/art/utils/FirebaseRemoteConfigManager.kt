package com.norsalix.art.utils

/** Remote settings with their defaults. */
class FirebaseRemoteConfigManager private constructor() {

    /** The add-widget rewards: hints for the hint option, then the ad option's amount. */
    fun getWidgetRewardConfig(): Pair<Int, Int> = Pair(2, 3)

    companion object {
        private val instance = FirebaseRemoteConfigManager()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigManager = instance
    }
}
