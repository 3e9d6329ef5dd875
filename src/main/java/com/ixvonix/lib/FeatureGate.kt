package com.ixvonix.lib

import com.norsalix.art.utils.FirebaseRemoteConfigManager

/** Features switched on per key by the remote config (off by default). */
object FeatureGate {
    @JvmStatic
    fun isEnabled(key: String): Boolean = FirebaseRemoteConfigManager.instance.getBoolean(key, false)
}
