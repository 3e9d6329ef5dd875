// Temporary (branch library): the smallest form of foundation2's remote-config manager with the
// members the library tab calls; the owner's version replaces it on merge.
package com.norsalix.art.utils

import android.content.Context

class FirebaseRemoteConfigManager {
    val defaults: Map<String, Any> = mapOf(
        "non_fatal_report_ratio" to 100L,
        "show_category_double_hints_reward" to false
    )

    fun getLong(default: Long, key: String): Long = default
    fun getBoolean(key: String, default: Boolean): Boolean = default
    fun isCategoryJumpEnabled(): Boolean = true
    fun isShopEnabled(): Boolean = false
    fun isBannerClickEnabled(): Boolean = true

    companion object {
        @JvmField val defaultManager = FirebaseRemoteConfigManager()
        @JvmStatic fun getInstance(): FirebaseRemoteConfigManager = defaultManager
        @JvmStatic fun getInstance(context: Context): FirebaseRemoteConfigManager = defaultManager
    }
}
