// Temporary: the puzzle and badge events as far as the events tab and the painting screen look them up;
// the puzzle event is issue 11's, badge events have no data on the content server yet: none is listed.
package com.norsalix.art.model

class PuzzleEventInfo {
    class SaveInfo {
        var shownGuideDialog = false
    }

    /** id and startAt as the real (Java) class offers them: properties and getters both. */
    @get:JvmName("idValue")
    val id: String? = null

    @get:JvmName("startAtValue")
    val startAt: Long = 0

    fun getId(): String? = id

    fun getPuzzleEventSaveInfo() = SaveInfo()

    fun recordShownGuideDialog() {}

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
    class SaveInfo {
        var shownGuideDialog = false
    }

    /** id and startAt as the real (Java) class offers them: properties and getters both. */
    @get:JvmName("idValue")
    val id: String? = null

    @get:JvmName("startAtValue")
    val startAt: Long = 0

    fun getId(): String? = id

    fun getBadgeEventSaveInfo() = SaveInfo()

    fun recordShownGuideDialog() {}

    fun getResList(): List<PaintingTaskBrief> = emptyList()

    companion object {
        @JvmStatic
        fun getEvent(id: String?): BadgeEventInfo? = null

        @JvmStatic
        fun getBadgeInfoMap(): Map<String, BadgeEventInfo> = emptyMap()
    }
}
