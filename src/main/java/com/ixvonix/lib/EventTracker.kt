package com.ixvonix.lib

import android.os.Bundle

/** Another name of the analytics logger: it hands on to AnalyticsHolder. */
class EventTracker {
    companion object {
        @JvmField
        val instance: AnalyticsHolder = AnalyticsHolder

        /** Appended to a picture's id in the events of one run of the app. */
        val cardNameSuffix: String
            get() = AnalyticsHolder.sessionId

        fun logEvent(params: Bundle?, name: String) = AnalyticsHolder.logEvent(params, name)

        fun logSimpleEvent(name: String) = AnalyticsHolder.logEvent(name)

        fun logAdShown(place: String?) = AnalyticsHolder.logAdShow(place)

        /** Brings the achievements up to date when the events tab shows; the tracker is AchievementRepository.eventTracker's. */
        fun refresh(tracker: Any?) {
            (tracker as? AchievementRepository)?.refresh()
        }

        /** The app never starts Adjust (it has no app token), so no event goes to it. */
        fun isAdjustEnabled(): Boolean = false
    }
}
