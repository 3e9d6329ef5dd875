package com.norsalix.art.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One event as the content server lists it: a named theme event (event) or an event of a type,
 * with its dates in seconds. A card or puzzle event carries its data.
 */
class EventItem {
    var id: String = ""
    var type: Int = 0
    var event: Event? = null
    var name: String? = null
    var banner: String? = null
    var startAt: Long = 0
    var endAt: Long = 0
    var card: CardEventInfo? = null
    /** A theme event's pictures (the princess event's). */
    var tasks: List<PaintingTaskBrief>? = null
    var puzzle: PuzzleEventInfo? = null

    val startDate: String get() = format(startAt)
    val endDate: String get() = format(endAt)

    val eventState: EventState
        get() {
            val now = System.currentTimeMillis() / 1000
            return when {
                now < startAt -> EventState.NOT_START
                now >= endAt -> EventState.END
                else -> EventState.IN_PROGRESS
            }
        }

    private fun format(seconds: Long) = SimpleDateFormat("yyyy/M/d", Locale.US).format(Date(seconds * 1000))

    companion object {
        /** Set while debugging puzzle events: every piece opens without the unlock gate. */
        var debuggingAllPuzzleEvent = false
    }
}

enum class EventState { IN_PROGRESS, NOT_START, END }
