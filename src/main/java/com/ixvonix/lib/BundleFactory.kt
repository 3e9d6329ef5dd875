package com.ixvonix.lib

import android.os.Bundle

/**
 * Builds the Bundles of string parameters that events carry. BundleHelper, BundleUtils, Bundles and
 * EventBundles are other names of it and hand on to it.
 */
object BundleFactory {
    @JvmStatic
    fun create(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }

    @JvmStatic
    fun create(key1: String, value1: String?, key2: String, value2: String?): Bundle =
        create(key1, value1).apply { putString(key2, value2) }

    @JvmStatic
    fun of(key: String, value: String?): Bundle = create(key, value)

    @JvmStatic
    fun createBuilder(start: String): StringBuilder = StringBuilder(start)
}
