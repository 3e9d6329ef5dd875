package com.ixvonix.lib

import android.content.Context
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.HomeUtils
import com.norsalix.art.activity.PixelEvent
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** The app's event helpers: hands in-app events to their handler, logs analytics events, counts days. */
object DimensionUtils {
    /** The merchandise of a store product. */
    @JvmStatic
    fun findMerchandise(productId: String?) = MerchandiseStore.find(productId)

    /** Tells the preference listeners that a stored value changed. */
    @JvmStatic
    fun refresh() {
        PaintingApplication.appContext?.let { PreferenceHelper.notifyChanged(it, "type_shared_preference") }
    }

    const val PREF_REPORT_EVENTS = "prefEventReportToServer"
    const val PREF_REPORTED_EVENTS = "prefEventReportToServerList"

    /** While reporting is switched on, each event is also added to the reported list, one line each. */
    @JvmStatic
    fun sendEvent(event: PixelEvent, handler: HomeUtils.EventMessageHandler) {
        val context = handler.activity
        if (PrefsStore.getBoolean(context, PREF_REPORT_EVENTS, false)) {
            val reported = ContextHolder.getPreferences().getString(PREF_REPORTED_EVENTS, "").orEmpty()
            PrefsStore.putString(context, PREF_REPORTED_EVENTS, if (reported.isEmpty()) "$event" else "$reported\n$event")
        }
        handler.handle(event)
    }

    /** A non-blank title makes a message of the day: it takes the day count as its id. */
    @JvmStatic
    fun hotValID(title: String): Boolean = title.isNotBlank()

    /** Whole days since 1970-01-01 in the device's time zone. */
    @JvmStatic
    fun getDayCount(): Long {
        val now = System.currentTimeMillis()
        return TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now))
    }

    @JvmStatic
    fun onEvent(context: Context, name: String) = AnalyticsHolder.logEvent(name)
}
