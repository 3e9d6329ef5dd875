package com.ixvonix.lib

import android.os.Bundle

/** Another name of the analytics logger: it hands on to AnalyticsHolder. */
object EventLogger {
    val tracker: AnalyticsHolder = AnalyticsHolder

    fun logEvent(params: Bundle?, name: String) = AnalyticsHolder.logEvent(params, name)

    fun logSimpleEvent(name: String) = AnalyticsHolder.logEvent(name)

    fun logTaskClick(taskId: String?) = AnalyticsHolder.setCardName(taskId)
}
