/*
 * Implements EventSink on top of the painting application. It persists integer settings to shared
 * preferences or a legacy store, depending on API level, and reads settings back through the
 * application. It also samples non-fatal exceptions into Crashlytics at a remotely configured
 * rate.
 */
package com.ixvonix.lib

import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsalix.art.PaintingApplication
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import kotlin.random.Random

@Suppress("unused")
class AnalyticsReporter(val application: PaintingApplication) : EventSink {

    override fun onAdEvent(adId: String, event: AdEvent) {
        event.toString()
    }

    override fun onSpaceEvent(space: String, event: AdEvent) {
        event.toString()
    }

    override fun saveInt(number: Int, key: String) {
        val context: Context = application
        // API 26 and up writes to the private misc_prefs file with apply(), which commits
        // asynchronously; older devices go through LegacyPrefs instead.
        if (Build.VERSION.SDK_INT < 26) {
            LegacyPrefs.saveInt(number, key)
        } else {
            val sharedPreferences = context.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            sharedPreferences.edit().putInt(key, number).apply()
        }
    }

    override fun reportNonFatal(exception: IllegalArgumentException) {
        val manager = FirebaseRemoteConfigManager.instance
        // A ratio of zero or below becomes 100. With ratio 30, a roll of 0..29 out of 0..99
        // records, about 30% of calls; 100 or more records every call.
        val currentChance = manager.getLong(manager.defaultValues["non_fatal_report_ratio"] as Long, "non_fatal_report_ratio").run { if (this > 0) this else 100L }
        val number = Random.nextInt(0, 100)
        if (currentChance.toInt() > number)
            FirebaseCrashlytics.getInstance().recordException(exception)
    }

    override fun readSetting(key: String): Int = application.getSettingInt(key)
}
