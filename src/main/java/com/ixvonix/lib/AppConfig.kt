package com.ixvonix.lib

import com.norsalix.art.model.HalloweenActivityInterval

/**
 * The app's build switches: which features this build offers. FeatureFlags, AppFlags and
 * ModuleConfig are other names for them.
 */
object AppConfig {
    const val PRIVACY_URL = "https://docs.app.example/paint_color_privacy.html"
    const val TERMS_URL = "https://docs.app.example/paint_color_terms.html"

    /** The store's product list key; null uses the screen's own. */
    @JvmField
    val storeKey: String? = null

    /** Purchases are not known at build time: a build is never purchased. */
    @JvmField
    val isPurchased = false

    @JvmField
    val disableIAB = false

    @JvmField
    val iabDiamond = true

    @JvmField
    val enableDiamond = true

    @JvmField
    val showDiamondStore = true

    @JvmField
    val enableAdTicket = true

    /** The promotion pages and the painting screen's store are Halloween's inside the Halloween interval, Christmas's outside it. */
    val halloweenStore: Boolean
        get() = HalloweenActivityInterval.isInHalloweenIAPInterval()

    @JvmField
    val enableBanner = true

    @JvmField
    val enableEvent = true

    @JvmField
    val enableModule = true

    @JvmField
    val enableCollect = true

    val collectEnabled: Boolean
        get() = enableCollect

    @JvmField
    val enableAchievement = true

    @JvmField
    val enableBadgeQuest = true

    @JvmField
    val enableDailyQuest = true

    @JvmField
    val enableStoryEvent = true

    @JvmField
    val enableTreasureChest = true

    @JvmField
    val enableSkin = true

    @JvmField
    val doubleHints = true

    /** The default of the painting animation effect, until the user sets it. */
    @JvmField
    val paintAnimEffect = true

    @JvmField
    val switchAutoChangeColor = true

    @JvmField
    val showVideoAdLabel = true

    /** Each picture's enter ad is shown once, and the shown ones are recorded. */
    @JvmField
    val enterAdEnabled = true

    val isEnterAdEnabled: Boolean
        get() = enterAdEnabled

    val enterAdOnceEnabled: Boolean
        get() = enterAdEnabled

    /** Debug details over the painting screen. */
    @JvmField
    val extraTaskInfo = false
}

object FeatureFlags {
    val disableIAB get() = AppConfig.disableIAB
    val iabDiamond get() = AppConfig.iabDiamond
    val showDiamondStore get() = AppConfig.showDiamondStore
    val enableAdTicket get() = AppConfig.enableAdTicket
    val enableBanner get() = AppConfig.enableBanner
    val enableEvent get() = AppConfig.enableEvent
    val enableModule get() = AppConfig.enableModule
    val enableCollection get() = AppConfig.enableCollect
    val enableAchievement get() = AppConfig.enableAchievement
    val enableBadgeQuest get() = AppConfig.enableBadgeQuest
    val doubleHints get() = AppConfig.doubleHints
    val paintAnimEffect get() = AppConfig.paintAnimEffect
    val extraTaskInfo get() = AppConfig.extraTaskInfo
}

object AppFlags {
    val enterAdEnabled get() = AppConfig.enterAdEnabled
}

object ModuleConfig {
    @JvmField
    val enableModule = AppConfig.enableModule
}
