package com.ixvonix.lib

import android.os.Bundle

/** Another name of BundleFactory: it hands on to it. */
object BundleUtils {
    @JvmStatic
    fun bundleOf(key: String, value: String?): Bundle = BundleFactory.create(key, value)
}
