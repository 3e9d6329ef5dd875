package com.norsalix.art

import android.app.Application
import android.content.Context

/** The app's start: screens read the application context and the flags kept here. */
class PaintingApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        registeredContext = this
    }

    companion object {
        @JvmStatic
        var appContext: Context? = null

        @JvmStatic
        var registeredContext: Context? = null

        @JvmField
        var isVipUser = false

        @JvmField
        var isShopDisabled = false

        @JvmField
        var isPreviewDisabled = false
    }
}
