package com.norsalix.art.utils

// Placeholder of the push branch, only for the members ShowNotificationCoroutine uses: foundation2
// writes the real manager, which replaces this file at merge.
/** Remote settings with their defaults. */
class FirebaseRemoteConfigManager private constructor() {
    val defaultValues: Map<String, Any> = mapOf("non_fatal_report_ratio" to 100L)

    fun getLong(default: Long, key: String): Long = (defaultValues[key] as? Long) ?: default

    companion object {
        private val instance = FirebaseRemoteConfigManager()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigManager = instance
    }
}
