/*
 * Decides whether to show a guide dialog for the newest unseen card, puzzle or badge event on the
 * task list screen, and then shows it. shouldShowGuide runs a chain of gates (strict mode, reward
 * dialog, blocking dialogs, tab and source, first-day first page, a daily show cap, a feature
 * flag). If all pass, it stores the chosen event and its type in two fields. showPendingGuide must
 * come after it, because it reads those fields, asks the event to check its guide image, and then
 * clears them. The nested callbacks show the dialog only when the image loaded, and record that it
 * was shown.
 */
package com.ixvonix.lib

import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.PaintingTaskListActivity
import com.norsalix.art.model.BadgeEventInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.EventType
import com.norsalix.art.model.PuzzleEventInfo
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

class EventGuideChecker(
    private val activity: PaintingTaskListActivity
) : GuideTask {

    /**
     * Holds a CardEventInfo, PuzzleEventInfo or BadgeEventInfo matching eventType, where eventType
     * 0 means nothing is pending; shouldShowGuide sets both and showPendingGuide consumes and
     * resets them.
     */
    private var pendingEvent: Any? = null
    private var eventType: Int = 0

    override fun shouldShowGuide(strict: Boolean): Boolean {
        var showGuide = false

        // Reset first so that a false result never leaves a stale pick from an earlier call.
        eventType = 0
        pendingEvent = null

        if (strict) return showGuide

        // Check if reward dialog is showing
        if (RewardLoadingDialog.isShowing) return showGuide

        // Check whether another dialog blocks the guide
        if (activity.mainViewModel.value.blocksGuide(null)) return showGuide

        val viewModel = activity.taskViewModel
        val currentTab = activity.currentTab

        // Only show on relevant tabs
        val isTargetTab = currentTab == TabType.TAB_INFO_EVENT || currentTab == TabType.TAB_INFO_LIBRARY
        // Each target tab must pair with its own source, so the event tab with source "gallery"
        // fails this check.
        val isCorrectSource = (currentTab == TabType.TAB_INFO_EVENT && viewModel.source == "event") ||
                (currentTab == TabType.TAB_INFO_LIBRARY && viewModel.source == "gallery")

        if (!isTargetTab || !isCorrectSource) return showGuide

        // First-page check on the day of the first launch
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val todayDateString = dateFormat.format(Date())
        val firstLaunchTime = PaintingApplication.getFirstLaunchTime()
        // Compares calendar-day strings in the default time zone, so a first launch at 23:50 and a
        // check at 00:10 the next day count as different days even though only 20 minutes passed.
        val isOnSameDay = dateFormat.format(Date(firstLaunchTime)) == todayDateString
        val isFirstPage = PrefsStore.getBoolean("prefIsFirstPage", true)

        // On the first-launch day, while prefIsFirstPage is still true, remote config decides; if
        // reading it throws, the fallback is whether 24 hours have passed since first launch. A
        // false answer clears the flag, so later calls skip this branch, and returns false for
        // this call.
        if (isOnSameDay && isFirstPage) {
            val showDailyGuide = try {
                viewModel.guideConfig().getBoolean("show_daily_first_enter")
            } catch (e: Exception) {
                reportNonFatal(e)
                PaintingApplication.getHoursSinceFirstLaunch() >= 24
            }
            if (!showDailyGuide) {
                PrefsStore.putBoolean("prefIsFirstPage", false)
                return showGuide
            }
        }

        // Check show count limit
        var currentShowCount = 0
        // Stored as "<day>_<count>": on day 812, "812_3" gives a count of 3, while on day 813 it
        // is rewritten as "813_0" and the count stays 0; an empty value also leaves the count at
        // 0.
        val prefGuideShowCount = PrefsStore.getString("prefGuideShowCount", "").orEmpty()
        if (prefGuideShowCount.isNotEmpty()) {
            val parts = prefGuideShowCount.split("_")
            if (parts.size >= 2) {
                val currentDay = ConfigStore.currentDay()
                if (parts[0] == currentDay.toString()) {
                    currentShowCount = parts[1].toInt()
                } else {
                    PrefsStore.putString("prefGuideShowCount", "${ConfigStore.currentDay()}_0")
                }
            }
        }

        // Defaults to a limit of 5 when the config read fails; the guide is suppressed once
        // today's count reaches the limit.
        val showNumberLimit = try {
            viewModel.guideConfig().getInt("show_number_limit")
        } catch (e: Exception) {
            reportNonFatal(e)
            5
        }
        if (currentShowCount >= showNumberLimit) return showGuide

        // Feature gate check
        if (!FirebaseRemoteConfigManager.getInstance().isFeatureEnabled) return showGuide

        val currentTimestampSeconds = System.currentTimeMillis() / 1000
        val viewModel2 = activity.taskViewModel
        val eventDurationDays = try {
            viewModel2.guideConfig().getInt("show_event_duration")
        } catch (e: Exception) {
            reportNonFatal(e)
            30
        }
        // Events must have started after this point, e.g. a 30-day duration subtracts 2,592,000
        // seconds from now; the day product is computed in Int before the Long subtraction.
        var cutoffSeconds = currentTimestampSeconds - eventDurationDays * 24 * 60 * 60

        // Find pending guide dialogs for each type
        var pendingCardEvent: CardEventInfo? = null
        var maxCardStartAt = 0L
        // For each type, picks the unshown event with the largest startAt, treating a null startAt
        // as 0; on equal startAt the first one met in the map's iteration order is kept.
        for (cardEventInfo in CardEventInfo.getCardInfoMap().values.toList()) {
            if (cardEventInfo.getCardEventSaveInfo().shownGuideDialog) continue
            val startAt = cardEventInfo.startAt ?: 0L
            if (pendingCardEvent == null || maxCardStartAt < startAt) {
                maxCardStartAt = startAt
                pendingCardEvent = cardEventInfo
            }
        }

        var pendingJigsawEvent: PuzzleEventInfo? = null
        var maxJigsawStartAt = 0L
        for (jigsawEventInfo in PuzzleEventInfo.getPuzzleInfoMap().values.toList()) {
            // Only puzzles reported as coming from the server are candidates.
            if (!jigsawEventInfo.isFromServer() || jigsawEventInfo.getPuzzleEventSaveInfo().shownGuideDialog) continue
            val startAt = jigsawEventInfo.startAt ?: 0L
            if (pendingJigsawEvent == null || maxJigsawStartAt < startAt) {
                maxJigsawStartAt = startAt
                pendingJigsawEvent = jigsawEventInfo
            }
        }

        var pendingBadgeEvent: BadgeEventInfo? = null
        var maxBadgeStartAt = 0L
        for (badgeEventInfo in BadgeEventInfo.getBadgeInfoMap().values.toList()) {
            if (badgeEventInfo.getBadgeEventSaveInfo().shownGuideDialog) continue
            val startAt = badgeEventInfo.startAt ?: 0L
            if (pendingBadgeEvent == null || maxBadgeStartAt < startAt) {
                maxBadgeStartAt = startAt
                pendingBadgeEvent = badgeEventInfo
            }
        }

        // Pick the most recent event that started after the cutoff
        // Check card
        if (pendingCardEvent != null && (pendingCardEvent.startAt ?: 0L) > cutoffSeconds) {
            pendingEvent = pendingCardEvent
            eventType = EventType.CARD.type
            cutoffSeconds = pendingCardEvent.startAt ?: 0L
        }

        // Check jigsaw
        if (pendingJigsawEvent != null && (pendingJigsawEvent.startAt ?: 0L) > cutoffSeconds) {
            pendingEvent = pendingJigsawEvent
            eventType = EventType.PUZZLE.type
            cutoffSeconds = pendingJigsawEvent.startAt ?: 0L
        }

        // Check badge
        if (pendingBadgeEvent != null && (pendingBadgeEvent.startAt ?: 0L) > cutoffSeconds) {
            pendingEvent = pendingBadgeEvent
            eventType = EventType.BADGE.type
            cutoffSeconds = pendingBadgeEvent.startAt ?: 0L
        }

        // Both values are set together above, so this holds exactly when some candidate passed its
        // cutoff.
        if (eventType != 0 && pendingEvent != null) {
            showGuide = true
        }

        return showGuide
    }

    // Records the exception to Crashlytics for a remotely configured share of users
    private fun reportNonFatal(e: Exception) {
        val manager = FirebaseRemoteConfigManager.getInstance()
        val ratio = manager.getLong(manager.defaultValues["non_fatal_report_ratio"] as Long, "non_fatal_report_ratio")
        if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun getPriority(): Int = 4

    override fun showPendingGuide() {
        // Each branch casts pendingEvent and does nothing if the type does not match; a null id
        // returns from the whole method, before the reset below runs.
        val currentType = eventType

        when {
            currentType == EventType.CARD.type -> {
                val cardEvent = pendingEvent as? CardEventInfo
                if (cardEvent != null) {
                    val eventId = cardEvent.id ?: return
                    cardEvent.checkGuideDialogImageLoaded(activity, CardGuideCallback(activity, eventId))
                }
            }
            currentType == EventType.PUZZLE.type -> {
                val puzzleEvent = pendingEvent as? PuzzleEventInfo
                if (puzzleEvent != null) {
                    val eventId = puzzleEvent.id ?: return
                    puzzleEvent.checkGuideDialogImageLoaded(activity, PuzzleGuideCallback(activity, eventId))
                }
            }
            currentType == EventType.BADGE.type -> {
                val badgeEvent = pendingEvent as? BadgeEventInfo
                if (badgeEvent != null) {
                    val eventId = badgeEvent.id ?: return
                    badgeEvent.checkGuideDialogImageLoaded(activity, BadgeGuideCallback(activity, eventId))
                }
            }
            else -> {
                // Reached when no type is pending, for instance when this is called without a
                // prior true result from shouldShowGuide.
                ErrorReporter.report()
            }
        }

        // Cleared so that the same pick is not offered again; the callbacks receive only the
        // activity and the id, so they do not read these fields.
        eventType = 0
        pendingEvent = null
    }

    private class CardGuideCallback(
        private val activity: PaintingTaskListActivity,
        private val eventId: String
    ) : Function1<Boolean, Unit> {
        /**
         * Receives whether the guide image loaded; when it is false, no dialog is shown and
         * nothing is recorded here.
         */
        override fun invoke(imageLoaded: Boolean) {
            if (imageLoaded) {
                val dialog = CardGuideDialog.newInstance(eventId)
                dialog.listener = CardGuideListener(activity, eventId)
                dialog.dismissCallback = CardDismissCallback()
                val supportFragmentManager = activity.supportFragmentManager
                dialog.show(supportFragmentManager, "card_event_guide")
                EventType.CARD.recordShownGuideDialog()
                activity.taskViewModel.onShownGuideDialog()
            }
        }
    }

    private class PuzzleGuideCallback(
        private val activity: PaintingTaskListActivity,
        private val eventId: String
    ) : Function1<Boolean, Unit> {
        override fun invoke(imageLoaded: Boolean) {
            if (imageLoaded) {
                val dialog = PuzzleGuideDialog()
                // Unlike the other two dialogs, this one is built directly, with the id passed in
                // its arguments under "id", and it cannot be cancelled.
                dialog.isCancelable = false
                val bundle = Bundle()
                bundle.putString("id", eventId)
                dialog.arguments = bundle
                dialog.listener = PuzzleGuideListener(activity, eventId)
                dialog.dismissCallback = PuzzleDismissCallback()
                val supportFragmentManager = activity.supportFragmentManager
                dialog.show(supportFragmentManager, "puzzle_event_guide")
                EventType.PUZZLE.recordShownGuideDialog()
                activity.taskViewModel.onShownGuideDialog()
            }
        }
    }

    private class BadgeGuideCallback(
        private val activity: PaintingTaskListActivity,
        private val eventId: String
    ) : Function1<Boolean, Unit> {
        override fun invoke(imageLoaded: Boolean) {
            if (imageLoaded) {
                val dialog = BadgeGuideDialog.newInstance(eventId)
                dialog.listener = BadgeGuideListener(activity, eventId)
                dialog.dismissCallback = BadgeDismissCallback()
                val supportFragmentManager = activity.supportFragmentManager
                dialog.show(supportFragmentManager, "badge_event_guide")
                // Makes the same two recording calls as the other callbacks, in reverse order.
                activity.taskViewModel.onShownGuideDialog()
                EventType.BADGE.recordShownGuideDialog()
            }
        }
    }
}
