package com.ixvonix.lib

import android.content.Context
import android.os.Bundle

/** Another name of the analytics logger: it hands on to AnalyticsHolder. */
class Analytics {

    /** The form some Java screens call: static methods, one taking the manager first. */
    class AnalyticsManager {
        companion object {
            @JvmStatic
            fun logEventWithParams(params: Bundle?, name: String) = AnalyticsHolder.logEvent(params, name)

            @JvmStatic
            fun logEvent(manager: AnalyticsManager?, name: String) = AnalyticsHolder.logEvent(name)
        }
    }

    companion object {
        /** The application context, set when the app starts. */
        @JvmField
        var context: Context? = null

        @JvmField
        val tracker: AnalyticsHolder = AnalyticsHolder

        @JvmField
        val manager = AnalyticsManager()

        fun log(params: Bundle?, name: String) = AnalyticsHolder.logEvent(params, name)

        fun logEvent(params: Bundle?, name: String) = AnalyticsHolder.logEvent(params, name)

        fun logEvent(name: String) = AnalyticsHolder.logEvent(name)

        fun logEventWithParams(params: Bundle?, name: String) = AnalyticsHolder.logEvent(params, name)

        fun logSimpleEvent(name: String) = AnalyticsHolder.logEvent(name)
    }
}
