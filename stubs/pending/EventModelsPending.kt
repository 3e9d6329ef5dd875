// Temporary: the badge events as far as the events tab and the painting screen look them up; badge
// events have no data on the content server yet: none is listed.
package com.norsalix.art.model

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

