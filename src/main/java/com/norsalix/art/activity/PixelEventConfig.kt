/*
 * Holds the string keys and integer types for in-app event messages. PixelEventManager's
 * buildTestEvent always stamps EVENT_TYPE_TEST, while buildEvent takes whatever type the caller
 * passes.
 */
package com.norsalix.art.activity

/** The keys and types of in-app event messages. */
object PixelEventConfig {
    const val EVENT_KEY_CARD_ADS_COUPON = "card_ads_coupon"
    const val EVENT_KEY_CARD_ADS_COMPLETE = "card_ads_complete"
    const val EVENT_KEY_PUZZLE_MODE_UNLOCK = "puzzle_mode_unlock"
    const val EVENT_KEY_PUZZLE_MODE_REWARD = "puzzle_mode_reward"
    const val EVENT_KEY_BADGE_POSTER = "badge_poster"
    const val EVENT_KEY_BADGE_SHARE = "badge_share"
    const val EVENT_KEY_AD_HINT = "ad_hint"
    const val EVENT_KEY_LOG_IN_ON_DIFFERENT_DEVICE = "log_in_on_different_device"
    const val EVENT_KEY_UNLOCK_REWARD_LOADING = "unlock_reward_loading"
    const val EVENT_KEY_HINT_REWARD_LOADING = "hint_reward_loading"
    const val EVENT_KEY_NETWORK_ERROR = "network_error"
    const val EVENT_KEY_LOG_OUT = "log_out"
    const val EVENT_KEY_EXIT_DETAIL = "exit_detail"
    const val EVENT_KEY_FETCH_VUID = "fetch_vuid"

    /**
     * Types are plain ints rather than an enum, so PixelEvent.type accepts any number, not just
     * these two.
     */
    const val EVENT_TYPE_NONE = 0
    const val EVENT_TYPE_TEST = 1
}
