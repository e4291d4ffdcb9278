/*
 * Copies each color resource id the SDK needs from the app's generated R class into a static int
 * field of the same name. This lets code in this package read the ids from here without importing
 * R. Each field takes its value when the class initializes. The values are resource ids, not
 * colors: a caller turns one into a color through the Android Resources of a Context.
 */
package com.app.meta.sdk;

import com.pritedor.record.reward.tracker.R;

/** The app's color resource ids that the SDK uses, as R holds them. */
public final class ColorRes {
    /**
     * Each line names the R field directly, so renaming or deleting a color in the resources stops
     * this file compiling until the matching line changes too. The load toast's title color is not
     * in this group; it sits with the other text ids under
     * meta_sdk_text_adv_detail_load_toast_title.
     */
    public static final int meta_sdk_adv_detail_load_toast_bg = R.color.meta_sdk_adv_detail_load_toast_bg;
    public static final int meta_sdk_adv_detail_load_toast_border = R.color.meta_sdk_adv_detail_load_toast_border;
    public static final int meta_sdk_adv_detail_load_toast_progress = R.color.meta_sdk_adv_detail_load_toast_progress;
    /**
     * Progress ids come in sets of four, bg start and end plus start and end. This set is for the
     * installing page; further sets cover ongoing adv and privileges 1 to 3, so a new progress
     * style needs all four ids.
     */
    public static final int meta_sdk_installing_page_progress_bg_end_color = R.color.meta_sdk_installing_page_progress_bg_end_color;
    public static final int meta_sdk_installing_page_progress_bg_start_color = R.color.meta_sdk_installing_page_progress_bg_start_color;
    public static final int meta_sdk_installing_page_progress_end_color = R.color.meta_sdk_installing_page_progress_end_color;
    public static final int meta_sdk_installing_page_progress_start_color = R.color.meta_sdk_installing_page_progress_start_color;
    public static final int meta_sdk_ongoing_adv_progress_bg_end_color = R.color.meta_sdk_ongoing_adv_progress_bg_end_color;
    public static final int meta_sdk_ongoing_adv_progress_bg_start_color = R.color.meta_sdk_ongoing_adv_progress_bg_start_color;
    public static final int meta_sdk_ongoing_adv_progress_end_color = R.color.meta_sdk_ongoing_adv_progress_end_color;
    public static final int meta_sdk_ongoing_adv_progress_start_color = R.color.meta_sdk_ongoing_adv_progress_start_color;
    /**
     * A single color for privacy link highlighting, with no start and end pair.
     */
    public static final int meta_sdk_privacy_link_high_light = R.color.meta_sdk_privacy_link_high_light;
    /**
     * Privilege levels run from 0 to 3. Level 0 has a page top bg but, unlike levels 1 to 3, no
     * progress ids, so a caller that picks ids by level finds no level 0 progress color here.
     */
    public static final int meta_sdk_privilege_0_page_top_bg = R.color.meta_sdk_privilege_0_page_top_bg;
    public static final int meta_sdk_privilege_1_page_top_bg = R.color.meta_sdk_privilege_1_page_top_bg;
    public static final int meta_sdk_privilege_1_progress_bg_end_color = R.color.meta_sdk_privilege_1_progress_bg_end_color;
    public static final int meta_sdk_privilege_1_progress_bg_start_color = R.color.meta_sdk_privilege_1_progress_bg_start_color;
    public static final int meta_sdk_privilege_1_progress_end_color = R.color.meta_sdk_privilege_1_progress_end_color;
    public static final int meta_sdk_privilege_1_progress_start_color = R.color.meta_sdk_privilege_1_progress_start_color;
    public static final int meta_sdk_privilege_2_page_top_bg = R.color.meta_sdk_privilege_2_page_top_bg;
    public static final int meta_sdk_privilege_2_progress_bg_end_color = R.color.meta_sdk_privilege_2_progress_bg_end_color;
    public static final int meta_sdk_privilege_2_progress_bg_start_color = R.color.meta_sdk_privilege_2_progress_bg_start_color;
    public static final int meta_sdk_privilege_2_progress_end_color = R.color.meta_sdk_privilege_2_progress_end_color;
    public static final int meta_sdk_privilege_2_progress_start_color = R.color.meta_sdk_privilege_2_progress_start_color;
    public static final int meta_sdk_privilege_3_page_top_bg = R.color.meta_sdk_privilege_3_page_top_bg;
    public static final int meta_sdk_privilege_3_progress_bg_end_color = R.color.meta_sdk_privilege_3_progress_bg_end_color;
    public static final int meta_sdk_privilege_3_progress_bg_start_color = R.color.meta_sdk_privilege_3_progress_bg_start_color;
    public static final int meta_sdk_privilege_3_progress_end_color = R.color.meta_sdk_privilege_3_progress_end_color;
    public static final int meta_sdk_privilege_3_progress_start_color = R.color.meta_sdk_privilege_3_progress_start_color;
    /**
     * From here on every id has the meta_sdk_text_ prefix and names a text color.
     */
    public static final int meta_sdk_text_adv_detail_load_toast_title = R.color.meta_sdk_text_adv_detail_load_toast_title;
    /**
     * The offer end time has a normal id and a separate warning id.
     */
    public static final int meta_sdk_text_adv_detail_offer_end_time = R.color.meta_sdk_text_adv_detail_offer_end_time;
    public static final int meta_sdk_text_adv_detail_offer_end_time_warning = R.color.meta_sdk_text_adv_detail_offer_end_time_warning;
    /**
     * One speedup text id for each privilege level from 0 to 3, the same levels the desc and
     * status ids below cover.
     */
    public static final int meta_sdk_text_adv_detail_offer_reward_privilege_0_speedup = R.color.meta_sdk_text_adv_detail_offer_reward_privilege_0_speedup;
    public static final int meta_sdk_text_adv_detail_offer_reward_privilege_1_speedup = R.color.meta_sdk_text_adv_detail_offer_reward_privilege_1_speedup;
    public static final int meta_sdk_text_adv_detail_offer_reward_privilege_2_speedup = R.color.meta_sdk_text_adv_detail_offer_reward_privilege_2_speedup;
    public static final int meta_sdk_text_adv_detail_offer_reward_privilege_3_speedup = R.color.meta_sdk_text_adv_detail_offer_reward_privilege_3_speedup;
    public static final int meta_sdk_text_dialog_right = R.color.meta_sdk_text_dialog_right;
    /**
     * Each privilege level from 0 to 3 has a desc and a status id, eight ids in all.
     */
    public static final int meta_sdk_text_privilege_0_desc = R.color.meta_sdk_text_privilege_0_desc;
    public static final int meta_sdk_text_privilege_0_status = R.color.meta_sdk_text_privilege_0_status;
    public static final int meta_sdk_text_privilege_1_desc = R.color.meta_sdk_text_privilege_1_desc;
    public static final int meta_sdk_text_privilege_1_status = R.color.meta_sdk_text_privilege_1_status;
    public static final int meta_sdk_text_privilege_2_desc = R.color.meta_sdk_text_privilege_2_desc;
    public static final int meta_sdk_text_privilege_2_status = R.color.meta_sdk_text_privilege_2_status;
    public static final int meta_sdk_text_privilege_3_desc = R.color.meta_sdk_text_privilege_3_desc;
    public static final int meta_sdk_text_privilege_3_status = R.color.meta_sdk_text_privilege_3_status;
    /**
     * One withdraw record status color for each of the three statuses named here: fail, paying and
     * success.
     */
    public static final int meta_sdk_text_withdraw_record_status_fail = R.color.meta_sdk_text_withdraw_record_status_fail;
    public static final int meta_sdk_text_withdraw_record_status_paying = R.color.meta_sdk_text_withdraw_record_status_paying;
    public static final int meta_sdk_text_withdraw_record_status_success = R.color.meta_sdk_text_withdraw_record_status_success;
}
