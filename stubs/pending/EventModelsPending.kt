// Temporary (branch events): the puzzle and badge events as far as the events tab looks them up;
// the puzzle event is issue 11's, badge events have no data on the content server yet.
package com.norsalix.art.model

class PuzzleEventInfo {
    companion object {
        @JvmStatic
        fun getEvent(id: String?): PuzzleEventInfo? = null
    }
}

class BadgeEventInfo {
    companion object {
        @JvmStatic
        fun getEvent(id: String?): BadgeEventInfo? = null
    }
}
