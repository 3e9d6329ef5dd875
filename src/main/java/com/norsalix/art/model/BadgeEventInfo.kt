package com.norsalix.art.model

import com.google.gson.Gson
import com.ixvonix.lib.PrefsStore

/**
 * A badge event: its pictures (resList) and start time. The content server lists no badge event
 * (no event of type 3), so badgeInfoMap holds only what is put in it. Whether its guide was shown is
 * kept on the device in the event's save info.
 */
class BadgeEventInfo {
    @get:JvmName("idValue")
    var id: String? = null
    var startAt: Long? = null

    @get:JvmName("resList")
    var resList: List<PaintingTaskBrief> = emptyList()

    @Transient
    private var saveInfo: BadgeEventSaveInfo? = null

    fun getId(): String? = id

    fun getResList(): List<PaintingTaskBrief> = resList

    fun getBadgeEventSaveInfo(): BadgeEventSaveInfo =
        saveInfo ?: (PrefsStore.getString(prefKey(), "")?.let { Gson().fromJson(it, BadgeEventSaveInfo::class.java) }
            ?: BadgeEventSaveInfo()).also { saveInfo = it }

    fun recordShownGuideDialog() {
        getBadgeEventSaveInfo().shownGuideDialog = true
        PrefsStore.putString(prefKey(), Gson().toJson(getBadgeEventSaveInfo()))
    }

    private fun prefKey() = "prefBadgeEventSaveInfo_$id"

    companion object {
        @get:JvmName("badgeInfoMap")
        val badgeInfoMap = LinkedHashMap<String, BadgeEventInfo>()

        @JvmStatic
        fun getBadgeInfoMap(): MutableMap<String, BadgeEventInfo> = badgeInfoMap

        @JvmStatic
        fun getEvent(id: String?): BadgeEventInfo? = badgeInfoMap[id]
    }
}

class BadgeEventSaveInfo {
    var shownGuideDialog = false
}
