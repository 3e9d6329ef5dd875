package com.norsalix.art.model

/**
 * A picture as the library lists it: what the content server sends for a task, plus the user's
 * own state (executeStatus, percentage, isCollect) kept on this device.
 */
data class PaintingTaskBrief(
    val id: String = "",
    val key: String? = null,
    val taskType: Int = 0,
    val preview: String? = null,
    val previewFinish: String? = null,
    val gifPreview: String? = null,
    val designerName: String? = null,
    val music: String? = null,
    val showGray: Int = 0,
    val badgeUrl: String? = null,
    val transferImg: String? = null,
    val transferUrl: String? = null,
    val dailyTag: Int = 0,
    val subScript: Int = 0,
    val diamondPrice: Int = 0,
    val showVideoLabel: Boolean = false,
    val isNew: Boolean = false,
    val isBlind: Boolean = false,
    val isUgc: Boolean = false,
    val isJigsaw: Boolean = false,
    var jigsawIsLandscape: Boolean = false,
    var jigsawIsRotate: Boolean = false,
    var jigsawPiecesResId: Int = 0,
    val tags: List<String>? = null,
    val isAnimTask: Boolean = false,
    val title: String? = null,
    val completeCount: Int = 0,
    val resourceTotal: Int = 0,
    val moduleBannerPreviewList: List<ModuleBannerPreview>? = null,
    val designer: Designer? = null,
    val moduleEventLastUpdateTime: Long? = null,
    val colorPriceList: List<ColorPrice>? = null,
    var executeStatus: ExecuteStatus = ExecuteStatus.None,
    var percentage: Int = 0,
    var isCollect: Int = 0,
    var isEnable: Boolean = true,
    /** How an event picture unlocks: UnlockUtils.UNLOCK_TYPE_WITH_AD or UNLOCK_TYPE_WITH_COINS. */
    val unlockType: Int = 0,
    val themeKey: String = "",
    val themeName: String = "",
    val themeBrief: String = "",
    val themePreview: String = "",
    val moduleKey: String = ""
) {
    val previewClean: String? get() = preview

    /** When the user last painted it (ms), from the saved painting state. */
    var lastUpdateTime: Long = 0

    /** The server serves one preview per picture, whatever size or kind is asked for. */
    fun getPreview(full: Boolean, thumb: Boolean): String = preview ?: ""

    fun getPreview(previewType: Int, thumb: Boolean): String = preview ?: ""

    fun hasVideoPreview(): Boolean = gifPreview != null

    /** Tasks of an event or theme carry its name among their tags. */
    fun isCertainTask(name: String): Boolean = tags?.contains(name) == true

    fun isSame(other: PaintingTaskBrief): Boolean = id == other.id
}
