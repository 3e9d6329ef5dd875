package com.norsalix.art

import android.app.Application
import android.content.Context
import com.ixvonix.lib.Analytics
import com.ixvonix.lib.AnalyticsHolder

/** The app's start: screens read the application context and the flags kept here. */
class PaintingApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        registeredContext = this
        AnalyticsHolder.appContext = this
        Analytics.context = this
    }

    companion object {
        @JvmStatic
        var appContext: Context? = null

        @JvmStatic
        var registeredContext: Context? = null
    }
}
