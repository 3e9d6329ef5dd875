// Temporary: the puzzle and badge events as far as the events tab and the painting screen look them up;
// the puzzle event is issue 11's, badge events have no data on the content server yet: none is listed.
package com.norsalix.art.model

class PuzzleEventInfo {
    fun getId(): String? = null

    fun isFromServer(): Boolean = true

    fun getResList(): List<PaintingTaskBrief> = emptyList()

    companion object {
        @JvmStatic
        fun getEvent(id: String?): PuzzleEventInfo? = null

        @JvmStatic
        fun getPuzzleInfoMap(): Map<String, PuzzleEventInfo> = emptyMap()
    }
}

class BadgeEventInfo {
    fun getId(): String? = null

    fun getResList(): List<PaintingTaskBrief> = emptyList()

    companion object {
        @JvmStatic
        fun getEvent(id: String?): BadgeEventInfo? = null

        @JvmStatic
        fun getBadgeInfoMap(): Map<String, BadgeEventInfo> = emptyMap()
    }
}
