// Temporary: the puzzle and badge events as far as the events tab and the painting screen look them up;
// the puzzle event is issue 11's, badge events have no data on the content server yet: none is listed.
package com.norsalix.art.model

class PuzzleEventInfo {
    fun getId(): String? = null

    fun isFromServer(): Boolean = true

    fun getResList(): List<PaintingTaskBrief> = emptyList()

    /* The finished-picture screen's forms of the same. */
    @get:JvmName("id")
    val id: String?
        get() = getId()

    @get:JvmName("fromServer")
    val isFromServer: Boolean
        get() = isFromServer()

    @get:JvmName("resList")
    val resList: List<PaintingTaskBrief>
        get() = getResList()

    companion object {
        @JvmStatic
        fun getEvent(id: String?): PuzzleEventInfo? = null

        @JvmStatic
        fun getPuzzleInfoMap(): Map<String, PuzzleEventInfo> = emptyMap()

        @get:JvmName("puzzleInfoMap")
        val puzzleInfoMap: Map<String, PuzzleEventInfo>
            get() = getPuzzleInfoMap()
    }
}

class BadgeEventInfo {
    fun getId(): String? = null

    fun getResList(): List<PaintingTaskBrief> = emptyList()

    @get:JvmName("id")
    val id: String?
        get() = getId()

    @get:JvmName("resList")
    val resList: List<PaintingTaskBrief>
        get() = getResList()

    companion object {
        @JvmStatic
        fun getEvent(id: String?): BadgeEventInfo? = null

        @JvmStatic
        fun getBadgeInfoMap(): Map<String, BadgeEventInfo> = emptyMap()

        @get:JvmName("badgeInfoMap")
        val badgeInfoMap: Map<String, BadgeEventInfo>
            get() = getBadgeInfoMap()
    }
}

