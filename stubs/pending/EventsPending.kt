// Temporary (branch painting): the events branch's event models, with only the members the painting
// screen calls; no event is active. Drop each when the events branch's class comes in.
package com.norsalix.art.model

class CardEventSaveInfo(private val itemCount: Int = 0) {
    fun getItemCount(): Int = itemCount
}

class EventRes(private val id: String) {
    fun getId(): String = id
}

class CardEventInfo(private val id: String?) {
    fun getId(): String? = id
    fun isEnableCollecting(): Boolean = false
    fun isAllUnlocked(): Boolean = false
    fun getTopPropsIcon(): String? = null
    fun getCardEventSaveInfo(): CardEventSaveInfo? = null
    fun getLotteryPropsNum(): Int = 0
    fun getResList(): List<EventRes> = emptyList()

    companion object {
        private val cardInfoMap = HashMap<String, CardEventInfo>()

        @JvmStatic
        fun getActivateEvent(): CardEventInfo? = null

        @JvmStatic
        fun getCardInfoMap(): MutableMap<String, CardEventInfo> = cardInfoMap
    }
}

class PuzzleEventInfo(private val id: String?) {
    fun getId(): String? = id
    fun isFromServer(): Boolean = true
    fun getResList(): List<EventRes> = emptyList()

    companion object {
        private val puzzleInfoMap = HashMap<String, PuzzleEventInfo>()

        @JvmStatic
        fun getPuzzleInfoMap(): MutableMap<String, PuzzleEventInfo> = puzzleInfoMap
    }
}

class BadgeEventInfo(private val id: String?) {
    fun getId(): String? = id
    fun getResList(): List<EventRes> = emptyList()

    companion object {
        private val badgeInfoMap = HashMap<String, BadgeEventInfo>()

        @JvmStatic
        fun getBadgeInfoMap(): MutableMap<String, BadgeEventInfo> = badgeInfoMap
    }
}
