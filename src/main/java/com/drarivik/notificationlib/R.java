package com.drarivik.notificationlib;

public final class R {

    public static final class id {
        public static final int action_bar = 2131296263;
        public static final int action_bar_activity_content = 2131296264;
        public static final int action_bar_container = 2131296265;
        public static final int action_bar_root = 2131296266;
        public static final int action_bar_spinner = 2131296267;
        public static final int action_bar_subtitle = 2131296268;
        public static final int action_bar_title = 2131296269;
        public static final int action_container = 2131296270;
        public static final int action_context_bar = 2131296271;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_menu_divider = 2131296274;
        public static final int action_menu_presenter = 2131296275;
        public static final int action_mode_bar = 2131296276;
        public static final int action_mode_bar_stub = 2131296277;
        public static final int action_mode_close_button = 2131296278;
        public static final int action_text = 2131296279;
        public static final int actions = 2131296280;
        public static final int activity_chooser_view_content = 2131296281;
        public static final int add = 2131296289;
        public static final int alertTitle = 2131296299;
        public static final int app_layout = 2131296308;
        public static final int applock_guide_cm = 2131296314;
        public static final int applock_guide_hand = 2131296315;
        public static final int applock_guide_icon = 2131296316;
        public static final int applock_guide_icon_layout = 2131296317;
        public static final int applock_guide_main_text = 2131296318;
        public static final int applock_guide_teach_title = 2131296319;
        public static final int async = 2131296321;
        public static final int blocking = 2131296338;
        public static final int buttonPanel = 2131296358;
        public static final int checkbox = 2131296373;
        public static final int chronometer = 2131296374;
        public static final int contentPanel = 2131296418;
        public static final int custom = 2131296427;
        public static final int customPanel = 2131296428;
        public static final int decor_content_parent = 2131296438;
        public static final int default_activity_button = 2131296439;
        public static final int edit_query = 2131296465;
        public static final int expand_activities_button = 2131296475;
        public static final int expanded_menu = 2131296476;
        public static final int forever = 2131296527;
        public static final int home = 2131296544;
        public static final int icon = 2131296551;
        public static final int icon_group = 2131296553;
        public static final int image = 2131296556;
        public static final int img_locker_service_check = 2131296563;
        public static final int img_locker_service_check_notify = 2131296564;
        public static final int info = 2131296577;
        public static final int italic = 2131296580;
        public static final int layout_check_d = 2131296587;
        public static final int layout_check_d_notify = 2131296588;
        public static final int layout_set_layer_low_ver = 2131296589;
        public static final int layout_set_layer_low_ver_notify = 2131296590;
        public static final int line1 = 2131296596;
        public static final int line3 = 2131296597;
        public static final int listMode = 2131296622;
        public static final int list_item = 2131296623;
        public static final int message = 2131296642;
        public static final int multiply = 2131296669;
        public static final int none = 2131296677;
        public static final int normal = 2131296678;
        public static final int notification_access_d_step1 = 2131296679;
        public static final int notification_access_d_step2 = 2131296680;
        public static final int notification_access_step1 = 2131296681;
        public static final int notification_access_step2 = 2131296682;
        public static final int notification_background = 2131296684;
        public static final int notification_main_column = 2131296686;
        public static final int notification_main_column_container = 2131296687;
        public static final int notify_title = 2131296691;
        public static final int ok = 2131296692;
        public static final int parentPanel = 2131296712;
        public static final int pre_guid = 2131296716;
        public static final int progress_circular = 2131296719;
        public static final int progress_horizontal = 2131296720;
        public static final int radio = 2131296733;
        public static final int right_icon = 2131296748;
        public static final int right_side = 2131296749;
        public static final int screen = 2131296759;
        public static final int scrollIndicatorDown = 2131296761;
        public static final int scrollIndicatorUp = 2131296762;
        public static final int scrollView = 2131296763;
        public static final int search_badge = 2131296768;
        public static final int search_bar = 2131296769;
        public static final int search_button = 2131296770;
        public static final int search_close_btn = 2131296771;
        public static final int search_edit_frame = 2131296772;
        public static final int search_go_btn = 2131296774;
        public static final int search_mag_icon = 2131296775;
        public static final int search_plate = 2131296776;
        public static final int search_src_text = 2131296777;
        public static final int search_voice_btn = 2131296778;
        public static final int select_dialog_listview = 2131296780;
        public static final int shortcut = 2131296810;
        public static final int spacer = 2131296834;
        public static final int split_action_bar = 2131296836;
        public static final int src_atop = 2131296837;
        public static final int src_in = 2131296838;
        public static final int src_over = 2131296839;
        public static final int submenuarrow = 2131296846;
        public static final int submit_area = 2131296847;
        public static final int system_guide_layer = 2131296946;
        public static final int system_guide_layer_notify = 2131296947;
        public static final int tabMode = 2131296948;
        public static final int tag_transition_group = 2131296950;
        public static final int text = 2131296951;
        public static final int text2 = 2131296953;
        public static final int textSpacerNoButtons = 2131296954;
        public static final int textSpacerNoTitle = 2131296955;
        public static final int time = 2131296960;
        public static final int title = 2131296962;
        public static final int titleDividerNoCustom = 2131296963;
        public static final int title_template = 2131296966;
        public static final int topPanel = 2131296975;
        public static final int tv_enable_service = 2131296985;
        public static final int tv_enable_service_notify = 2131296986;
        public static final int tv_reopen_notify_description = 2131296987;
        public static final int tv_reopen_notify_description_notify = 2131296988;
        public static final int uniform = 2131297002;
        public static final int up = 2131297003;
        public static final int wrap_content = 2131297020;
    }

    public static final class layout {

        public static final int abc_action_bar_title_item = 2131427328;

        public static final int abc_action_bar_up_container = 2131427329;

        public static final int abc_action_menu_item_layout = 2131427330;

        public static final int abc_action_menu_layout = 2131427331;

        public static final int abc_action_mode_bar = 2131427332;

        public static final int abc_action_mode_close_item_material = 2131427333;

        public static final int abc_activity_chooser_view = 2131427334;

        public static final int abc_activity_chooser_view_list_item = 2131427335;

        public static final int abc_alert_dialog_button_bar_material = 2131427336;

        public static final int abc_alert_dialog_material = 2131427337;

        public static final int abc_alert_dialog_title_material = 2131427338;

        public static final int abc_dialog_title_material = 2131427339;

        public static final int abc_expanded_menu_layout = 2131427340;

        public static final int abc_list_menu_item_checkbox = 2131427341;

        public static final int abc_list_menu_item_icon = 2131427342;

        public static final int abc_list_menu_item_layout = 2131427343;

        public static final int abc_list_menu_item_radio = 2131427344;

        public static final int abc_popup_menu_header_item_layout = 2131427345;

        public static final int abc_popup_menu_item_layout = 2131427346;

        public static final int abc_screen_content_include = 2131427347;

        public static final int abc_screen_simple = 2131427348;

        public static final int abc_screen_simple_overlay_action_mode = 2131427349;

        public static final int abc_screen_toolbar = 2131427350;

        public static final int abc_search_dropdown_item_icons_2line = 2131427351;

        public static final int abc_search_view = 2131427352;

        public static final int abc_select_dialog_material = 2131427353;

        public static final int notification_action = 2131427469;

        public static final int notification_action_tombstone = 2131427470;

        public static final int notification_enable_guide = 2131427471;

        public static final int notification_template_custom_big = 2131427479;

        public static final int notification_template_icon_group = 2131427480;

        public static final int notification_template_part_chronometer = 2131427484;

        public static final int notification_template_part_time = 2131427485;

        public static final int select_dialog_item_material = 2131427507;

        public static final int select_dialog_multichoice_material = 2131427509;

        public static final int select_dialog_singlechoice_material = 2131427511;

        public static final int social_mask_guide_activity = 2131427514;

        public static final int support_simple_spinner_dropdown_item = 2131427518;

        public static final int tooltip = 2131427566;
    }

    public static final class string {
        public static final int abc_action_bar_home_description = 2131689472;

        public static final int abc_action_bar_up_description = 2131689473;

        public static final int abc_action_menu_overflow_description = 2131689474;

        public static final int abc_action_mode_done = 2131689475;

        public static final int abc_activity_chooser_view_see_all = 2131689476;

        public static final int abc_activitychooserview_choose_application = 2131689477;

        public static final int abc_capital_off = 2131689478;

        public static final int abc_capital_on = 2131689479;

        public static final int abc_font_family_body_1_material = 2131689480;

        public static final int abc_font_family_body_2_material = 2131689481;

        public static final int abc_font_family_button_material = 2131689482;

        public static final int abc_font_family_caption_material = 2131689483;

        public static final int abc_font_family_display_1_material = 2131689484;

        public static final int abc_font_family_display_2_material = 2131689485;

        public static final int abc_font_family_display_3_material = 2131689486;

        public static final int abc_font_family_display_4_material = 2131689487;

        public static final int abc_font_family_headline_material = 2131689488;

        public static final int abc_font_family_menu_material = 2131689489;

        public static final int abc_font_family_subhead_material = 2131689490;

        public static final int abc_font_family_title_material = 2131689491;

        public static final int abc_search_hint = 2131689492;

        public static final int abc_searchview_description_clear = 2131689493;

        public static final int abc_searchview_description_query = 2131689494;

        public static final int abc_searchview_description_search = 2131689495;

        public static final int abc_searchview_description_submit = 2131689496;

        public static final int abc_searchview_description_voice = 2131689497;

        public static final int abc_shareactionprovider_share_with = 2131689498;

        public static final int abc_shareactionprovider_share_with_application = 2131689499;

        public static final int abc_toolbar_collapse_description = 2131689500;

        public static final int app_name_ns = 2131689513;

        public static final int guide_message_notify_enable_toast = 2131689749;

        public static final int notify_guide_appname = 2131689847;

        public static final int notify_guide_height_1 = 2131689848;

        public static final int notify_guide_height_2 = 2131689849;

        public static final int notify_guide_height_3 = 2131689850;

        public static final int notify_guide_low_1 = 2131689851;

        public static final int notify_guide_low_step1 = 2131689852;

        public static final int notify_guide_low_step2 = 2131689853;

        public static final int received_new_notice_ex = 2131689993;

        public static final int search_menu_title = 2131690027;

        public static final int status_bar_notification_info_overflow = 2131690079;

        public static final int swipe_guide_float_tip_usage_stat = 2131690167;

        public static final int swipe_guide_mask_enable = 2131690169;

        public static final int swipe_guide_mask_tips = 2131690170;

        public static final int swipe_notification_guide_teach_title = 2131690175;

        public static final int x_received_notice = 2131690256;

    }

}
