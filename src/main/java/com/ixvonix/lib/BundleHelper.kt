package com.ixvonix.lib

import android.os.Bundle

/** Another name of BundleFactory: it hands on to it. */
object BundleHelper {
    @JvmStatic
    fun create(key: String, value: String?): Bundle = BundleFactory.create(key, value)

    @JvmStatic
    fun withString(key: String, value: String?): Bundle = BundleFactory.create(key, value)
}
