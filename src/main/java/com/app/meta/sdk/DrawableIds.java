/*
 * Holds a fixed table that maps each name to one int value, with no methods and no instance state.
 * Most fields are compile-time constants, and the Java compiler copies their values into any class
 * that reads them, so those reads never touch this class at run time. The rest are blank finals
 * that get their values only when the static initializer at the bottom runs. That happens the
 * first time one of them, or anything else that triggers class initialization, is read. Across the
 * whole table the values rise strictly in declaration order, so no two names share a value.
 */
package com.app.meta.sdk;

/**
 * Declared final so it cannot be subclassed. With no constructor written, Java supplies a public
 * no-argument one, yet an instance would carry nothing because every member is static. Callers
 * read fields as DrawableIds.name and compare them with ==, which works because each value is a
 * plain int.
 */
public final class DrawableIds {
  /**
   * An initializer made of a literal makes this a constant variable, so a class that reads it gets
   * 2131230766 copied into its own compiled code. If this number is ever edited, every class that
   * reads it must be recompiled, or it keeps using the old value.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230766;

  /**
   * From here through abc_vector_test the values run without a break: 78 fields hold the 78
   * numbers 2131230767 through 2131230844, one per line in the order written.
   */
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

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230821;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230822;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230823;

  public static final int abc_seekbar_thumb_material = 2131230824;

  public static final int abc_seekbar_tick_mark_material = 2131230825;

  public static final int abc_seekbar_track_material = 2131230826;

  public static final int abc_spinner_mtrl_am_alpha = 2131230827;

  public static final int abc_spinner_textfield_background_material = 2131230828;

  public static final int abc_star_black_48dp = 2131230829;

  public static final int abc_star_half_black_48dp = 2131230830;

  public static final int abc_switch_thumb_material = 2131230831;

  public static final int abc_switch_track_mtrl_alpha = 2131230832;

  public static final int abc_tab_indicator_material = 2131230833;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230834;

  public static final int abc_text_cursor_material = 2131230835;

  public static final int abc_text_select_handle_left_mtrl = 2131230836;

  public static final int abc_text_select_handle_middle_mtrl = 2131230837;

  public static final int abc_text_select_handle_right_mtrl = 2131230838;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230839;

  public static final int abc_textfield_default_mtrl_alpha = 2131230840;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230841;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230842;

  public static final int abc_textfield_search_material = 2131230843;

  /**
   * The next field jumps from 2131230844 to 2131230980, a step of 136. Nothing here lets a caller
   * find a neighbouring name's value by adding one, so each name must be read by itself.
   */
  public static final int abc_vector_test = 2131230844;

  /**
   * avd_hide_password and avd_show_password hold 2131230980 and 2131230981, and the btn_ fields
   * continue that run to 2131230989 with no gap.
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
   * The common_ fields form an unbroken run of 19 values, 2131231017 through 2131231035, in the
   * order written.
   */
  public static final int common_full_open_on_phone = 2131231017;

  public static final int common_google_signin_btn_icon_dark = 2131231018;

  public static final int common_google_signin_btn_icon_dark_focused = 2131231019;

  public static final int common_google_signin_btn_icon_dark_normal = 2131231020;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131231021;

  public static final int common_google_signin_btn_icon_disabled = 2131231022;

  public static final int common_google_signin_btn_icon_light = 2131231023;

  public static final int common_google_signin_btn_icon_light_focused = 2131231024;

  public static final int common_google_signin_btn_icon_light_normal = 2131231025;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131231026;

  public static final int common_google_signin_btn_text_dark = 2131231027;

  public static final int common_google_signin_btn_text_dark_focused = 2131231028;

  public static final int common_google_signin_btn_text_dark_normal = 2131231029;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131231030;

  public static final int common_google_signin_btn_text_disabled = 2131231031;

  public static final int common_google_signin_btn_text_light = 2131231032;

  public static final int common_google_signin_btn_text_light_focused = 2131231033;

  public static final int common_google_signin_btn_text_light_normal = 2131231034;

  public static final int common_google_signin_btn_text_light_normal_background = 2131231035;

  /**
   * The name's casing differs from its neighbours and is used exactly as written. Its value
   * 2131231053 still sits in ascending order between 2131231035 above and 2131231054 below.
   */
  public static final int defaultShadowBg = 2131231053;

  /**
   * The design_ fields take 2131231054 to 2131231058 in a row, five names for five values.
   */
  public static final int design_fab_background = 2131231054;

  public static final int design_ic_visibility = 2131231055;

  public static final int design_ic_visibility_off = 2131231056;

  public static final int design_password_eye = 2131231057;

  public static final int design_snackbar_background = 2131231058;

  /**
   * The next two fields hold 2131231107 and 2131231108, a step of 49 from 2131231058 on the field
   * above.
   */
  public static final int googleg_disabled_color_18 = 2131231107;

  public static final int googleg_standard_color_18 = 2131231108;

  /**
   * The ic_ fields that follow are spaced unevenly: 2131231181, 2131231209, 2131231240, then
   * 2131231281 to 2131231284, 2131231287 and 2131231292. Their order matches their values, but the
   * spacing gives no rule a caller can compute from.
   */
  public static final int ic_clock_black_24dp = 2131231181;

  public static final int ic_error = 2131231209;

  public static final int ic_keyboard_black_24dp = 2131231240;

  public static final int ic_mtrl_checked_circle = 2131231281;

  public static final int ic_mtrl_chip_checked_black = 2131231282;

  public static final int ic_mtrl_chip_checked_circle = 2131231283;

  public static final int ic_mtrl_chip_close_circle = 2131231284;

  public static final int ic_navigation_check = 2131231287;

  public static final int ic_os_notification_fallback_white_24dp = 2131231292;

  /**
   * The material_ fields run from 2131231398 to 2131231407 with no gap, ten names in a row.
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
   * There is no initializer here, so this is a blank final, and Java requires the static block
   * below to assign it exactly once or the class does not compile. Because it is not a constant
   * variable, each read goes to this field at run time, and the first such read runs the class's
   * static initializer.
   */
  public static final int meta_sdk_adv_default_icon;

  /**
   * This field has an initializer even though its neighbours do not. Its value 2131231432 lies
   * between meta_sdk_adv_default_icon (2131231431) and meta_sdk_adv_default_media (2131231433),
   * both set in the static block, so the ascending order holds across the two forms.
   */
  public static final int meta_sdk_adv_default_icon_circle = 2131231432;

  /**
   * The three meta_sdk_adv_default_media fields take 2131231433, 2131231434 and 2131231435 from
   * the static block, one after another.
   */
  public static final int meta_sdk_adv_default_media;

  public static final int meta_sdk_adv_default_media_corners;

  public static final int meta_sdk_adv_default_media_corners_top;

  /**
   * Set by literal to 2131231436, the number right after the last static-block value above, which
   * keeps the order unbroken across the mixed field forms.
   */
  public static final int meta_sdk_adv_default_offer_icon = 2131231436;

  public static final int meta_sdk_adv_detail_activation_offer_mask = 2131231437;

  /**
   * Jumps from 2131231437 on the field above to 2131231440; the two numbers in between are
   * assigned to no field of this class.
   */
  public static final int meta_sdk_adv_detail_ad_tag = 2131231440;

  public static final int meta_sdk_adv_detail_bottom_shadow = 2131231441;

  public static final int meta_sdk_adv_detail_close = 2131231442;

  public static final int meta_sdk_adv_detail_duration_offer_button = 2131231443;

  /**
   * These two fields get 2131231444 and 2131231445 in the static block, so the literal 2131231443
   * above and 2131231446 below bracket them exactly.
   */
  public static final int meta_sdk_adv_detail_duration_v2_init_bg_multi;

  public static final int meta_sdk_adv_detail_duration_v2_init_bg_single;

  /**
   * As a constant variable, this value can serve as a case label in a switch. The blank finals
   * around it cannot, since a case label must be a constant expression.
   */
  public static final int meta_sdk_adv_detail_duration_v2_progress_bg = 2131231446;

  public static final int meta_sdk_adv_detail_duration_v2_rewarding_bg_bottom;

  public static final int meta_sdk_adv_detail_duration_v2_rewarding_bg_middle;

  public static final int meta_sdk_adv_detail_get_reward_dialog = 2131231449;

  public static final int meta_sdk_adv_detail_help = 2131231450;

  public static final int meta_sdk_adv_detail_icon_shadow = 2131231451;

  public static final int meta_sdk_adv_detail_info_close = 2131231452;

  public static final int meta_sdk_adv_detail_list = 2131231453;

  public static final int meta_sdk_adv_detail_offer_arrow = 2131231454;

  public static final int meta_sdk_adv_detail_offer_button = 2131231455;

  public static final int meta_sdk_adv_detail_offer_completed = 2131231456;

  public static final int meta_sdk_adv_detail_offer_finish = 2131231457;

  /**
   * The activation icon and its two cover variants take 2131231458, 2131231459 and 2131231460 in
   * the static block. Unlike the duration icon just below, a switch could not list these three as
   * case labels.
   */
  public static final int meta_sdk_adv_detail_offer_icon_activation;

  public static final int meta_sdk_adv_detail_offer_icon_activation_cover_completed;

  public static final int meta_sdk_adv_detail_offer_icon_activation_cover_rewarding;

  /**
   * Set here to 2131231461, between the activation cover at 2131231460 and the duration completed
   * icon at 2131231462, both from the static block.
   */
  public static final int meta_sdk_adv_detail_offer_icon_duration = 2131231461;

  public static final int meta_sdk_adv_detail_offer_icon_duration_completed;

  /**
   * Here the two forms alternate line by line: 2131231461 by literal, 2131231462 from the static
   * block, 2131231463 by literal. A caller that reads only this field gets the number inlined and
   * never causes the class to initialize.
   */
  public static final int meta_sdk_adv_detail_offer_icon_duration_rewarding = 2131231463;

  /**
   * The sign icon family is set entirely in the static block, at 2131231464 to 2131231466. It
   * shares one initialization with every other blank final, so the first read of any of them
   * assigns them all.
   */
  public static final int meta_sdk_adv_detail_offer_icon_sign;

  public static final int meta_sdk_adv_detail_offer_icon_sign_completed;

  public static final int meta_sdk_adv_detail_offer_icon_sign_rewarding;

  /**
   * From here the literal-initialized fields run 2131231467 through 2131231475 without a break,
   * nine names in a row.
   */
  public static final int meta_sdk_adv_detail_privilege_bg = 2131231467;

  public static final int meta_sdk_adv_detail_privilege_tag = 2131231468;

  public static final int meta_sdk_adv_detail_record_time = 2131231469;

  public static final int meta_sdk_adv_detail_record_time_tip = 2131231470;

  public static final int meta_sdk_adv_detail_share = 2131231471;

  public static final int meta_sdk_adv_detail_start_button = 2131231472;

  public static final int meta_sdk_adv_detail_top_shadow = 2131231473;

  public static final int meta_sdk_adv_detail_total_duration = 2131231474;

  public static final int meta_sdk_adv_detail_total_duration_title = 2131231475;

  /**
   * This is a single blank final at 2131231476, between 2131231475 above and 2131231477 below.
   * Giving it an initializer here is legal only if its line in the static block is removed too,
   * since a final field cannot be assigned twice.
   */
  public static final int meta_sdk_adv_start_tip_dialog;

  public static final int meta_sdk_alert_window_dialog_bg = 2131231477;

  public static final int meta_sdk_alert_window_dialog_step_1 = 2131231478;

  public static final int meta_sdk_alert_window_dialog_step_2 = 2131231479;

  public static final int meta_sdk_asset_info_changed_icon = 2131231480;

  public static final int meta_sdk_badge = 2131231481;

  public static final int meta_sdk_bind_account_google = 2131231482;

  public static final int meta_sdk_change_binding_dialog_tips_icon = 2131231483;

  public static final int meta_sdk_choose_login_type_bg = 2131231484;

  public static final int meta_sdk_comm_arrow = 2131231485;

  /**
   * A blank final at 2131231486. The field with the disable suffix three lines below is spelled
   * with common rather than comm and holds 2131231489 as a literal, so these related names are
   * split across both forms.
   */
  public static final int meta_sdk_comm_button_enable;

  public static final int meta_sdk_comm_info = 2131231487;

  public static final int meta_sdk_comm_shadow = 2131231488;

  public static final int meta_sdk_common_button_disable = 2131231489;

  public static final int meta_sdk_dialog_bg = 2131231490;

  public static final int meta_sdk_dialog_button = 2131231491;

  public static final int meta_sdk_dialog_button_disable = 2131231492;

  /**
   * The dialog button trio spans 2131231491 to 2131231493, and only this enable variant is set in
   * the static block.
   */
  public static final int meta_sdk_dialog_button_enable;

  public static final int meta_sdk_dialog_close = 2131231494;

  public static final int meta_sdk_discover_adv_button = 2131231495;

  public static final int meta_sdk_discover_adv_gem_bg = 2131231496;

  public static final int meta_sdk_discover_adv_gem_thumnail_bg = 2131231497;

  public static final int meta_sdk_discover_adv_genre_bg = 2131231498;

  public static final int meta_sdk_discover_adv_thumnail_white_bg = 2131231499;

  public static final int meta_sdk_discover_adview_gem = 2131231500;

  public static final int meta_sdk_discover_feedback = 2131231501;

  public static final int meta_sdk_discover_feedback_button = 2131231502;

  public static final int meta_sdk_empty_discover = 2131231503;

  public static final int meta_sdk_empty_ongoing = 2131231504;

  public static final int meta_sdk_empty_search = 2131231505;

  public static final int meta_sdk_emptycontent_button = 2131231506;

  public static final int meta_sdk_exchange_asset_info_bg = 2131231507;

  public static final int meta_sdk_finished_adv_button = 2131231508;

  public static final int meta_sdk_float_logo = 2131231509;

  public static final int meta_sdk_float_view_bg = 2131231510;

  public static final int meta_sdk_float_warning = 2131231511;

  /**
   * Set to 2131231512 in the static block. The literal fields on either side, 2131231511 and
   * 2131231513, leave exactly this one number for it.
   */
  public static final int meta_sdk_gaid_dialog;

  public static final int meta_sdk_guest_login_tips_icon = 2131231513;

  public static final int meta_sdk_ic_offerwall_gem = 2131231514;

  public static final int meta_sdk_ic_offerwall_reward = 2131231515;

  public static final int meta_sdk_ic_offerwall_tab_discover = 2131231516;

  public static final int meta_sdk_ic_offerwall_tab_discover_selected = 2131231517;

  public static final int meta_sdk_ic_offerwall_tab_ongoing = 2131231518;

  public static final int meta_sdk_ic_offerwall_tab_ongoing_selected = 2131231519;

  /**
   * The five installing_page values are consecutive, 2131231520 to 2131231524, so in this table
   * page n holds 2131231519 + n. Nothing in the language keeps that true if one number is edited.
   */
  public static final int meta_sdk_installing_page_1;

  public static final int meta_sdk_installing_page_2;

  public static final int meta_sdk_installing_page_3;

  public static final int meta_sdk_installing_page_4;

  public static final int meta_sdk_installing_page_5;

  /**
   * The next two fields continue at 2131231525 and 2131231526, right after installing page 5.
   */
  public static final int meta_sdk_installing_page_back = 2131231525;

  public static final int meta_sdk_installing_page_google_play = 2131231526;

  /**
   * The default icon takes 2131231527, then bg_1 to bg_5 take 2131231528 to 2131231532, all from
   * the static block.
   */
  public static final int meta_sdk_keep_playing_adv_default_icon;

  public static final int meta_sdk_keep_playing_bg_1;

  public static final int meta_sdk_keep_playing_bg_2;

  public static final int meta_sdk_keep_playing_bg_3;

  public static final int meta_sdk_keep_playing_bg_4;

  public static final int meta_sdk_keep_playing_bg_5;

  /**
   * The logo backgrounds take 2131231533 to 2131231537, so for the same index n, logo_bg_n equals
   * bg_n plus 5. For example, bg_2 is 2131231529 and logo_bg_2 is 2131231534.
   */
  public static final int meta_sdk_keep_playing_logo_bg_1;

  public static final int meta_sdk_keep_playing_logo_bg_2;

  public static final int meta_sdk_keep_playing_logo_bg_3;

  public static final int meta_sdk_keep_playing_logo_bg_4;

  public static final int meta_sdk_keep_playing_logo_bg_5;

  /**
   * Literal values resume at 2131231538 and run to 2131231541 across these four names.
   */
  public static final int meta_sdk_keep_playing_more = 2131231538;

  public static final int meta_sdk_keep_playing_more_arrow = 2131231539;

  public static final int meta_sdk_keep_playing_play = 2131231540;

  public static final int meta_sdk_login_error_dialog_close = 2131231541;

  /**
   * The three login error blank finals take 2131231542 to 2131231544, and the literal 2131231545
   * on the field after them keeps the run unbroken.
   */
  public static final int meta_sdk_login_error_dialog_comm;

  public static final int meta_sdk_login_error_dialog_network;

  public static final int meta_sdk_login_error_feedback_tip;

  public static final int meta_sdk_login_more_way_icon = 2131231545;

  public static final int meta_sdk_login_page_app_name_icon = 2131231546;

  public static final int meta_sdk_login_page_logo = 2131231547;

  public static final int meta_sdk_network_error = 2131231548;

  public static final int meta_sdk_network_error_arrow = 2131231549;

  /**
   * The notification small icon is the lone blank final, at 2131231550, in a run otherwise set by
   * literals from 2131231545 to 2131231564.
   */
  public static final int meta_sdk_notification_small_icon;

  public static final int meta_sdk_offerwall_tab_bg = 2131231551;

  public static final int meta_sdk_offerwall_tab_discover = 2131231552;

  public static final int meta_sdk_offerwall_tab_ongoing = 2131231553;

  public static final int meta_sdk_offerwall_title_bg = 2131231554;

  public static final int meta_sdk_ongoing_adv_bottom_shadow = 2131231555;

  public static final int meta_sdk_ongoing_adv_offer_tag = 2131231556;

  public static final int meta_sdk_permission_alert_window = 2131231557;

  public static final int meta_sdk_permission_check = 2131231558;

  public static final int meta_sdk_permission_notification = 2131231559;

  public static final int meta_sdk_permission_start_button = 2131231560;

  public static final int meta_sdk_permission_usage = 2131231561;

  public static final int meta_sdk_privacy_checkbox = 2131231562;

  public static final int meta_sdk_privacy_checkbox_normal = 2131231563;

  public static final int meta_sdk_privacy_checkbox_select = 2131231564;

  /**
   * Avatar frames 0 to 3 take 2131231565 to 2131231568, and the none variant takes 2131231569, so
   * none sorts after the numbered frames rather than before frame 0.
   */
  public static final int meta_sdk_privilege_avatar_frame_0;

  public static final int meta_sdk_privilege_avatar_frame_1;

  public static final int meta_sdk_privilege_avatar_frame_2;

  public static final int meta_sdk_privilege_avatar_frame_3;

  public static final int meta_sdk_privilege_avatar_frame_none;

  /**
   * From here the static block sets a long run with no gap: banner_0 at 2131231570 through
   * benefit_dialog_1 at 2131231583, fourteen values across the banner, banner view and benefit
   * dialog families.
   */
  public static final int meta_sdk_privilege_banner_0;

  public static final int meta_sdk_privilege_banner_1;

  public static final int meta_sdk_privilege_banner_2;

  public static final int meta_sdk_privilege_banner_3;

  public static final int meta_sdk_privilege_banner_view_bg_0;

  public static final int meta_sdk_privilege_banner_view_bg_1;

  public static final int meta_sdk_privilege_banner_view_bg_2;

  public static final int meta_sdk_privilege_banner_view_bg_3;

  public static final int meta_sdk_privilege_banner_view_button_0;

  public static final int meta_sdk_privilege_banner_view_button_1;

  public static final int meta_sdk_privilege_banner_view_button_2;

  public static final int meta_sdk_privilege_banner_view_button_3;

  public static final int meta_sdk_privilege_benefit_dialog_0;

  public static final int meta_sdk_privilege_benefit_dialog_1;

  /**
   * A literal, 2131231584, cuts into the static-block run: benefit_dialog_1 above is 2131231583
   * and benefit_dialog_guide below is 2131231585.
   */
  public static final int meta_sdk_privilege_benefit_dialog_close = 2131231584;

  public static final int meta_sdk_privilege_benefit_dialog_guide;

  public static final int meta_sdk_privilege_earn_gems = 2131231586;

  /**
   * info_gem (2131231587) and info_gem_thumbnail (2131231588) use different forms. Reading the
   * thumbnail value alone never initializes the class, while reading info_gem does.
   */
  public static final int meta_sdk_privilege_info_gem;

  public static final int meta_sdk_privilege_info_gem_thumbnail = 2131231588;

  /**
   * speed_1 to speed_3 are 2131231589 to 2131231591, and the view_bg_0 to view_bg_3 fields follow
   * at 2131231592 to 2131231595.
   */
  public static final int meta_sdk_privilege_info_speed_1;

  public static final int meta_sdk_privilege_info_speed_2;

  public static final int meta_sdk_privilege_info_speed_3;

  public static final int meta_sdk_privilege_info_view_bg_0;

  public static final int meta_sdk_privilege_info_view_bg_1;

  public static final int meta_sdk_privilege_info_view_bg_2;

  public static final int meta_sdk_privilege_info_view_bg_3;

  /**
   * This field holds 2131231596, but vip_1 below starts at 2131231598, so 2131231597 belongs to no
   * field in this class.
   */
  public static final int meta_sdk_privilege_info_view_button = 2131231596;

  /**
   * vip_1 to vip_3 take 2131231598 to 2131231600. The item fields continue from 2131231601 with no
   * gap through unlock_withdraw_3 at 2131231616, sixteen values in all.
   */
  public static final int meta_sdk_privilege_info_vip_1;

  public static final int meta_sdk_privilege_info_vip_2;

  public static final int meta_sdk_privilege_info_vip_3;

  public static final int meta_sdk_privilege_item_avatar_frame_1;

  public static final int meta_sdk_privilege_item_avatar_frame_2;

  public static final int meta_sdk_privilege_item_avatar_frame_3;

  public static final int meta_sdk_privilege_item_earn_coin_1;

  public static final int meta_sdk_privilege_item_earn_coin_2;

  public static final int meta_sdk_privilege_item_earn_coin_3;

  public static final int meta_sdk_privilege_item_earn_gem_1;

  public static final int meta_sdk_privilege_item_earn_gem_2;

  public static final int meta_sdk_privilege_item_earn_gem_3;

  /**
   * make_purchase is the one item family with an index 0, so it spans four values, 2131231610 to
   * 2131231613, where each other item family spans three.
   */
  public static final int meta_sdk_privilege_item_make_purchase_0;

  public static final int meta_sdk_privilege_item_make_purchase_1;

  public static final int meta_sdk_privilege_item_make_purchase_2;

  public static final int meta_sdk_privilege_item_make_purchase_3;

  public static final int meta_sdk_privilege_item_unlock_withdraw_1;

  public static final int meta_sdk_privilege_item_unlock_withdraw_2;

  public static final int meta_sdk_privilege_item_unlock_withdraw_3;

  /**
   * The level-up dialog fields start at 2131231620, four past unlock_withdraw_3 at 2131231616. The
   * three numbers between them are held by no field here.
   */
  public static final int meta_sdk_privilege_level_up_dialog_button = 2131231620;

  public static final int meta_sdk_privilege_level_up_dialog_coin_speed_up = 2131231621;

  public static final int meta_sdk_privilege_level_up_dialog_end_time = 2131231622;

  /**
   * gem_1 to gem_3 are 2131231623 to 2131231625 from the static block, between the literals
   * 2131231622 and 2131231626.
   */
  public static final int meta_sdk_privilege_level_up_dialog_gem_1;

  public static final int meta_sdk_privilege_level_up_dialog_gem_2;

  public static final int meta_sdk_privilege_level_up_dialog_gem_3;

  public static final int meta_sdk_privilege_level_up_dialog_gem_speed_up = 2131231626;

  /**
   * title_1 to title_3 take 2131231627 to 2131231629, and the static block carries on without a
   * gap through reward_speedup_3 at 2131231645.
   */
  public static final int meta_sdk_privilege_level_up_dialog_title_1;

  public static final int meta_sdk_privilege_level_up_dialog_title_2;

  public static final int meta_sdk_privilege_level_up_dialog_title_3;

  /**
   * The logo, banner_bottom, banner_front_bg and reward_speedup families each use indices 0 to 3.
   * Within each family, index n holds the family's index-0 value plus n; for example, logo_2 is
   * 2131231630 + 2 = 2131231632.
   */
  public static final int meta_sdk_privilege_logo_0;

  public static final int meta_sdk_privilege_logo_1;

  public static final int meta_sdk_privilege_logo_2;

  public static final int meta_sdk_privilege_logo_3;

  public static final int meta_sdk_privilege_page_banner_bottom_0;

  public static final int meta_sdk_privilege_page_banner_bottom_1;

  public static final int meta_sdk_privilege_page_banner_bottom_2;

  public static final int meta_sdk_privilege_page_banner_bottom_3;

  public static final int meta_sdk_privilege_page_banner_front_bg_0;

  public static final int meta_sdk_privilege_page_banner_front_bg_1;

  public static final int meta_sdk_privilege_page_banner_front_bg_2;

  public static final int meta_sdk_privilege_page_banner_front_bg_3;

  public static final int meta_sdk_privilege_reward_speedup_0;

  public static final int meta_sdk_privilege_reward_speedup_1;

  public static final int meta_sdk_privilege_reward_speedup_2;

  public static final int meta_sdk_privilege_reward_speedup_3;

  /**
   * A literal at 2131231646, between reward_speedup_3 (2131231645) and status_0 (2131231647), both
   * of which are set in the static block.
   */
  public static final int meta_sdk_privilege_rules_bg = 2131231646;

  public static final int meta_sdk_privilege_status_0;

  public static final int meta_sdk_privilege_status_1;

  public static final int meta_sdk_privilege_status_2;

  public static final int meta_sdk_privilege_status_3;

  /**
   * status_client_close takes 2131231651, right after status_3 at 2131231650 and right before
   * tab_0 at 2131231652.
   */
  public static final int meta_sdk_privilege_status_client_close = 2131231651;

  public static final int meta_sdk_privilege_tab_0;

  public static final int meta_sdk_privilege_tab_1;

  public static final int meta_sdk_privilege_tab_2;

  public static final int meta_sdk_privilege_tab_3;

  /**
   * Literals run from 2131231656 to 2131231662 over the next seven names, then one blank final
   * interrupts.
   */
  public static final int meta_sdk_recommend_button = 2131231656;

  public static final int meta_sdk_recommend_button_left = 2131231657;

  public static final int meta_sdk_recommend_icon = 2131231658;

  public static final int meta_sdk_recommend_view_bg = 2131231659;

  public static final int meta_sdk_recommend_view_enter_pink = 2131231660;

  public static final int meta_sdk_recommend_view_hot_game = 2131231661;

  public static final int meta_sdk_richox_withdraw_back = 2131231662;

  /**
   * A blank final at 2131231663, the last one declared in the class; its assignment is also the
   * last line of the static block.
   */
  public static final int meta_sdk_richox_withdraw_channel_default_icon;

  /**
   * After it, literal values run unbroken from 2131231664 to 2131231699 across 36 names, ending at
   * mtrl_tabs_default_indicator.
   */
  public static final int meta_sdk_richox_withdraw_close = 2131231664;

  public static final int meta_sdk_richox_withdraw_error = 2131231665;

  public static final int meta_sdk_richox_withdraw_share = 2131231666;

  public static final int meta_sdk_search_tab = 2131231667;

  public static final int meta_sdk_search_tab_normal = 2131231668;

  public static final int meta_sdk_search_tab_selected = 2131231669;

  public static final int meta_sdk_search_title_button = 2131231670;

  public static final int meta_sdk_search_title_input_bg = 2131231671;

  public static final int meta_sdk_search_title_search = 2131231672;

  public static final int meta_sdk_select_game_gem_imageview_bg = 2131231673;

  public static final int meta_sdk_select_game_list_item_bg = 2131231674;

  public static final int meta_sdk_share_popup_copy_link = 2131231675;

  public static final int meta_sdk_share_popup_more = 2131231676;

  public static final int meta_sdk_share_popup_window_bg = 2131231677;

  public static final int meta_sdk_titleview_back = 2131231678;

  public static final int meta_sdk_usage_access_open = 2131231679;

  public static final int meta_sdk_webview_progress = 2131231680;

  public static final int meta_sdk_withdraw_card_bg = 2131231681;

  public static final int meta_sdk_withdraw_card_cash_bg = 2131231682;

  public static final int meta_sdk_withdraw_dialog_button = 2131231683;

  public static final int meta_sdk_withdraw_dialog_edittext = 2131231684;

  public static final int meta_sdk_withdraw_record_button = 2131231685;

  public static final int meta_sdk_withdraw_record_card_bg = 2131231686;

  public static final int meta_sdk_withdraw_record_card_cash_bg = 2131231687;

  public static final int meta_sdk_withdraw_record_copy = 2131231688;

  public static final int meta_sdk_withdraw_record_feedback = 2131231689;

  /**
   * The mtrl fields take 2131231690 to 2131231699 in a row.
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
   * This field holds 2131231702, a step of 3 from 2131231699 above.
   */
  public static final int navigation_empty_icon = 2131231702;

  /**
   * The notification fields run from 2131231730 to 2131231741, twelve names with no gap.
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
   * The next five fields take 2131231809 to 2131231813. Some of their names echo earlier dialog
   * and button fields, but the values differ, so comparing with == tells them apart.
   */
  public static final int playbase_bind_account_google = 2131231809;

  public static final int playbase_comm_close = 2131231810;

  public static final int playbase_dialog_bg = 2131231811;

  public static final int playbase_dialog_button_disable = 2131231812;

  public static final int playbase_dialog_button_enable = 2131231813;

  /**
   * This field holds 2131231852, and the last two fields follow at 2131231855 and 2131231856.
   */
  public static final int test_custom_background = 2131231852;

  public static final int tooltip_frame_dark = 2131231855;

  /**
   * The largest value in the table, 2131231856, is 16,251,791 below Integer.MAX_VALUE
   * (2147483647). Every value here is a positive int literal that needs no long suffix.
   */
  public static final int tooltip_frame_light = 2131231856;

  static {
    // Runs once, when the class is initialized, and gives each blank final declared above its only
    // value. The order of these lines does not matter, because no assignment reads another field.
    // Leaving out any line, or repeating one, makes the class fail to compile under Java's
    // definite-assignment rules.
    meta_sdk_adv_default_icon = 2131231431;
    meta_sdk_adv_default_media = 2131231433;
    meta_sdk_adv_default_media_corners = 2131231434;
    meta_sdk_adv_default_media_corners_top = 2131231435;
    // Each line here must name a field declared above without an initializer. Naming one that
    // already has an initializer, such as meta_sdk_adv_detail_duration_v2_progress_bg, is a
    // compile error because that field is final.
    meta_sdk_adv_detail_duration_v2_init_bg_multi = 2131231444;
    meta_sdk_adv_detail_duration_v2_init_bg_single = 2131231445;
    meta_sdk_adv_detail_duration_v2_rewarding_bg_bottom = 2131231447;
    meta_sdk_adv_detail_duration_v2_rewarding_bg_middle = 2131231448;
    meta_sdk_adv_detail_offer_icon_activation = 2131231458;
    meta_sdk_adv_detail_offer_icon_activation_cover_completed = 2131231459;
    meta_sdk_adv_detail_offer_icon_activation_cover_rewarding = 2131231460;
    meta_sdk_adv_detail_offer_icon_duration_completed = 2131231462;
    meta_sdk_adv_detail_offer_icon_sign = 2131231464;
    meta_sdk_adv_detail_offer_icon_sign_completed = 2131231465;
    meta_sdk_adv_detail_offer_icon_sign_rewarding = 2131231466;
    meta_sdk_adv_start_tip_dialog = 2131231476;
    // These two button fields and meta_sdk_gaid_dialog below are isolated blank finals. Their
    // neighbours in declaration order are literals, so their lines here belong to no run.
    meta_sdk_comm_button_enable = 2131231486;
    meta_sdk_dialog_button_enable = 2131231493;
    meta_sdk_gaid_dialog = 2131231512;
    // The installing page values are written here in the same ascending order as their
    // declarations above. Keeping the two lists aligned is what makes the whole table ascend,
    // since the compiler checks no ordering.
    meta_sdk_installing_page_1 = 2131231520;
    meta_sdk_installing_page_2 = 2131231521;
    meta_sdk_installing_page_3 = 2131231522;
    meta_sdk_installing_page_4 = 2131231523;
    meta_sdk_installing_page_5 = 2131231524;
    meta_sdk_keep_playing_adv_default_icon = 2131231527;
    meta_sdk_keep_playing_bg_1 = 2131231528;
    meta_sdk_keep_playing_bg_2 = 2131231529;
    meta_sdk_keep_playing_bg_3 = 2131231530;
    meta_sdk_keep_playing_bg_4 = 2131231531;
    meta_sdk_keep_playing_bg_5 = 2131231532;
    meta_sdk_keep_playing_logo_bg_1 = 2131231533;
    meta_sdk_keep_playing_logo_bg_2 = 2131231534;
    meta_sdk_keep_playing_logo_bg_3 = 2131231535;
    meta_sdk_keep_playing_logo_bg_4 = 2131231536;
    meta_sdk_keep_playing_logo_bg_5 = 2131231537;
    meta_sdk_login_error_dialog_comm = 2131231542;
    meta_sdk_login_error_dialog_network = 2131231543;
    meta_sdk_login_error_feedback_tip = 2131231544;
    meta_sdk_notification_small_icon = 2131231550;
    // The privilege assignments start here and run to tab_3 at 2131231655. The run breaks where
    // literal fields take numbers, such as close (2131231584) and rules_bg (2131231646), and where
    // no field holds the number, such as 2131231597.
    meta_sdk_privilege_avatar_frame_0 = 2131231565;
    meta_sdk_privilege_avatar_frame_1 = 2131231566;
    meta_sdk_privilege_avatar_frame_2 = 2131231567;
    meta_sdk_privilege_avatar_frame_3 = 2131231568;
    meta_sdk_privilege_avatar_frame_none = 2131231569;
    meta_sdk_privilege_banner_0 = 2131231570;
    meta_sdk_privilege_banner_1 = 2131231571;
    meta_sdk_privilege_banner_2 = 2131231572;
    meta_sdk_privilege_banner_3 = 2131231573;
    meta_sdk_privilege_banner_view_bg_0 = 2131231574;
    meta_sdk_privilege_banner_view_bg_1 = 2131231575;
    meta_sdk_privilege_banner_view_bg_2 = 2131231576;
    meta_sdk_privilege_banner_view_bg_3 = 2131231577;
    meta_sdk_privilege_banner_view_button_0 = 2131231578;
    meta_sdk_privilege_banner_view_button_1 = 2131231579;
    meta_sdk_privilege_banner_view_button_2 = 2131231580;
    meta_sdk_privilege_banner_view_button_3 = 2131231581;
    // Benefit dialog 0 and 1 are 2131231582 and 2131231583. The guide assignment two lines down
    // skips 2131231584, which is the literal-initialized close field.
    meta_sdk_privilege_benefit_dialog_0 = 2131231582;
    meta_sdk_privilege_benefit_dialog_1 = 2131231583;
    meta_sdk_privilege_benefit_dialog_guide = 2131231585;
    meta_sdk_privilege_info_gem = 2131231587;
    meta_sdk_privilege_info_speed_1 = 2131231589;
    meta_sdk_privilege_info_speed_2 = 2131231590;
    meta_sdk_privilege_info_speed_3 = 2131231591;
    meta_sdk_privilege_info_view_bg_0 = 2131231592;
    meta_sdk_privilege_info_view_bg_1 = 2131231593;
    meta_sdk_privilege_info_view_bg_2 = 2131231594;
    meta_sdk_privilege_info_view_bg_3 = 2131231595;
    // vip_1 starts at 2131231598. The button literal 2131231596 follows info_view_bg_3
    // (2131231595), and 2131231597 is held by no field.
    meta_sdk_privilege_info_vip_1 = 2131231598;
    meta_sdk_privilege_info_vip_2 = 2131231599;
    meta_sdk_privilege_info_vip_3 = 2131231600;
    meta_sdk_privilege_item_avatar_frame_1 = 2131231601;
    meta_sdk_privilege_item_avatar_frame_2 = 2131231602;
    meta_sdk_privilege_item_avatar_frame_3 = 2131231603;
    meta_sdk_privilege_item_earn_coin_1 = 2131231604;
    meta_sdk_privilege_item_earn_coin_2 = 2131231605;
    meta_sdk_privilege_item_earn_coin_3 = 2131231606;
    meta_sdk_privilege_item_earn_gem_1 = 2131231607;
    meta_sdk_privilege_item_earn_gem_2 = 2131231608;
    meta_sdk_privilege_item_earn_gem_3 = 2131231609;
    // make_purchase_0 to make_purchase_3 follow earn_gem_3 (2131231609) directly, at 2131231610 to
    // 2131231613.
    meta_sdk_privilege_item_make_purchase_0 = 2131231610;
    meta_sdk_privilege_item_make_purchase_1 = 2131231611;
    meta_sdk_privilege_item_make_purchase_2 = 2131231612;
    meta_sdk_privilege_item_make_purchase_3 = 2131231613;
    meta_sdk_privilege_item_unlock_withdraw_1 = 2131231614;
    meta_sdk_privilege_item_unlock_withdraw_2 = 2131231615;
    meta_sdk_privilege_item_unlock_withdraw_3 = 2131231616;
    meta_sdk_privilege_level_up_dialog_gem_1 = 2131231623;
    meta_sdk_privilege_level_up_dialog_gem_2 = 2131231624;
    meta_sdk_privilege_level_up_dialog_gem_3 = 2131231625;
    meta_sdk_privilege_level_up_dialog_title_1 = 2131231627;
    meta_sdk_privilege_level_up_dialog_title_2 = 2131231628;
    meta_sdk_privilege_level_up_dialog_title_3 = 2131231629;
    meta_sdk_privilege_logo_0 = 2131231630;
    meta_sdk_privilege_logo_1 = 2131231631;
    meta_sdk_privilege_logo_2 = 2131231632;
    meta_sdk_privilege_logo_3 = 2131231633;
    meta_sdk_privilege_page_banner_bottom_0 = 2131231634;
    meta_sdk_privilege_page_banner_bottom_1 = 2131231635;
    meta_sdk_privilege_page_banner_bottom_2 = 2131231636;
    meta_sdk_privilege_page_banner_bottom_3 = 2131231637;
    meta_sdk_privilege_page_banner_front_bg_0 = 2131231638;
    meta_sdk_privilege_page_banner_front_bg_1 = 2131231639;
    meta_sdk_privilege_page_banner_front_bg_2 = 2131231640;
    meta_sdk_privilege_page_banner_front_bg_3 = 2131231641;
    // The reward_speedup values end at 2131231645. rules_bg takes 2131231646 as a literal, so
    // status_0 resumes the static assignments at 2131231647.
    meta_sdk_privilege_reward_speedup_0 = 2131231642;
    meta_sdk_privilege_reward_speedup_1 = 2131231643;
    meta_sdk_privilege_reward_speedup_2 = 2131231644;
    meta_sdk_privilege_reward_speedup_3 = 2131231645;
    meta_sdk_privilege_status_0 = 2131231647;
    meta_sdk_privilege_status_1 = 2131231648;
    meta_sdk_privilege_status_2 = 2131231649;
    meta_sdk_privilege_status_3 = 2131231650;
    meta_sdk_privilege_tab_0 = 2131231652;
    meta_sdk_privilege_tab_1 = 2131231653;
    meta_sdk_privilege_tab_2 = 2131231654;
    meta_sdk_privilege_tab_3 = 2131231655;
    // The final assignment. Once the block completes, every later read of a blank final, from any
    // class, sees its assigned value.
    meta_sdk_richox_withdraw_channel_default_icon = 2131231663;
  }
}
