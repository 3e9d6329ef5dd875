package com.norsalix.art.model

/** The kinds of event the server lists, by the number in an event's "type" field. */
enum class EventType(val type: Int) { CARD(1), PUZZLE(2), BADGE(3), SCRATCHCARD(4) }
