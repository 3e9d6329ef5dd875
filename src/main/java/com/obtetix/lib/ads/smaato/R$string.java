/*
 * Holds integer constants, each marked @StringRes, that name string resources so code can hand
 * them to Android resource lookups instead of literal text. Every member is a public static final
 * int, and the constructor refuses to build an instance, so callers only read the fields through
 * the class name. No state is shared or changed, and no call order matters.
 */
package com.obtetix.lib.ads.smaato;

import androidx.annotation.StringRes;

/**
 * The class is final and has only static fields, so it cannot be subclassed and holds no
 * per-instance data. The fields appear in alphabetical order, and their values rise in that same
 * order from the first entry to the last.
 */
public final class R$string {
    /**
     * These are static final ints set from constant expressions, so Java copies each value into
     * the calling code when it compiles. If a number here changes and callers are not recompiled,
     * they keep using the old value.
     */
    @StringRes
    public static final int abc_action_bar_home_description = 2131886081;
    /**
     * Neighbouring entries in one group take consecutive values. For example, the up description
     * is the home description plus one. Callers should still use the names, because nothing here
     * fixes the spacing between values.
     */
    @StringRes
    public static final int abc_action_bar_up_description = 2131886082;
    @StringRes
    public static final int abc_action_menu_overflow_description = 2131886083;
    @StringRes
    public static final int abc_action_mode_done = 2131886084;
    @StringRes
    public static final int abc_activity_chooser_view_see_all = 2131886085;
    @StringRes
    public static final int abc_activitychooserview_choose_application = 2131886086;
    @StringRes
    public static final int abc_capital_off = 2131886087;
    @StringRes
    public static final int abc_capital_on = 2131886088;
    @StringRes
    public static final int abc_menu_alt_shortcut_label = 2131886089;
    @StringRes
    public static final int abc_menu_ctrl_shortcut_label = 2131886090;
    @StringRes
    public static final int abc_menu_delete_shortcut_label = 2131886091;
    @StringRes
    public static final int abc_menu_enter_shortcut_label = 2131886092;
    @StringRes
    public static final int abc_menu_function_shortcut_label = 2131886093;
    @StringRes
    public static final int abc_menu_meta_shortcut_label = 2131886094;
    @StringRes
    public static final int abc_menu_shift_shortcut_label = 2131886095;
    @StringRes
    public static final int abc_menu_space_shortcut_label = 2131886096;
    @StringRes
    public static final int abc_menu_sym_shortcut_label = 2131886097;
    @StringRes
    public static final int abc_prepend_shortcut_label = 2131886098;
    @StringRes
    public static final int abc_search_hint = 2131886099;
    @StringRes
    public static final int abc_searchview_description_clear = 2131886100;
    @StringRes
    public static final int abc_searchview_description_query = 2131886101;
    @StringRes
    public static final int abc_searchview_description_search = 2131886102;
    @StringRes
    public static final int abc_searchview_description_submit = 2131886103;
    @StringRes
    public static final int abc_searchview_description_voice = 2131886104;
    @StringRes
    public static final int abc_shareactionprovider_share_with = 2131886105;
    @StringRes
    public static final int abc_shareactionprovider_share_with_application = 2131886106;
    @StringRes
    public static final int abc_toolbar_collapse_description = 2131886107;
    /**
     * This entry stands alone, with gaps in the values on both sides. Stepping by one from the
     * abc_ group's last value therefore does not reach it.
     */
    @StringRes
    public static final int androidx_startup = 2131886294;
    /**
     * The common_ entries form one unbroken run of eighteen values, from 2131886429 through
     * 2131886446.
     */
    @StringRes
    public static final int common_google_play_services_enable_button = 2131886429;
    @StringRes
    public static final int common_google_play_services_enable_text = 2131886430;
    @StringRes
    public static final int common_google_play_services_enable_title = 2131886431;
    @StringRes
    public static final int common_google_play_services_install_button = 2131886432;
    @StringRes
    public static final int common_google_play_services_install_text = 2131886433;
    @StringRes
    public static final int common_google_play_services_install_title = 2131886434;
    @StringRes
    public static final int common_google_play_services_notification_channel_name = 2131886435;
    @StringRes
    public static final int common_google_play_services_notification_ticker = 2131886436;
    @StringRes
    public static final int common_google_play_services_unknown_issue = 2131886437;
    @StringRes
    public static final int common_google_play_services_unsupported_text = 2131886438;
    @StringRes
    public static final int common_google_play_services_update_button = 2131886439;
    @StringRes
    public static final int common_google_play_services_update_text = 2131886440;
    @StringRes
    public static final int common_google_play_services_update_title = 2131886441;
    @StringRes
    public static final int common_google_play_services_updating_text = 2131886442;
    @StringRes
    public static final int common_google_play_services_wear_update_text = 2131886443;
    @StringRes
    public static final int common_open_on_phone = 2131886444;
    @StringRes
    public static final int common_signin_button_text = 2131886445;
    @StringRes
    public static final int common_signin_button_text_long = 2131886446;
    /**
     * This entry sits between the common_ run and the fallback entries, with gaps on both sides,
     * so it belongs to neither sequence.
     */
    @StringRes
    public static final int copy_toast_msg = 2131886471;
    /**
     * The three fallback_menu_item_ entries hold consecutive values, 2131886587 to 2131886589.
     */
    @StringRes
    public static final int fallback_menu_item_copy_link = 2131886587;
    @StringRes
    public static final int fallback_menu_item_open_in_browser = 2131886588;
    @StringRes
    public static final int fallback_menu_item_share_link = 2131886589;
    @StringRes
    public static final int fcm_fallback_notification_channel_label = 2131886593;
    /**
     * The eight mad_ entries run unbroken from 2131886756 to 2131886763.
     */
    @StringRes
    public static final int mad_ad = 2131886756;
    /**
     * The numbered suffixes 1 to 3 map to consecutive values, 2131886757 to 2131886759. The names,
     * not the arithmetic, are what keep the order.
     */
    @StringRes
    public static final int mad_check_progress_1 = 2131886757;
    @StringRes
    public static final int mad_check_progress_2 = 2131886758;
    @StringRes
    public static final int mad_check_progress_3 = 2131886759;
    @StringRes
    public static final int mad_default_display_name = 2131886760;
    @StringRes
    public static final int mad_out_of_network = 2131886761;
    @StringRes
    public static final int mad_skip_text = 2131886762;
    @StringRes
    public static final int mad_splash_progress = 2131886763;
    /**
     * The three native_ entries are consecutive, 2131886900 to 2131886902. They are separated from
     * the mad_ run by a gap.
     */
    @StringRes
    public static final int native_body = 2131886900;
    @StringRes
    public static final int native_headline = 2131886901;
    @StringRes
    public static final int native_media_view = 2131886902;
    @StringRes
    public static final int no_market = 2131886912;
    /**
     * The notifications_permission_ and offline_ entries together run from 2131886914 through
     * 2131886923, ten values with no gap.
     */
    @StringRes
    public static final int notifications_permission_confirm = 2131886914;
    @StringRes
    public static final int notifications_permission_decline = 2131886915;
    @StringRes
    public static final int notifications_permission_title = 2131886916;
    @StringRes
    public static final int offline_notification_text = 2131886917;
    @StringRes
    public static final int offline_notification_title = 2131886918;
    @StringRes
    public static final int offline_opt_in_confirm = 2131886919;
    @StringRes
    public static final int offline_opt_in_confirmation = 2131886920;
    @StringRes
    public static final int offline_opt_in_decline = 2131886921;
    @StringRes
    public static final int offline_opt_in_message = 2131886922;
    @StringRes
    public static final int offline_opt_in_title = 2131886923;
    @StringRes
    public static final int s1 = 2131887060;
    @StringRes
    public static final int s2 = 2131887061;
    @StringRes
    public static final int s3 = 2131887062;
    @StringRes
    public static final int s4 = 2131887063;
    @StringRes
    public static final int s5 = 2131887064;
    @StringRes
    public static final int s6 = 2131887065;
    @StringRes
    public static final int s7 = 2131887066;
    @StringRes
    public static final int search_menu_title = 2131887092;
    /**
     * The twelve smaato_sdk_ entries run without a gap from 2131887144 to 2131887155. Within them,
     * the core, richmedia and video names follow one another in alphabetical order.
     */
    @StringRes
    public static final int smaato_sdk_core_browser_hostname_content_description = 2131887144;
    @StringRes
    public static final int smaato_sdk_core_btn_browser_backward_content_description = 2131887145;
    @StringRes
    public static final int smaato_sdk_core_btn_browser_close_content_description = 2131887146;
    @StringRes
    public static final int smaato_sdk_core_btn_browser_forward_content_description = 2131887147;
    @StringRes
    public static final int smaato_sdk_core_btn_browser_open_content_description = 2131887148;
    @StringRes
    public static final int smaato_sdk_core_btn_browser_refresh_content_description = 2131887149;
    @StringRes
    public static final int smaato_sdk_core_fullscreen_dimension = 2131887150;
    @StringRes
    public static final int smaato_sdk_core_no_external_browser_found = 2131887151;
    @StringRes
    public static final int smaato_sdk_richmedia_collapse_mraid_ad = 2131887152;
    @StringRes
    public static final int smaato_sdk_video_close_button_text = 2131887153;
    @StringRes
    public static final int smaato_sdk_video_mute_button_text = 2131887154;
    @StringRes
    public static final int smaato_sdk_video_skip_button_text = 2131887155;
    /**
     * After the smaato_sdk_ run, the values jump again. This entry is 2131887191.
     */
    @StringRes
    public static final int status_bar_notification_info_overflow = 2131887191;
    /**
     * This is the last and highest value in the class, 2131887405.
     */
    @StringRes
    public static final int watermark_label_prefix = 2131887405;

    /**
     * Throwing null raises a NullPointerException, so any attempt to construct the class fails at
     * once. Since every field is static, no caller ever needs an instance.
     */
    public R$string() {
        // Resource holder; not meant to be instantiated.
        throw null;
    }
}
