package com.ixvonix.lib

import android.os.Bundle

/** Another name of BundleFactory: it hands on to it. */
object Bundles {
    @JvmStatic
    fun of(key: String, value: String?): Bundle = BundleFactory.create(key, value)
}
