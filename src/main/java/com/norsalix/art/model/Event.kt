package com.norsalix.art.model

/** The theme events that have their own screen; the server names one in an event's "event" field. */
enum class Event { PRINCESS_EVENT, FURIOUS_RACING_EVENT, SWIM_EVENT, CONSTELLATIONS_2023, XMAS_JOURNEY_2022 }
