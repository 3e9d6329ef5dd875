package com.ixvonix.lib

import android.os.Bundle

/** Another name of the analytics logger: it hands on to AnalyticsHolder. */
object FA {
    fun logEvent(params: Bundle?, name: String) = AnalyticsHolder.logEvent(params, name)
}
