package com.ixvonix.lib

import android.os.Bundle

/** Another name of BundleFactory: it hands on to it. */
object EventBundles {
    @JvmStatic
    fun twoPairs(key1: String, value1: String?, key2: String, value2: String?): Bundle =
        BundleFactory.create(key1, value1, key2, value2)
}
