/*
 * Holds a flat table of named int constants and nothing else: no methods, no state that changes,
 * and no code within this class that reads the fields. Names are declared in alphabetical order,
 * and each value is larger than the one before, from 2131230766 to 2131231856, so each name maps
 * to one distinct number. Because each field is static, final and set from a literal, Java treats
 * it as a compile-time constant and copies the number into any class that reads it.
 */
package com.google.android.material;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Instances carry no
 * fields, so callers read the constants through the class name.
 */
public final class e {
    /**
     * This is the first and smallest value; it and the next 62 names take consecutive values up to
     * 2131230828. A change here does not reach classes compiled against the old number until they
     * are recompiled, since the constant was copied into them.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230766;
    public static final int abc_action_bar_item_background_material = 2131230767;
    public static final int abc_btn_borderless_material = 2131230768;
    public static final int abc_btn_check_material = 2131230769;
    public static final int abc_btn_check_material_anim = 2131230770;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230771;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230772;
    public static final int abc_btn_colored_material = 2131230773;
    public static final int abc_btn_default_mtrl_shape = 2131230774;
    public static final int abc_btn_radio_material = 2131230775;
    public static final int abc_btn_radio_material_anim = 2131230776;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230777;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230778;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230779;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230780;
    public static final int abc_cab_background_internal_bg = 2131230781;
    public static final int abc_cab_background_top_material = 2131230782;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230783;
    public static final int abc_control_background_material = 2131230784;
    public static final int abc_dialog_material_background = 2131230785;
    public static final int abc_edit_text_material = 2131230786;
    public static final int abc_ic_ab_back_material = 2131230787;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230788;
    public static final int abc_ic_clear_material = 2131230789;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230790;
    public static final int abc_ic_go_search_api_material = 2131230791;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230792;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230793;
    public static final int abc_ic_menu_overflow_material = 2131230794;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230795;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230796;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230797;
    public static final int abc_ic_search_api_material = 2131230798;
    public static final int abc_ic_voice_search_api_material = 2131230799;
    public static final int abc_item_background_holo_dark = 2131230800;
    public static final int abc_item_background_holo_light = 2131230801;
    public static final int abc_list_divider_material = 2131230802;
    public static final int abc_list_divider_mtrl_alpha = 2131230803;
    public static final int abc_list_focused_holo = 2131230804;
    public static final int abc_list_longpressed_holo = 2131230805;
    public static final int abc_list_pressed_holo_dark = 2131230806;
    public static final int abc_list_pressed_holo_light = 2131230807;
    /**
     * Being constant expressions, these fields may serve as switch case labels, and because no two
     * values here are equal, such labels would not collide.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230808;
    public static final int abc_list_selector_background_transition_holo_light = 2131230809;
    public static final int abc_list_selector_disabled_holo_dark = 2131230810;
    public static final int abc_list_selector_disabled_holo_light = 2131230811;
    public static final int abc_list_selector_holo_dark = 2131230812;
    public static final int abc_list_selector_holo_light = 2131230813;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230814;
    public static final int abc_popup_background_mtrl_mult = 2131230815;
    public static final int abc_ratingbar_indicator_material = 2131230816;
    public static final int abc_ratingbar_material = 2131230817;
    public static final int abc_ratingbar_small_material = 2131230818;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230819;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230820;
    /**
     * These names differ only by suffix (000 versus 005) yet get distinct consecutive values,
     * 2131230820 and 2131230821.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230821;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230822;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230823;
    public static final int abc_seekbar_thumb_material = 2131230824;
    public static final int abc_seekbar_tick_mark_material = 2131230825;
    public static final int abc_seekbar_track_material = 2131230826;
    public static final int abc_spinner_mtrl_am_alpha = 2131230827;
    public static final int abc_spinner_textfield_background_material = 2131230828;
    /**
     * The consecutive run ends here: 2131230828 is followed by 2131230831, so 2131230829 and
     * 2131230830 match no name in this class. A name added in that hole keeps the ascending order
     * only if its value lies between those two.
     */
    public static final int abc_switch_thumb_material = 2131230831;
    public static final int abc_switch_track_mtrl_alpha = 2131230832;
    public static final int abc_tab_indicator_material = 2131230833;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230834;
    public static final int abc_text_cursor_material = 2131230835;
    /**
     * Another hole: 2131230835 is followed by 2131230839, so the three values between them have no
     * name here.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230839;
    public static final int abc_textfield_default_mtrl_alpha = 2131230840;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230841;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230842;
    public static final int abc_textfield_search_material = 2131230843;
    /**
     * This is the last abc_ name, at 2131230844. abc_text_cursor_material sorts before the
     * abc_textfield names because the underscore sorts below lowercase letters in ASCII.
     */
    public static final int abc_vector_test = 2131230844;
    /**
     * The steps grow from here: 2131230844 to 2131230980 skips 135 values, then ten names run
     * consecutively to 2131230989.
     */
    public static final int avd_hide_password = 2131230980;
    public static final int avd_show_password = 2131230981;
    public static final int btn_checkbox_checked_mtrl = 2131230982;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230983;
    public static final int btn_checkbox_unchecked_mtrl = 2131230984;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230985;
    public static final int btn_radio_off_mtrl = 2131230986;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230987;
    public static final int btn_radio_on_mtrl = 2131230988;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230989;
    /**
     * 2131231054 lies 65 above 2131230989, and the five design_ names that start here run
     * consecutively to 2131231058.
     */
    public static final int design_fab_background = 2131231054;
    public static final int design_ic_visibility = 2131231055;
    public static final int design_ic_visibility_off = 2131231056;
    public static final int design_password_eye = 2131231057;
    public static final int design_snackbar_background = 2131231058;
    /**
     * 2131231181 and 2131231240 each stand alone between gaps, unlike the runs around them; the
     * ic_mtrl_ names then run from 2131231281 to 2131231284.
     */
    public static final int ic_clock_black_24dp = 2131231181;
    public static final int ic_keyboard_black_24dp = 2131231240;
    public static final int ic_mtrl_checked_circle = 2131231281;
    public static final int ic_mtrl_chip_checked_black = 2131231282;
    public static final int ic_mtrl_chip_checked_circle = 2131231283;
    public static final int ic_mtrl_chip_close_circle = 2131231284;
    /**
     * Ten consecutive values, 2131231398 through 2131231407, cover the material_ names.
     */
    public static final int material_cursor_drawable = 2131231398;
    public static final int material_ic_calendar_black_24dp = 2131231399;
    public static final int material_ic_clear_black_24dp = 2131231400;
    public static final int material_ic_edit_black_24dp = 2131231401;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231402;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231403;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231404;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231405;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231406;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231407;
    /**
     * The mtrl_ names resume 283 above the last material_ value, at 2131231690, and run ten in a
     * row to 2131231699.
     */
    public static final int mtrl_dialog_background = 2131231690;
    public static final int mtrl_dropdown_arrow = 2131231691;
    public static final int mtrl_ic_arrow_drop_down = 2131231692;
    public static final int mtrl_ic_arrow_drop_up = 2131231693;
    public static final int mtrl_ic_cancel = 2131231694;
    public static final int mtrl_ic_error = 2131231695;
    public static final int mtrl_navigation_bar_item_background = 2131231696;
    public static final int mtrl_popupmenu_background = 2131231697;
    public static final int mtrl_popupmenu_background_dark = 2131231698;
    public static final int mtrl_tabs_default_indicator = 2131231699;
    /**
     * 2131231702 is three above 2131231699, which leaves two values between them unnamed.
     */
    public static final int navigation_empty_icon = 2131231702;
    /**
     * Twelve consecutive values, 2131231730 through 2131231741, cover the notification and notify
     * names.
     */
    public static final int notification_action_background = 2131231730;
    public static final int notification_bg = 2131231731;
    public static final int notification_bg_low = 2131231732;
    public static final int notification_bg_low_normal = 2131231733;
    public static final int notification_bg_low_pressed = 2131231734;
    public static final int notification_bg_normal = 2131231735;
    public static final int notification_bg_normal_pressed = 2131231736;
    public static final int notification_icon_background = 2131231737;
    public static final int notification_template_icon_bg = 2131231738;
    public static final int notification_template_icon_low_bg = 2131231739;
    public static final int notification_tile_bg = 2131231740;
    public static final int notify_panel_notification_icon_bg = 2131231741;
    /**
     * 2131231852 sits 111 above 2131231741; the final pair, 2131231855 and 2131231856, leaves
     * 2131231853 and 2131231854 without a name.
     */
    public static final int test_custom_background = 2131231852;
    public static final int tooltip_frame_dark = 2131231855;
    /**
     * The largest value is 16251791 below Integer.MAX_VALUE, so every constant fits in an int with
     * room to spare.
     */
    public static final int tooltip_frame_light = 2131231856;
}
