// Temporary: the badge events as far as the events tab and the painting screen look them up; badge
// events have no data on the content server yet: none is listed.
package com.norsalix.art.model

class BadgeEventInfo {
    class SaveInfo {
        var shownGuideDialog = false
    }

    /** id, startAt and resList as a Java class would offer them: properties and getters both. */
    @get:JvmName("idValue")
    val id: String? = null

    @get:JvmName("startAtValue")
    val startAt: Long = 0

    fun getId(): String? = id

    fun getBadgeEventSaveInfo() = SaveInfo()

    fun recordShownGuideDialog() {}

    fun getResList(): List<PaintingTaskBrief> = emptyList()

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
