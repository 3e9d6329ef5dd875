/*
 * Maps a placement key to the ordered list of ad units to load for it. The function picks a branch
 * by exact key, reads a remote-config value where the branch depends on one, and builds AdConfig
 * entries from unit names resolved through AdUnitIds. Remote values are read on every call, so the
 * same key can give different lists as the config changes. An AdLoader given such a list tries the
 * entries from the front, so the first entry is tried first and later ones serve only as
 * fallbacks.
 */
package com.ixvonix.lib

import android.text.TextUtils
import com.norsalix.art.utils.FirebaseRemoteConfigManager

/**
 * The ad-location table: the ad units of each "ad_location_*" placement, picked by the remote-config ad
 * types. Moved here from AppUtils, whose library parts stay out of the build; AppUtils hands on to it.
 */
fun getAdConfigsForLocation(str: String): List<AdConfig> {
    // Unknown locations, and remote ad types that match no branch, give an empty list.
    // Where three ids are listed, they are returned in order 1, 2, 3.
    when (str) {
        "ad_location_half_progress" -> {
            // AdLoader asks for the second unit only once the first unit's load has reported fail,
            // and for the third only after the second, so this order sets which unit fills the
            // placement.
            val adId_half_progress_1_ins = AdUnitIds.lookup("admob_ad_id_half_progress_1_ins")
            val type_admob_ins_ad = AdType.AD_TYPE_ADMOB_INS_AD
            return listOf(
                AdConfig(adId_half_progress_1_ins, type_admob_ins_ad),
                AdConfig(AdUnitIds.lookup("admob_ad_id_half_progress_2_ins"), type_admob_ins_ad),
                AdConfig(AdUnitIds.lookup("admob_ad_id_half_progress_3_ins"), type_admob_ins_ad)
            )
        }

        "ad_location_finish_section" -> {
            // Same shape as half progress: three interstitials of one shared type, looked up by
            // the finish-section names and tried front to back.
            val ad_id_finish_section_1_ins = AdUnitIds.lookup("admob_ad_id_finish_section_1_ins")
            val type_admob_ins_ad2 = AdType.AD_TYPE_ADMOB_INS_AD
            return listOf(
                AdConfig(ad_id_finish_section_1_ins, type_admob_ins_ad2),
                AdConfig(AdUnitIds.lookup("admob_ad_id_finish_section_2_ins"), type_admob_ins_ad2),
                AdConfig(AdUnitIds.lookup("admob_ad_id_finish_section_3_ins"), type_admob_ins_ad2)
            )
        }

        "ad_location_save_finish" -> {
            // A single native unit: if its load fails, an AdLoader has no next entry and reports
            // onFailed straight away.
            val native_ad_save_finish =
                AdUnitIds.lookup("admob_native_ad_save_finish")
            val type_admob_native_ad = AdType.AD_TYPE_ADMOB_NATIVE_AD
            return listOf(
                AdConfig(
                    native_ad_save_finish,
                    type_admob_native_ad
                )
            )
        }

        "ad_location_enter_daily" -> {
            // detailAdType is read once into n, so both comparisons below test the same value; for
            // example "admob_native_ad" returns the three native units and "admob_ins_ad" the
            // three interstitials.
            val n = FirebaseRemoteConfigManager.getInstance().detailAdType()
            if (n == "admob_native_ad") {
                // Each entry's type is built from the same type string the branch just matched, so
                // the listed type follows the remote value.
                val admob_ad_id_enter_daily_1 =
                    AdUnitIds.lookup("admob_ad_id_enter_daily_1")
                return listOf(
                    AdConfig(admob_ad_id_enter_daily_1, AdType.fromTypeName("admob_native_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_enter_daily_2"), AdType.fromTypeName("admob_native_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_enter_daily_3"), AdType.fromTypeName("admob_native_ad"))
                )
            }
            if (n == "admob_ins_ad") {
                // Same shape as the native branch, with the _ins unit names; reaching it means n
                // was not "admob_native_ad", since that branch has already returned.
                val admob_ad_id_enter_daily_1_ins =
                    AdUnitIds.lookup("admob_ad_id_enter_daily_1_ins")
                return listOf(
                    AdConfig(admob_ad_id_enter_daily_1_ins, AdType.fromTypeName("admob_ins_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_enter_daily_2_ins"), AdType.fromTypeName("admob_ins_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_enter_daily_3_ins"), AdType.fromTypeName("admob_ins_ad"))
                )
            }
            // An empty list given to AdLoader makes it call onLoadStart and then onFailed at once,
            // since index 0 is already past the end.
            return emptyList()
        }

        "ad_location_daily_quest" -> {
            // Rewarded placements such as this one list a single unit, so there is no fallback:
            // one failed load ends the whole attempt.
            val reward_ad_daily_quest =
                AdUnitIds.lookup("admob_reward_ad_daily_quest")
            val type_admob_reward_ad3 = AdType.AD_TYPE_ADMOB_REWARD_AD
            return listOf(
                AdConfig(
                    reward_ad_daily_quest,
                    type_admob_reward_ad3
                )
            )
        }

        "ad_location_preview" -> {
            // Unlike the enter and continue placements, preview reads no remote value and always
            // returns its three interstitials.
            val type_admob_ins_ad2 = AdType.AD_TYPE_ADMOB_INS_AD
            return listOf(
                AdConfig(AdUnitIds.lookup("admob_ad_id_preview_1_ins"), type_admob_ins_ad2),
                AdConfig(AdUnitIds.lookup("admob_ad_id_preview_2_ins"), type_admob_ins_ad2),
                AdConfig(AdUnitIds.lookup("admob_ad_id_preview_3_ins"), type_admob_ins_ad2)
            )
        }

        "ad_location_unlock" -> {
            val type_admob_reward_ad4 = AdType.AD_TYPE_ADMOB_REWARD_AD
            // With fallback off, only the third enter-detail unit is returned.
            return if (FirebaseRemoteConfigManager.getInstance().isRewardAdFallbackEnabled()) {
                // With fallback on, the three enter-detail units are tried 1, 2, 3; the single
                // unit used with fallback off is the same name as the last one here.
                listOf(
                    AdConfig(AdUnitIds.lookup("admob_reward_ad_enter_detail_1"), type_admob_reward_ad4),
                    AdConfig(AdUnitIds.lookup("admob_reward_ad_enter_detail_2"), type_admob_reward_ad4),
                    AdConfig(AdUnitIds.lookup("admob_reward_ad_enter_detail_3"), type_admob_reward_ad4)
                )
            } else {
                val reward_ad_enter_detail_3 =
                    AdUnitIds.lookup("admob_reward_ad_enter_detail_3")
                listOf(
                    AdConfig(
                        reward_ad_enter_detail_3,
                        type_admob_reward_ad4
                    )
                )
            }
        }

        "ad_location_coin_bonus" -> {
            // The coin bonus unit is a single rewarded ad, looked up by its own name on every
            // call.
            val admob_coin_bonus_ad = AdUnitIds.lookup("admob_coin_bonus_ad")
            val type_admob_reward_ad5 = AdType.AD_TYPE_ADMOB_REWARD_AD
            return listOf(
                AdConfig(
                    admob_coin_bonus_ad,
                    type_admob_reward_ad5
                )
            )
        }

        "ad_location_hint" -> {
            val reward_ad_get_hint = AdUnitIds.lookup("admob_reward_ad_get_hint")
            val type_admob_reward_ad6 = AdType.AD_TYPE_ADMOB_REWARD_AD
            return listOf(
                AdConfig(
                    reward_ad_get_hint,
                    type_admob_reward_ad6
                )
            )
        }

        "ad_location_remove_watermark" -> {
            val reward_ad_remove_watermark =
                AdUnitIds.lookup("admob_reward_ad_remove_watermark")
            val type_admob_reward_ad7 = AdType.AD_TYPE_ADMOB_REWARD_AD
            return listOf(
                AdConfig(
                    reward_ad_remove_watermark,
                    type_admob_reward_ad7
                )
            )
        }

        "ad_location_continue" -> {
            // Continue serves only interstitials: a detailAdType of "admob_native_ad", which gives
            // native units for enter_daily, yields an empty list here.
            val n2 = FirebaseRemoteConfigManager.getInstance().detailAdType()
            if (n2 == "admob_ins_ad") {
                val admob_ad_id_continue_1_ins = AdUnitIds.lookup("admob_ad_id_continue_1_ins")
                return listOf(
                    AdConfig(admob_ad_id_continue_1_ins, AdType.fromTypeName("admob_ins_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_continue_2_ins"), AdType.fromTypeName("admob_ins_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_continue_3_ins"), AdType.fromTypeName("admob_ins_ad"))
                )
            }
            return emptyList()
        }

        "ad_location_my_work_continue" -> {
            // Same rule as continue, tested against the same detailAdType call, so one change to
            // that value turns both placements on or off together.
            val n3 = FirebaseRemoteConfigManager.getInstance().detailAdType()
            if (n3 == "admob_ins_ad") {
                val admob_ad_id_my_work_continue_1_ins =
                    AdUnitIds.lookup("admob_ad_id_my_work_continue_1_ins")
                return listOf(
                    AdConfig(admob_ad_id_my_work_continue_1_ins, AdType.fromTypeName("admob_ins_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_my_work_continue_2_ins"), AdType.fromTypeName("admob_ins_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_my_work_continue_3_ins"), AdType.fromTypeName("admob_ins_ad"))
                )
            }
            return emptyList()
        }

        "ad_location_finish_detail" -> {
            val manager = FirebaseRemoteConfigManager.getInstance()
            // The defaults map must hold a String under this key; a missing or non-String entry
            // throws here, before the remote value is read.
            val defaultValue = manager.defaults["show_finish_detail_ad"] as String
            // Example: remote "" with default "ON" turns the ad on, since the empty remote value
            // defers to the default; remote "off" turns it off whatever the default is.
            val v = manager.getString("show_finish_detail_ad", defaultValue)
            // An empty remote value falls back to the default. Either way, the switch is
            // on only for "on", ignoring case.
            if (if (!TextUtils.isEmpty(v)) "on".equals(v, true) else "on".equals(defaultValue, true)) {
                // Past the switch, the unit is listed only when detailAdType is "admob_ins_ad";
                // with the switch on and any other type, the result is still empty.
                if (FirebaseRemoteConfigManager.getInstance().detailAdType() == "admob_ins_ad") {
                    val admob_ad_id_finish_detail_1_ins =
                        AdUnitIds.lookup("admob_ad_id_finish_detail_1_ins")
                    // An unknown type name does not throw here. It yields AD_TYPE_INVALID
                    // and prints a stack trace.
                    val type_admob_ins_ad5 = AdType.values().firstOrNull { it.typeName == "admob_ins_ad" }
                        ?: AdType.AD_TYPE_INVALID.also {
                            IllegalArgumentException("Invalid ad type string admob_ins_ad").printStackTrace()
                        }
                    // This placement lists one unit only, so unlike most other interstitial
                    // placements it has no fallback.
                    return listOf(
                        AdConfig(
                            admob_ad_id_finish_detail_1_ins,
                            type_admob_ins_ad5
                        )
                    )
                }
                return emptyList()
            }
            return emptyList()
        }

        "ad_location_enter_new" -> {
            // enter_new follows enterAdType rather than detailAdType, so it can be on while
            // enter_daily, which reads detailAdType, is off.
            val n5 = FirebaseRemoteConfigManager.getInstance().enterAdType()
            if (n5 == "admob_ins_ad") {
                val enter_detail_new_1_ins =
                    AdUnitIds.lookup("admob_ad_id_enter_detail_new_1_ins")
                return listOf(
                    AdConfig(enter_detail_new_1_ins, AdType.fromTypeName("admob_ins_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_enter_detail_new_2_ins"), AdType.fromTypeName("admob_ins_ad")),
                    AdConfig(AdUnitIds.lookup("admob_ad_id_enter_detail_new_3_ins"), AdType.fromTypeName("admob_ins_ad"))
                )
            }
            return emptyList()
        }

        "ad_location_enter_list_activity" -> {
            // splashAdType picks among three three-unit lists; for example "admob_native_ad"
            // returns the splash native units 1 to 3, in that order.
            val p = FirebaseRemoteConfigManager.getInstance().splashAdType()
            val type_admob_app_open_ad = AdType.AD_TYPE_ADMOB_APP_OPEN_AD
            // The app-open branch uses the AD_TYPE_ADMOB_APP_OPEN_AD constant directly, while the
            // interstitial list below builds its type from the name string.
            return if (p == "admob_app_open_ad") {
                listOf(
                    AdConfig(AdUnitIds.lookup("admob_app_open_ad_1"), type_admob_app_open_ad),
                    AdConfig(AdUnitIds.lookup("admob_app_open_ad_2"), type_admob_app_open_ad),
                    AdConfig(AdUnitIds.lookup("admob_app_open_ad_3"), type_admob_app_open_ad)
                )
            } else {
                val type_admob_native_ad3 = AdType.AD_TYPE_ADMOB_NATIVE_AD
                // Any splash ad type other than app-open or native, including an empty
                // one, falls through to the interstitial list.
                if (p == "admob_native_ad") {
                    listOf(
                        AdConfig(AdUnitIds.lookup("admob_native_ad_splash_1"), type_admob_native_ad3),
                        AdConfig(AdUnitIds.lookup("admob_native_ad_splash_2"), type_admob_native_ad3),
                        AdConfig(AdUnitIds.lookup("admob_native_ad_splash_3"), type_admob_native_ad3)
                    )
                } else {
                    listOf(
                        AdConfig(
                            AdUnitIds.lookup("admob_ad_id_enter_list_activity_1"),
                            AdType.fromTypeName("admob_ins_ad")
                        ),
                        AdConfig(
                            AdUnitIds.lookup("admob_ad_id_enter_list_activity_2"),
                            AdType.fromTypeName("admob_ins_ad")
                        ),
                        AdConfig(
                            AdUnitIds.lookup("admob_ad_id_enter_list_activity_3"),
                            AdType.fromTypeName("admob_ins_ad")
                        )
                    )
                }
            }
        }

        "ad_location_exit_detail" -> {
            val manager = FirebaseRemoteConfigManager.getInstance()
            // Reads its own switch key, so the exit and finish detail ads can be turned on
            // separately, under the same String-default and empty-value rules.
            val defaultValue = manager.defaults["show_exit_detail_ad"] as String
            val v2 = manager.getString("show_exit_detail_ad", defaultValue)
            if (if (!TextUtils.isEmpty(v2)) "on".equals(v2, true) else "on".equals(defaultValue, true)) {
                // This checks enterAdType, while the finish-detail branch checks
                // detailAdType.
                if (FirebaseRemoteConfigManager.getInstance().enterAdType() == "admob_ins_ad") {
                    val admob_ad_id_exit_detail_1_ins =
                        AdUnitIds.lookup("admob_ad_id_exit_detail_1_ins")
                    val type_admob_ins_ad8 = AdType.values().firstOrNull { it.typeName == "admob_ins_ad" }
                        ?: AdType.AD_TYPE_INVALID.also {
                            IllegalArgumentException("Invalid ad type string admob_ins_ad").printStackTrace()
                        }
                    return listOf(
                        AdConfig(
                            admob_ad_id_exit_detail_1_ins,
                            type_admob_ins_ad8
                        )
                    )
                }
                // Switch on but enterAdType not "admob_ins_ad" still gives an empty list, so both
                // conditions must hold for the exit ad to be listed.
                return emptyList()
            }
            return emptyList()
        }

        "ad_location_achievement" -> {
            val reward_ad_achievement =
                AdUnitIds.lookup("admob_reward_ad_achievement")
            val type_admob_reward_ad8 = AdType.AD_TYPE_ADMOB_REWARD_AD
            return listOf(
                AdConfig(
                    reward_ad_achievement,
                    type_admob_reward_ad8
                )
            )
        }

        "ad_location_playing_time" -> {
            // Playing time, like the other rewarded placements, reads no remote value, so its list
            // names the same unit on every call.
            val reward_ad_playing_time =
                AdUnitIds.lookup("admob_reward_ad_playing_time")
            val type_admob_reward_ad9 = AdType.AD_TYPE_ADMOB_REWARD_AD
            return listOf(
                AdConfig(
                    reward_ad_playing_time,
                    type_admob_reward_ad9
                )
            )
        }
    }
    // Keys are matched exactly, so a differently cased key such as "AD_LOCATION_HINT" falls
    // through to here.
    return emptyList()
}
