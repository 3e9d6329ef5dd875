package com.norsalix.art.model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.preloadGuideImage

/**
 * A card event: its pictures (resList, 6 or 9), the props one draw costs and its artwork, as the
 * content server sends them. What the user did in it (props, unlocked pictures, guide shown) is
 * kept on the device in cardEventSaveInfo.
 */
class CardEventInfo {
    var id: String? = null
    var startAt: Long? = null
    var endAt: Long? = null
    var wallpaperNum: Int = 0
    var lotteryPropsNum: Int = 0
    var resList: List<PaintingTaskBrief>? = null
    var backgroundSix: String? = null
    var backgroundNine: String? = null
    var bgLotteryAreaSix: String? = null
    var bgLotteryAreaNine: String? = null
    var imgTitle: String? = null
    var imgDesc: String? = null
    var imgTime: String? = null
    var floatButtonTextColor: String? = null
    var imgGetMore: String? = null
    var imgGetMoreUnable: String? = null
    var imgStartProps: String? = null
    var imgStartPropsUnable: String? = null
    var imgStartButton: String? = null
    var imgStartButtonUnable: String? = null
    var imgBuyButton: String? = null
    var imgBuyButtonUnable: String? = null
    var topGatherPropsIcon: String? = null

    /** Posts the event's id when its pictures were unlocked all at once. */
    @Transient
    val purchaseLiveData = MutableLiveData<String>()

    @Transient
    private var saveInfo: CardEventSaveInfo? = null

    @get:JvmName("cardEventSaveInfo")
    val cardEventSaveInfo: CardEventSaveInfo
        get() = saveInfo ?: (PrefsStore.getString(prefKey(), "")?.let { Gson().fromJson(it, CardEventSaveInfo::class.java) }
            ?: CardEventSaveInfo()).also { saveInfo = it }

    /** The guide checker's name for cardEventSaveInfo. */
    fun getCardEventSaveInfo(): CardEventSaveInfo = cardEventSaveInfo

    val isAllUnlocked: Boolean
        get() = resList.orEmpty().all { cardEventSaveInfo.unlockedTaskIdList.contains(it.id) }

    /** Reads the user's saved state of the event afresh, as a newly listed event starts from it. */
    fun init() {
        saveInfo = null
        cardEventSaveInfo
    }

    /** Keeps the ids of the event's pictures painted to the end. */
    fun recordTaskFinished(taskIds: List<String>) {
        taskIds.forEach { if (!cardEventSaveInfo.finishedTaskIdList.contains(it)) cardEventSaveInfo.finishedTaskIdList.add(it) }
        save()
    }

    /** Pictures the user has started painting count as unlocked. */
    fun recordTaskUnlocked(taskIds: List<String>) {
        taskIds.forEach { if (!cardEventSaveInfo.unlockedTaskIdList.contains(it)) cardEventSaveInfo.unlockedTaskIdList.add(it) }
        save()
    }

    /** Loads the guide dialog's image (the event's first picture) before the guide shows. */
    fun checkGuideDialogImageLoaded(activity: Activity, callback: (Boolean) -> Unit) =
        preloadGuideImage(activity, resList?.firstOrNull()?.preview, callback)

    fun recordShownGuideDialog() {
        cardEventSaveInfo.shownGuideDialog = true
        save()
    }

    fun addItems(count: Int) {
        cardEventSaveInfo.itemCount += count
        save()
    }

    /** A random locked picture, when the props pay for a draw; null otherwise. */
    fun drawLockedTask(): String? {
        if (cardEventSaveInfo.itemCount < lotteryPropsNum) return null
        return resList.orEmpty().map { it.id }.filterNot { cardEventSaveInfo.unlockedTaskIdList.contains(it) }.randomOrNull()
    }

    /** Spends one draw's props on the picture; false when the props don't suffice. */
    fun unlockWithProps(taskId: String): Boolean {
        val saveInfo = cardEventSaveInfo
        if (saveInfo.itemCount < lotteryPropsNum) return false
        if (!saveInfo.unlockedTaskIdList.contains(taskId)) {
            saveInfo.itemCount -= lotteryPropsNum
            saveInfo.unlockedTaskIdList.add(taskId)
            save()
        }
        return true
    }

    fun unlockAll() {
        resList.orEmpty().forEach { if (!cardEventSaveInfo.unlockedTaskIdList.contains(it.id)) cardEventSaveInfo.unlockedTaskIdList.add(it.id) }
        save()
        purchaseLiveData.value = id
    }

    /** Props are collected while the event runs. */
    fun isEnableCollecting(): Boolean = (startAt ?: 0L) <= now() && now() < (endAt ?: 0L)

    /** The props icon the painting screen shows with the props count. */
    fun getTopPropsIcon(): String? = topGatherPropsIcon

    private fun prefKey() = "prefCardEventSaveInfo_$id"

    private fun save() = PrefsStore.putString(prefKey(), Gson().toJson(cardEventSaveInfo))

    companion object {
        private val cardInfoMap = LinkedHashMap<String, CardEventInfo>()

        @JvmStatic
        fun getCardInfoMap(): MutableMap<String, CardEventInfo> = cardInfoMap

        @JvmStatic
        fun getEvent(id: String?): CardEventInfo? = cardInfoMap[id]

        /** The running card event that started last, or null. */
        @JvmStatic
        fun getActivateEvent(): CardEventInfo? = cardInfoMap.values.filter { it.isEnableCollecting() }.maxByOrNull { it.startAt ?: 0L }

        /** The card event processor's name for getActivateEvent. */
        @JvmStatic
        fun getLastCollectingEvent(): CardEventInfo? = getActivateEvent()

        private fun now() = System.currentTimeMillis() / 1000
    }
}

class CardEventSaveInfo {
    var shownGuideDialog = false
    var itemCount = 0
    var unlockedTaskIdList = ArrayList<String>()
    var finishedTaskIdList = ArrayList<String>()
}
