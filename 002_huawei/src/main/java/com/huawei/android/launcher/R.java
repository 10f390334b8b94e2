package com.huawei.android.launcher;

public final class R {
	public static final class array {
		public static final int effectArray = 2131099648;
		public static final int navbar_search_direction_descriptions = 2131099652;
		public static final int navbar_search_target_descriptions = 2131099651;
		public static final int navbar_search_targets = 2131099650;
		public static final int random_choose_from = 2131099656;
		public static final int random_time = 2131099653;
		public static final int random_time_sec = 2131099654;
		public static final int select_form = 2131099655;
		public static final int simpleIconBgArray = 2131099649;
	}

	public static final class attr {
		public static final int allowScaling = 2130772034;
		public static final int alwaysTrackFinger = 2130772031;
		public static final int appCellCountX = 2130771994;
		public static final int appCellCountY = 2130771995;
		public static final int appid = 2130772014;
		public static final int blurColor = 2130771983;
		public static final int cellCountX = 2130771972;
		public static final int cellCountY = 2130771973;
		public static final int cellHeight = 2130771975;
		public static final int cellWidth = 2130771974;
		public static final int className = 2130772002;
		public static final int container = 2130772004;
		public static final int defaultScreen = 2130771971;
		public static final int direction = 2130771968;
		public static final int directionDescriptions = 2130772021;
		public static final int displayMode = 2130772017;
		public static final int drawIdentifier = 2130771969;
		public static final int feedbackCount = 2130772030;
		public static final int firstItemOffset = 2130772032;
		public static final int folderTitle = 2130772011;
		public static final int glowBackground = 2130772037;
		public static final int glowRadius = 2130772027;
		public static final int gravity = 2130772018;
		public static final int handleDrawable = 2130772022;
		public static final int heightGap = 2130771977;
		public static final int icon = 2130772010;
		public static final int iconPackage = 2130772016;
		public static final int iconResource = 2130772015;
		public static final int innerRadius = 2130772025;
		public static final int keyCode = 2130772035;
		public static final int keyRepeat = 2130772036;
		public static final int magneticTargets = 2130772033;
		public static final int maxAppCellCountX = 2130771996;
		public static final int maxAppCellCountY = 2130771997;
		public static final int maxGap = 2130771978;
		public static final int outerRadius = 2130772026;
		public static final int outerRingDrawable = 2130772023;
		public static final int outlineColor = 2130771984;
		public static final int packageName = 2130772003;
		public static final int pageLayoutHeightGap = 2130771986;
		public static final int pageLayoutPaddingBottom = 2130771988;
		public static final int pageLayoutPaddingLeft = 2130771989;
		public static final int pageLayoutPaddingRight = 2130771990;
		public static final int pageLayoutPaddingTop = 2130771987;
		public static final int pageLayoutWidthGap = 2130771985;
		public static final int pageSpacing = 2130771991;
		public static final int pointDrawable = 2130772024;
		public static final int screen = 2130772005;
		public static final int scrollIndicatorPaddingLeft = 2130771992;
		public static final int scrollIndicatorPaddingRight = 2130771993;
		public static final int shadowEnable = 2130771970;
		public static final int snapMargin = 2130772029;
		public static final int sourceImageViewId = 2130771982;
		public static final int spanX = 2130772008;
		public static final int spanY = 2130772009;
		public static final int strokeColor = 2130771979;
		public static final int strokeTextColor = 2130771980;
		public static final int strokeWidth = 2130771981;
		public static final int targetDescriptions = 2130772020;
		public static final int targetDrawables = 2130772019;
		public static final int title = 2130772012;
		public static final int uri = 2130772013;
		public static final int vibrationDuration = 2130772028;
		public static final int widgetCellHeightGap = 2130771999;
		public static final int widgetCellWidthGap = 2130771998;
		public static final int widgetCountX = 2130772000;
		public static final int widgetCountY = 2130772001;
		public static final int widthGap = 2130771976;
		public static final int x = 2130772006;
		public static final int y = 2130772007;
	}

	public static final class bool {
		public static final int config_customeApplicationUninstall = 2131296260;
		public static final int config_dockIcon_zoom = 2131296263;
		public static final int config_hardwareAccelerated = 2131296256;
		public static final int config_largeHeap = 2131296257;
		public static final int config_useDropTargetDownTransition = 2131296258;
		public static final int config_workspaceFadeAdjacentScreens = 2131296259;
		public static final int folder_app_text_shadow = 2131296262;
		public static final int is_bigIcon_theme = 2131296264;
		public static final int sys_launcher_alwayscache = 2131296261;
	}

	public static final class color {
		public static final int appwidget_error_color = 2131230724;
		public static final int bitmap_outline_color = 2131230747;
		public static final int bubble_dark_background = 2131230723;
		public static final int delete_target_hover_tint = 2131230720;
		public static final int drag_view_multiply_color = 2131230722;
		public static final int folder_app_text_color = 2131230728;
		public static final int folder_app_text_shadowColor = 2131230731;
		public static final int folder_background_simple = 2131230749;
		public static final int folder_icon_text_simple = 2131230750;
		public static final int folderadd_text_color = 2131230746;
		public static final int folderadd_text_shadowColor = 2131230732;
		public static final int info_target_hover_tint = 2131230721;
		public static final int limit_power_launcher_background = 2131230755;
		public static final int long_press_tip_color = 2131230753;
		public static final int no_searche_result = 2131230743;
		public static final int popup_window_bg_color = 2131230745;
		public static final int popup_window_text_color = 2131230744;
		public static final int rearrange_text_color = 2131230754;
		public static final int share_target_hover_tint = 2131230748;
		public static final int share_text_color = 2131230733;
		public static final int simple_appTitle_textColor = 2131230739;
		public static final int simple_appUnRead_textColor = 2131230740;
		public static final int simple_editDown_textColor = 2131230738;
		public static final int simple_home_add_application = 2131230751;
		public static final int simple_popup_window_bg_color = 2131230737;
		public static final int simple_popup_window_text_color = 2131230736;
		public static final int voice_assistant_style = 2131230752;
		public static final int white = 2131230727;
		public static final int widget_dims_color = 2131230742;
		public static final int widget_name_color = 2131230741;
		public static final int widget_normal_tab_text_color = 2131230734;
		public static final int widget_selected_tab_text_color = 2131230735;
		public static final int workspace_all_apps_and_delete_zone_text_color = 2131230725;
		public static final int workspace_all_apps_and_delete_zone_text_shadow_color = 2131230726;
		public static final int workspace_app_text_color = 2131230729;
		public static final int workspace_app_text_shadowColor = 2131230730;
	}

	public static final class dimen {
		public static final int addWidget_header_margin_left = 2131493079;
		public static final int addWidget_header_margin_top = 2131493080;
		public static final int addWidget_pageCount_height = 2131493076;
		public static final int addWidget_subtab_height = 2131493077;
		public static final int addWidget_subtab_width = 2131493078;
		public static final int add_app_button_height = 2131492886;
		public static final int add_app_cell_height = 2131492881;
		public static final int add_app_cell_width = 2131492882;
		public static final int add_app_edit_text_padding = 2131492884;
		public static final int add_app_grid_margin_top = 2131492885;
		public static final int add_app_grid_padding = 2131492883;
		public static final int add_app_search_padding = 2131492887;
		public static final int add_app_search_view_padding = 2131492888;
		public static final int add_app_title_padding_bottom = 2131492890;
		public static final int add_bubble_drawable_padding = 2131492892;
		public static final int addapp_subtab_width = 2131492880;
		public static final int addbutton_margin_right = 2131493044;
		public static final int all_apps_button_vertical_padding = 2131493117;
		public static final int app_big_icon_size = 2131492939;
		public static final int app_icon_drawable_padding = 2131492927;
		public static final int app_icon_padding_bottom = 2131492930;
		public static final int app_icon_padding_left = 2131492928;
		public static final int app_icon_padding_right = 2131492929;
		public static final int app_icon_padding_top = 2131492926;
		public static final int app_icon_size = 2131492938;
		public static final int app_icon_text_size = 2131492931;
		public static final int app_inner_icon_size = 2131492940;
		public static final int app_widget_preview_padding_left = 2131493081;
		public static final int app_widget_preview_padding_top = 2131493082;
		public static final int apps_customize_cell_height = 2131492942;
		public static final int apps_customize_cell_width = 2131492941;
		public static final int apps_customize_max_gap = 2131492943;
		public static final int apps_customize_pageLayoutHeightGap = 2131493108;
		public static final int apps_customize_pageLayoutPaddingBottom = 2131493110;
		public static final int apps_customize_pageLayoutPaddingLeft = 2131493111;
		public static final int apps_customize_pageLayoutPaddingRight = 2131493112;
		public static final int apps_customize_pageLayoutPaddingTop = 2131493109;
		public static final int apps_customize_pageLayoutWidthGap = 2131493107;
		public static final int apps_customize_pane_height = 2131492999;
		public static final int apps_customize_widget_cell_height_gap = 2131492945;
		public static final int apps_customize_widget_cell_width_gap = 2131492944;
		public static final int avoid_mistouch_offset = 2131493087;
		public static final int big_icon_folder_interval = 2131492963;
		public static final int big_icon_interval = 2131492962;
		public static final int button_bar_height = 2131492946;
		public static final int button_bar_height_bottom_padding = 2131492948;
		public static final int button_bar_height_plus_padding = 2131492951;
		public static final int button_bar_height_top_padding = 2131492947;
		public static final int button_bar_width_left_padding = 2131492949;
		public static final int button_bar_width_right_padding = 2131492950;
		public static final int button_divider_height = 2131492989;
		public static final int cell_layout_bottom_padding_land = 2131493016;
		public static final int cell_layout_bottom_padding_port = 2131493015;
		public static final int cell_layout_left_padding_land = 2131493010;
		public static final int cell_layout_left_padding_port = 2131493009;
		public static final int cell_layout_right_padding_land = 2131493012;
		public static final int cell_layout_right_padding_port = 2131493011;
		public static final int cell_layout_top_padding_land = 2131493014;
		public static final int cell_layout_top_padding_port = 2131493013;
		public static final int celllayout_minus_margin_right = 2131493038;
		public static final int celllayout_minus_margin_top = 2131493037;
		public static final int customizeNumSize = 2131492973;
		public static final int default_app_widget_padding_bottom = 2131492969;
		public static final int default_app_widget_padding_left = 2131492966;
		public static final int default_app_widget_padding_right = 2131492968;
		public static final int default_app_widget_padding_top = 2131492967;
		public static final int delete_padding_bottom = 2131492957;
		public static final int dialog_button_height = 2131493101;
		public static final int dialog_height_zoom = 2131493098;
		public static final int dialog_title_height = 2131493100;
		public static final int dialog_width_zoom = 2131493099;
		public static final int divide_line_height = 2131492891;
		public static final int dragViewOffsetX = 2131492955;
		public static final int dragViewOffsetX_dragOver = 2131493052;
		public static final int dragViewOffsetY = 2131492956;
		public static final int dragViewOffsetY_dragOver = 2131493053;
		public static final int drag_bitmap_padding = 2131493097;
		public static final int drop_target_drag_padding = 2131492952;
		public static final int edit_done_button_height = 2131492893;
		public static final int eidttext_margin_left = 2131493006;
		public static final int empty_result_margin_top = 2131492895;
		public static final int external_drop_icon_rect_radius = 2131493116;
		public static final int folderAdd_LayerInsetOffsetXY = 2131493061;
		public static final int folder_add_grid_padding_left = 2131493051;
		public static final int folder_add_verticalSpacing = 2131493050;
		public static final int folder_app_icon_padding_top = 2131492971;
		public static final int folder_background_scale_size = 2131493040;
		public static final int folder_bubble_drawable_padding = 2131492897;
		public static final int folder_cell_height = 2131492875;
		public static final int folder_cell_height_simple = 2131492920;
		public static final int folder_cell_width = 2131492874;
		public static final int folder_cell_width_simple = 2131492919;
		public static final int folder_celllayout_margin_bottom = 2131493049;
		public static final int folder_celllayout_padding_bottom = 2131493048;
		public static final int folder_celllayout_padding_top = 2131493047;
		public static final int folder_celllayout_top_padding = 2131493088;
		public static final int folder_header_height = 2131493005;
		public static final int folder_height_extra = 2131493003;
		public static final int folder_height_gap = 2131492961;
		public static final int folder_icon_drawable_padding = 2131492935;
		public static final int folder_icon_padding_bottom = 2131492934;
		public static final int folder_icon_padding_left = 2131492925;
		public static final int folder_icon_padding_right = 2131492933;
		public static final int folder_icon_padding_top = 2131492932;
		public static final int folder_name_offsety = 2131493093;
		public static final int folder_padding_bottom = 2131493004;
		public static final int folder_padding_top = 2131493046;
		public static final int folder_preview_edge_margin = 2131493096;
		public static final int folder_preview_icon_gap = 2131493095;
		public static final int folder_preview_padding = 2131492959;
		public static final int folder_preview_size = 2131492958;
		public static final int folder_text_margin_top_big = 2131493002;
		public static final int folder_width_gap = 2131492960;
		public static final int folderadd_item_height = 2131493058;
		public static final int folderadd_item_paddingTop = 2131493059;
		public static final int glowpadview_glow_radius = 2131493073;
		public static final int glowpadview_inner_radius = 2131493074;
		public static final int hat_tip_drawable_padding = 2131493094;
		public static final int hotseat_cell_height = 2131492921;
		public static final int hotseat_cell_width = 2131492878;
		public static final int hotseat_fiveIcon_width_buffer = 2131493041;
		public static final int hotseat_height_gap = 2131492923;
		public static final int hotseat_padding_leftOrRight = 2131493042;
		public static final int hotseat_width_gap = 2131492922;
		public static final int icon_shadow_offsetY = 2131492972;
		public static final int lock_screen_wallpaper_select_item_height = 2131493035;
		public static final int lock_screen_wallpaper_select_item_textsize = 2131493036;
		public static final int mark_icon_xoffset = 2131492974;
		public static final int max_distance_folder_creation_factor = 2131493057;
		public static final int max_distance_folder_creation_factor_4 = 2131493055;
		public static final int max_distance_folder_creation_factor_5 = 2131493056;
		public static final int max_distance_for_folder_creation_dock_maxcount_extra = 2131493027;
		public static final int max_distance_for_folder_creation_dock_normal = 2131493054;
		public static final int max_distance_for_folder_creation_extra = 2131493026;
		public static final int multi_touch_distance = 2131492970;
		public static final int navbar_search_outerring_diameter = 2131493071;
		public static final int navbar_search_outerring_radius = 2131493070;
		public static final int navbar_search_panel_height = 2131493069;
		public static final int navbar_search_snap_margin = 2131493068;
		public static final int navbar_search_up_threshhold = 2131493072;
		public static final int navigation_bar_deadzone_size = 2131493066;
		public static final int navigation_bar_size = 2131493064;
		public static final int navigation_key_width = 2131493065;
		public static final int navigation_margin_bottom = 2131492998;
		public static final int navigation_menu_key_width = 2131493067;
		public static final int point_navigation_double_numberx = 2131492993;
		public static final int point_navigation_numbery = 2131492991;
		public static final int point_navigation_single_numberx = 2131492992;
		public static final int point_navigation_space = 2131492994;
		public static final int point_navigation_space_long = 2131492997;
		public static final int point_navigation_start_y = 2131492988;
		public static final int point_navigation_start_y_simple = 2131492901;
		public static final int point_navigation_textsize = 2131492990;
		public static final int popup_window_text_size = 2131492909;
		public static final int preference_margin_bottom = 2131493034;
		public static final int preference_margin_left = 2131493031;
		public static final int preference_margin_right = 2131493032;
		public static final int preference_margin_top = 2131493033;
		public static final int prespective_scale_factor = 2131493039;
		public static final int qsb_bar_height = 2131492865;
		public static final int qsb_bar_height_inset = 2131492864;
		public static final int qsb_padding_left = 2131492866;
		public static final int qsb_padding_right = 2131492867;
		public static final int remove_drawable_padding = 2131492894;
		public static final int result_font_size = 2131492896;
		public static final int scaled_outer_blur_factor = 2131493043;
		public static final int scroll_zone = 2131492954;
		public static final int search_bar_height = 2131492868;
		public static final int search_height = 2131492889;
		public static final int search_no_results_paddingTop = 2131493113;
		public static final int search_view_margin_right = 2131493083;
		public static final int search_view_margin_right_bg = 2131493084;
		public static final int simple_bubble_text_size = 2131492907;
		public static final int simple_bubble_title_margin_bottom = 2131492911;
		public static final int simple_bubble_title_margin_side = 2131492910;
		public static final int simple_bubble_unread_text_margin_bottom = 2131492912;
		public static final int simple_folder_icon_padding_left = 2131492905;
		public static final int simple_folder_icon_padding_top = 2131492906;
		public static final int simple_folder_preview_height = 2131492916;
		public static final int simple_folder_preview_padding = 2131492914;
		public static final int simple_folder_preview_size = 2131492913;
		public static final int simple_folder_preview_width = 2131492915;
		public static final int simple_unread_textsize = 2131492908;
		public static final int simple_unread_textsize_small = 2131492917;
		public static final int simple_workspace_shrink_translation_y = 2131492879;
		public static final int small_card_deviation = 2131493089;
		public static final int small_card_margin_top = 2131493001;
		public static final int small_card_padding_right = 2131493000;
		public static final int small_card_page_space = 2131493075;
		public static final int small_icon_folder_interval = 2131492965;
		public static final int small_icon_interval = 2131492964;
		public static final int small_wallpaper_height = 2131493030;
		public static final int small_wallpaper_width = 2131493029;
		public static final int status_bar_height_zoom = 2131492953;
		public static final int tempmargin = 2131493060;
		public static final int text_size_in_rawpixel = 2131493025;
		public static final int tip_number_margin_bottom = 2131492996;
		public static final int tip_number_size = 2131492995;
		public static final int toolbar_button_horizontal_padding = 2131492937;
		public static final int toolbar_button_vertical_padding = 2131492936;
		public static final int top_to_parent_deviation = 2131493090;
		public static final int unread_info_padding = 2131492918;
		public static final int use_big_icon_size = 2131492987;
		public static final int wallpaper_item_to_bottom = 2131493086;
		public static final int wallpaper_item_to_top = 2131493085;
		public static final int workspace_bottom_padding = 2131493105;
		public static final int workspace_card_margin_top = 2131493028;
		public static final int workspace_cell_gap_simple = 2131492904;
		public static final int workspace_cell_height = 2131492870;
		public static final int workspace_cell_height_by_navibar = 2131493063;
		public static final int workspace_cell_height_land = 2131493019;
		public static final int workspace_cell_height_port = 2131493020;
		public static final int workspace_cell_height_simple = 2131492903;
		public static final int workspace_cell_width = 2131492869;
		public static final int workspace_cell_width_land = 2131493017;
		public static final int workspace_cell_width_port = 2131493018;
		public static final int workspace_cell_width_simple = 2131492902;
		public static final int workspace_content_large_only_top_margin = 2131493115;
		public static final int workspace_divider_padding_left = 2131492876;
		public static final int workspace_divider_padding_right = 2131492877;
		public static final int workspace_height_gap = 2131492872;
		public static final int workspace_height_gap_land = 2131493023;
		public static final int workspace_height_gap_port = 2131493024;
		public static final int workspace_left_padding = 2131493102;
		public static final int workspace_left_padding_simple = 2131492899;
		public static final int workspace_long_app_cling_left = 2131493007;
		public static final int workspace_long_app_cling_top = 2131493008;
		public static final int workspace_margin_right = 2131493092;
		public static final int workspace_max_gap = 2131492873;
		public static final int workspace_overscroll_drawable_padding = 2131492924;
		public static final int workspace_page_spacing = 2131493106;
		public static final int workspace_right_padding = 2131493103;
		public static final int workspace_right_padding_simple = 2131492900;
		public static final int workspace_top_padding = 2131493104;
		public static final int workspace_top_padding_simple = 2131492898;
		public static final int workspace_width_gap = 2131492871;
		public static final int workspace_width_gap_land = 2131493021;
		public static final int workspace_width_gap_port = 2131493022;
		public static final int zoom_cellLayout_tranX = 2131492985;
		public static final int zoom_cellLayout_tranY = 2131492986;
		public static final int zoom_content_extra_offset_x = 2131492984;
		public static final int zoom_content_extra_offset_y = 2131493091;
		public static final int zoom_customize_max_gap = 2131492981;
		public static final int zoom_customize_pageLayoutHeightGap = 2131492979;
		public static final int zoom_customize_pageLayoutPaddingBottom = 2131492977;
		public static final int zoom_customize_pageLayoutPaddingLeft = 2131492975;
		public static final int zoom_customize_pageLayoutPaddingRight = 2131492976;
		public static final int zoom_customize_pageLayoutPaddingTop = 2131492978;
		public static final int zoom_customize_pageLayoutWidthGap = 2131492980;
		public static final int zoom_delete_area_offset_xy = 2131493045;
		public static final int zoom_padding_left = 2131493114;
		public static final int zoom_show_heigth = 2131492983;
		public static final int zoom_show_heigth_by_navibar = 2131493062;
		public static final int zoom_show_width = 2131492982;
	}

	public static final class drawable {
		public static final int ab_bottom = 2130837504;
		public static final int ab_bottom_pressed = 2130837505;
		public static final int add = 2130837506;
		public static final int add_widget_tips_arrow = 2130837507;
		public static final int add_widget_tips_hand = 2130837508;
		public static final int add_widgets_port = 2130837509;
		public static final int app_bg_icons = 2130837510;
		public static final int apps_customize_bg = 2130837511;
		public static final int arrow_left = 2130837512;
		public static final int arrow_right = 2130837513;
		public static final int bg_add_concact = 2130837514;
		public static final int bg_add_contact = 2130837515;
		public static final int bg_add_widget = 2130837516;
		public static final int bg_appwidget_error = 2130837517;
		public static final int bg_blue = 2130837518;
		public static final int bg_bubble_text_view_shadow = 2130837519;
		public static final int bg_call = 2130837520;
		public static final int bg_concact = 2130837521;
		public static final int bg_contact = 2130837522;
		public static final int bg_darkblue = 2130837523;
		public static final int bg_folder = 2130837524;
		public static final int bg_greenblue = 2130837525;
		public static final int bg_grey = 2130837526;
		public static final int bg_grey_light = 2130837527;
		public static final int bg_icon_pressed = 2130837528;
		public static final int bg_olive = 2130837529;
		public static final int bg_pressed = 2130837530;
		public static final int bg_purple = 2130837531;
		public static final int bg_red = 2130837532;
		public static final int bg_text = 2130837533;
		public static final int bg_zoom_default_normal = 2130837534;
		public static final int bg_zoom_default_selected = 2130837535;
		public static final int btn_check_off = 2130837536;
		public static final int btn_check_on = 2130837537;
		public static final int btq_dr_1 = 2130837538;
		public static final int btq_dr_2 = 2130837539;
		public static final int btq_dr_3 = 2130837540;
		public static final int btq_dr_4 = 2130837541;
		public static final int btq_dr_5 = 2130837542;
		public static final int btq_dr_6 = 2130837543;
		public static final int btq_dr_nitifi_downloading_anim = 2130837544;
		public static final int celllayout_minus = 2130837545;
		public static final int click_circle = 2130837546;
		public static final int contact_avatar_mask = 2130837547;
		public static final int corner = 2130837548;
		public static final int corner_pressed = 2130837549;
		public static final int default_widget_preview_holo = 2130837550;
		public static final int divider_horizontal_gray = 2130837551;
		public static final int divider_launcher_holo = 2130837552;
		public static final int download_cancel_button_selector = 2130837553;
		public static final int edit_button_background = 2130837554;
		public static final int edit_done_button = 2130837555;
		public static final int edit_done_button_pressed = 2130837556;
		public static final int edit_move_icon_port = 2130837557;
		public static final int edit_uninstall_icon_port = 2130837558;
		public static final int focusable_view_bg = 2130837559;
		public static final int focused_bg = 2130837560;
		public static final int folder_add_icon = 2130837561;
		public static final int folder_add_icon_pressed = 2130837562;
		public static final int folder_bg = 2130837563;
		public static final int folder_edit = 2130837564;
		public static final int folder_left_res = 2130837565;
		public static final int folder_open = 2130837566;
		public static final int folder_right_res = 2130837567;
		public static final int folder_right_res_down = 2130837568;
		public static final int gardening_crosshairs = 2130837569;
		public static final int grid_selector = 2130837570;
		public static final int home_edit_screen_thumbnail_normal = 2130837571;
		public static final int home_pinch_in_gesture = 2130837572;
		public static final int homescreen_blue_normal_holo = 2130837573;
		public static final int homescreen_blue_strong_holo = 2130837574;
		public static final int hotseat_bg_panel = 2130837575;
		public static final int hotseat_scrubber_holo = 2130837576;
		public static final int ic_add = 2130837577;
		public static final int ic_browser = 2130837578;
		public static final int ic_calculator = 2130837579;
		public static final int ic_call = 2130837580;
		public static final int ic_camera = 2130837581;
		public static final int ic_change_cells_home = 2130837582;
		public static final int ic_clock = 2130837583;
		public static final int ic_downlaod_cancel_normal_holo = 2130837584;
		public static final int ic_download_delete = 2130837585;
		public static final int ic_edit_home = 2130837586;
		public static final int ic_email = 2130837587;
		public static final int ic_exit = 2130837588;
		public static final int ic_flashlight = 2130837589;
		public static final int ic_fm = 2130837590;
		public static final int ic_gallery = 2130837591;
		public static final int ic_google_map = 2130837592;
		public static final int ic_google_play = 2130837593;
		public static final int ic_home_all_apps_holo_white = 2130837594;
		public static final int ic_home_search_normal_holo = 2130837595;
		public static final int ic_home_voice_search_holo = 2130837596;
		public static final int ic_icon_down = 2130837597;
		public static final int ic_infosign = 2130837598;
		public static final int ic_infosign_1 = 2130837599;
		public static final int ic_infosign_2 = 2130837600;
		public static final int ic_infosign_3 = 2130837601;
		public static final int ic_launcher = 2130837602;
		public static final int ic_launcher_application = 2130837603;
		public static final int ic_launcher_clear_active_holo = 2130837604;
		public static final int ic_launcher_clear_active_holo_bg = 2130837605;
		public static final int ic_launcher_clear_normal_holo = 2130837606;
		public static final int ic_launcher_clear_normal_holo_bg = 2130837607;
		public static final int ic_launcher_home = 2130837608;
		public static final int ic_launcher_info_active_holo = 2130837609;
		public static final int ic_launcher_info_normal_holo = 2130837610;
		public static final int ic_launcher_search_bg = 2130837611;
		public static final int ic_launcher_search_normal = 2130837612;
		public static final int ic_launcher_search_pressed = 2130837613;
		public static final int ic_launcher_shake = 2130837614;
		public static final int ic_launcher_share_active_holo = 2130837615;
		public static final int ic_launcher_share_active_holo_bg = 2130837616;
		public static final int ic_launcher_share_normal_holo = 2130837617;
		public static final int ic_lockscreen_glowdot = 2130837618;
		public static final int ic_message = 2130837619;
		public static final int ic_music = 2130837620;
		public static final int ic_no_applications = 2130837621;
		public static final int ic_notes = 2130837622;
		public static final int ic_people = 2130837623;
		public static final int ic_popup_app = 2130837624;
		public static final int ic_popup_people = 2130837625;
		public static final int ic_remove = 2130837626;
		public static final int ic_setting = 2130837627;
		public static final int ic_shop = 2130837628;
		public static final int ic_style_home = 2130837629;
		public static final int ic_sysbar_back = 2130837630;
		public static final int ic_sysbar_hide = 2130837631;
		public static final int ic_sysbar_highlight = 2130837632;
		public static final int ic_sysbar_highlight_hide = 2130837633;
		public static final int ic_sysbar_home = 2130837634;
		public static final int ic_sysbar_menu = 2130837635;
		public static final int ic_sysbar_recent = 2130837636;
		public static final int ic_thumbnail = 2130837637;
		public static final int ic_transitions = 2130837638;
		public static final int ic_wallpaper = 2130837639;
		public static final int ic_widgets = 2130837640;
		public static final int icon_bg = 2130837641;
		public static final int icon_download_cn = 2130837642;
		public static final int icon_download_eg = 2130837643;
		public static final int icon_hispace = 2130837644;
		public static final int icon_hispace_press = 2130837645;
		public static final int icon_mask = 2130837646;
		public static final int icon_new_cn = 2130837647;
		public static final int icon_new_eg = 2130837648;
		public static final int info_target_selector = 2130837649;
		public static final int live_folder_hispace_button = 2130837650;
		public static final int live_folder_refresh_button = 2130837651;
		public static final int logo = 2130837652;
		public static final int mu_bt = 2130837653;
		public static final int navbar_search_outerring = 2130837654;
		public static final int navigation_spot_add_big = 2130837655;
		public static final int navigation_spot_add_small = 2130837656;
		public static final int navigation_spot_big = 2130837657;
		public static final int navigation_spot_off = 2130837658;
		public static final int navigation_spot_on = 2130837659;
		public static final int navigation_spot_small = 2130837660;
		public static final int overscroll_glow_left = 2130837661;
		public static final int overscroll_glow_right = 2130837662;
		public static final int pause = 2130837663;
		public static final int pop = 2130837664;
		public static final int portal_ring_inner_holo = 2130837665;
		public static final int portal_ring_rest = 2130837666;
		public static final int progress_animation = 2130837667;
		public static final int progress_bg = 2130837668;
		public static final int progress_bg_press = 2130837669;
		public static final int progress_on = 2130837670;
		public static final int rect_add = 2130837671;
		public static final int remove_target_selector = 2130837672;
		public static final int resume = 2130837673;
		public static final int search_bg_panel = 2130837674;
		public static final int search_frame = 2130837675;
		public static final int share_target_selector = 2130837676;
		public static final int simple_portal_ring_inner_holo = 2130837677;
		public static final int simple_workspace_background = 2130837678;
		public static final int sub_tab_normal_left = 2130837679;
		public static final int sub_tab_normal_right = 2130837680;
		public static final int sub_tab_press_left = 2130837681;
		public static final int sub_tab_press_right = 2130837682;
		public static final int sub_tab_selected_left = 2130837683;
		public static final int sub_tab_selected_right = 2130837684;
		public static final int subtab_style_left = 2130837685;
		public static final int subtab_style_right = 2130837686;
		public static final int tab_selected_focused_holo = 2130837687;
		public static final int tab_selected_holo = 2130837688;
		public static final int tab_selected_pressed_focused_holo = 2130837689;
		public static final int tab_selected_pressed_holo = 2130837690;
		public static final int tab_unselected_focused_holo = 2130837691;
		public static final int tab_unselected_holo = 2130837692;
		public static final int tab_unselected_pressed_focused_holo = 2130837693;
		public static final int tab_unselected_pressed_holo = 2130837694;
		public static final int tab_widget_indicator_selector = 2130837695;
		public static final int update_icon_cn = 2130837696;
		public static final int update_icon_eg = 2130837697;
		public static final int wallpaper_setting_title_icon = 2130837698;
		public static final int widget_resize_frame_holo = 2130837699;
		public static final int widget_resize_handle_bottom = 2130837700;
		public static final int widget_resize_handle_left = 2130837701;
		public static final int widget_resize_handle_right = 2130837702;
		public static final int widget_resize_handle_top = 2130837703;
		public static final int widgets_search_bg = 2130837704;
		public static final int widgets_search_normal = 2130837705;
		public static final int widgets_search_pressed = 2130837706;
		public static final int zoom_corner = 2130837707;
	}

	public static final class id {
		public static final int Button_add = 2131165344;
		public static final int Button_cloud = 2131165282;
		public static final int Button_refresh = 2131165280;
		public static final int add_widget_tips = 2131165206;
		public static final int addlist_textview = 2131165204;
		public static final int all_apps = 2131165201;
		public static final int all_apps_button = 2131165323;
		public static final int all_apps_divider = 2131165324;
		public static final int all_apps_scroll_view = 2131165207;
		public static final int all_apps_text = 2131165212;
		public static final int all_grid = 2131165213;
		public static final int all_result_app_grid = 2131165214;
		public static final int all_widgets = 2131165221;
		public static final int allapps = 2131165327;
		public static final int animation_buffer = 2131165229;
		public static final int app_icon = 2131165331;
		public static final int app_icon_bg = 2131165332;
		public static final int app_title = 2131165333;
		public static final int app_unread = 2131165334;
		public static final int application = 2131165216;
		public static final int application_folder = 2131165217;
		public static final int application_icon = 2131165218;
		public static final int apps_customize_header = 2131165220;
		public static final int apps_customize_hostview = 2131165219;
		public static final int apps_customize_pane_content = 2131165226;
		public static final int arrow_left = 2131165230;
		public static final int arrow_right = 2131165232;
		public static final int back = 2131165298;
		public static final int bg_dock = 2131165254;
		public static final int bottom = 2131165187;
		public static final int btn_group = 2131165200;
		public static final int bubble = 2131165338;
		public static final int cell1 = 2131165257;
		public static final int cell2 = 2131165258;
		public static final int cell3 = 2131165259;
		public static final int cell4 = 2131165260;
		public static final int cell5 = 2131165261;
		public static final int cell6 = 2131165262;
		public static final int cell7 = 2131165263;
		public static final int cell8 = 2131165264;
		public static final int cell9 = 2131165265;
		public static final int cell_add = 2131165347;
		public static final int cell_minus = 2131165346;
		public static final int center = 2131165194;
		public static final int center_horizontal = 2131165192;
		public static final int center_vertical = 2131165190;
		public static final int clip_horizontal = 2131165197;
		public static final int clip_vertical = 2131165196;
		public static final int content_framelayout = 2131165225;
		public static final int deadzone = 2131165293;
		public static final int delete_target_text = 2131165312;
		public static final int divider = 2131165348;
		public static final int dock_divider = 2131165266;
		public static final int dock_divider_simple = 2131165325;
		public static final int down_load = 2131165239;
		public static final int down_load_scroll_view = 2131165237;
		public static final int downloadAppcontent = 2131165238;
		public static final int downloaded_apps = 2131165202;
		public static final int downloaded_widgets = 2131165222;
		public static final int drag_layer = 2131165255;
		public static final int drag_target_bar = 2131165310;
		public static final int dynamicIconApp = 2131165241;
		public static final int dynamicIconFolder = 2131165242;
		public static final int edit_done_button = 2131165326;
		public static final int end = 2131165199;
		public static final int fill = 2131165195;
		public static final int fill_horizontal = 2131165193;
		public static final int fill_vertical = 2131165191;
		public static final int folder_bubble_textview = 2131165328;
		public static final int folder_content = 2131165283;
		public static final int folder_contentall = 2131165245;
		public static final int folder_divider_simple = 2131165336;
		public static final int folder_icon_name = 2131165247;
		public static final int folder_name = 2131165278;
		public static final int folderaddedapp = 2131165250;
		public static final int frameLayout1 = 2131165279;
		public static final int glow_pad_view = 2131165343;
		public static final int gride = 2131165205;
		public static final int hat_text = 2131165251;
		public static final int hat_tip = 2131165272;
		public static final int hide = 2131165299;
		public static final int home = 2131165297;
		public static final int home_paper = 2131165252;
		public static final int horizontal = 2131165185;
		public static final int hotseat = 2131165268;
		public static final int img = 2131165305;
		public static final int info_target_text = 2131165313;
		public static final int label = 2131165316;
		public static final int layout = 2131165253;
		public static final int left = 2131165188;
		public static final int linearlayout = 2131165277;
		public static final int livefolder_view = 2131165276;
		public static final int lock_paper = 2131165285;
		public static final int lockwallpaperitem_textview = 2131165284;
		public static final int long_press_item_del = 2131165286;
		public static final int long_press_item_move = 2131165287;
		public static final int market_textview = 2131165291;
		public static final int menu = 2131165295;
		public static final int nameTv = 2131165301;
		public static final int nav_buttons = 2131165294;
		public static final int navigation_bar = 2131165270;
		public static final int no_download_apps = 2131165240;
		public static final int no_download_text = 2131165337;
		public static final int no_downloads = 2131165227;
		public static final int no_results = 2131165228;
		public static final int open_btn = 2131165315;
		public static final int pageCount = 2131165231;
		public static final int paged_view_indicator = 2131165273;
		public static final int popuptext = 2131165308;
		public static final int popuptextview = 2131165307;
		public static final int press_rename = 2131165248;
		public static final int preview_background = 2131165246;
		public static final int progressBar = 2131165302;
		public static final int progressBar1 = 2131165281;
		public static final int progressBtn = 2131165304;
		public static final int progressImg = 2131165300;
		public static final int progressTv = 2131165303;
		public static final int provider = 2131165244;
		public static final int provider_icon = 2131165243;
		public static final int qsb_bar = 2131165269;
		public static final int qsb_search_bar = 2131165309;
		public static final int recent_apps = 2131165296;
		public static final int recent_apps_text = 2131165210;
		public static final int recently_used = 2131165211;
		public static final int remove_info = 2131165330;
		public static final int right = 2131165189;
		public static final int rot0 = 2131165292;
		public static final int scrollindicator_imageview = 2131165317;
		public static final int search_app = 2131165209;
		public static final int search_bg = 2131165208;
		public static final int search_bg_protect = 2131165342;
		public static final int search_button = 2131165318;
		public static final int search_button_container = 2131165321;
		public static final int search_divider = 2131165319;
		public static final int search_no_result = 2131165215;
		public static final int search_panel_container = 2131165341;
		public static final int search_widget = 2131165224;
		public static final int search_widget_bg = 2131165223;
		public static final int share_target_text = 2131165311;
		public static final int simple_bubble_view = 2131165329;
		public static final int simple_folder_preview = 2131165339;
		public static final int spinner_time = 2131165340;
		public static final int start = 2131165198;
		public static final int status_bar_touch_proxy = 2131165271;
		public static final int tip_num = 2131165274;
		public static final int top = 2131165186;
		public static final int tv_left = 2131165288;
		public static final int tv_middle = 2131165290;
		public static final int tv_press_add_more = 2131165249;
		public static final int tv_right = 2131165289;
		public static final int txt = 2131165306;
		public static final int update_btn = 2131165314;
		public static final int vertical = 2131165184;
		public static final int view_pager = 2131165203;
		public static final int voice_button = 2131165320;
		public static final int voice_button_container = 2131165322;
		public static final int widget_dims = 2131165234;
		public static final int widget_name = 2131165233;
		public static final int widget_preview = 2131165235;
		public static final int widgeterror_textview = 2131165236;
		public static final int workspace = 2131165256;
		public static final int workspace_screen = 2131165345;
		public static final int workspace_simple = 2131165275;
		public static final int workspace_simple_folder = 2131165335;
		public static final int zoom_customize_pane_content = 2131165267;
	}

	public static final class layout {
		public static final int add_app = 2130903040;
		public static final int add_list_item = 2130903041;
		public static final int add_list_view = 2130903042;
		public static final int add_widget_tip_cling = 2130903043;
		public static final int all_apps = 2130903044;
		public static final int application = 2130903045;
		public static final int application_folder = 2130903046;
		public static final int apps_customize_application = 2130903047;
		public static final int apps_customize_pane = 2130903048;
		public static final int apps_customize_widget = 2130903049;
		public static final int appwidget_error = 2130903050;
		public static final int download_apps = 2130903051;
		public static final int dynamic_application = 2130903052;
		public static final int dynamic_application_folder = 2130903053;
		public static final int external_widget_drop_list_item = 2130903054;
		public static final int folder_add = 2130903055;
		public static final int folder_icon = 2130903056;
		public static final int folder_tip_cling = 2130903057;
		public static final int folderadded_application = 2130903058;
		public static final int hat = 2130903059;
		public static final int home_wallpaper_item = 2130903060;
		public static final int hotseat = 2130903061;
		public static final int launcher = 2130903062;
		public static final int limit_powermode_launcher = 2130903063;
		public static final int live_folder = 2130903064;
		public static final int lock_screen_wallpaper_item = 2130903065;
		public static final int lock_screen_wallpaper_source = 2130903066;
		public static final int lock_wallpaper_item = 2130903067;
		public static final int long_press_item = 2130903068;
		public static final int long_press_tip_item = 2130903069;
		public static final int market_button = 2130903070;
		public static final int navigation_bar = 2130903071;
		public static final int notify_layout = 2130903072;
		public static final int piching_zoom_tip = 2130903073;
		public static final int popuptextview = 2130903074;
		public static final int qsb_bar = 2130903075;
		public static final int quickaction = 2130903076;
		public static final int rename_folder = 2130903077;
		public static final int screen_preview = 2130903078;
		public static final int scroll_indicator = 2130903079;
		public static final int search_bar = 2130903080;
		public static final int simple = 2130903081;
		public static final int simple_add_activity_application = 2130903082;
		public static final int simple_bubble_view = 2130903083;
		public static final int simple_edit_mode_hat = 2130903084;
		public static final int simple_folder = 2130903085;
		public static final int simple_folder_application = 2130903086;
		public static final int simple_folder_cellllayout = 2130903087;
		public static final int simple_folder_icon = 2130903088;
		public static final int small_card_navigation = 2130903089;
		public static final int spinner_preference = 2130903090;
		public static final int status_bar_search_panel = 2130903091;
		public static final int user_folder = 2130903092;
		public static final int workspace = 2130903093;
		public static final int workspace_divider = 2130903094;
		public static final int workspace_divider_simple = 2130903095;
		public static final int workspace_screen = 2130903096;
		public static final int workspace_screen_simple = 2130903097;
		public static final int workspace_simple = 2130903098;
	}

	public static final class string {
		public static final int SIM_Toolkit = 2131427467;
		public static final int about_sure = 2131427434;
		public static final int accessibility_all_apps_button = 2131427363;
		public static final int accessibility_back = 2131427487;
		public static final int accessibility_hide = 2131427491;
		public static final int accessibility_home = 2131427488;
		public static final int accessibility_menu = 2131427489;
		public static final int accessibility_recent = 2131427490;
		public static final int accessibility_search_button = 2131427361;
		public static final int accessibility_voice_search_button = 2131427362;
		public static final int activity_not_found = 2131427337;
		public static final int add_app_search_no_data = 2131427508;
		public static final int add_applications_simple = 2131427501;
		public static final int add_apps = 2131427499;
		public static final int add_dialog_title_simple = 2131427503;
		public static final int add_new_screen = 2131427384;
		public static final int add_people_simple = 2131427502;
		public static final int add_screen = 2131427392;
		public static final int add_widgets = 2131427427;
		public static final int all_apps = 2131427497;
		public static final int all_apps_button_label = 2131427356;
		public static final int allapps_first_show = 2131427416;
		public static final int app_downloading = 2131427442;
		public static final int app_name = 2131427334;
		public static final int application_checked = 2131427386;
		public static final int application_state_checked = 2131427388;
		public static final int application_state_unchecked = 2131427389;
		public static final int application_unchecked = 2131427387;
		public static final int apps_customize_apps_scroll_format = 2131427378;
		public static final int apps_customize_widgets_scroll_format = 2131427379;
		public static final int apps_merged_into_folder = 2131427485;
		public static final int box_effect = 2131427422;
		public static final int button_add_application = 2131427382;
		public static final int button_delete_screen = 2131427383;
		public static final int can_not_add_shortcut = 2131427512;
		public static final int cancel = 2131427436;
		public static final int cancel_action = 2131427347;
		public static final int cannot_add_to_other_folder = 2131427483;
		public static final int cannot_drag_message = 2131427482;
		public static final int check_zhihuiyun = 2131427446;
		public static final int choose_transition = 2131427426;
		public static final int choose_wallpaper = 2131427425;
		public static final int chooser_wallpaper = 2131427336;
		public static final int cloudfolder_items_limit = 2131427458;
		public static final int content_loading = 2131427453;
		public static final int cylinder_effect = 2131427471;
		public static final int default_add_folder_name = 2131427472;
		public static final int default_effect = 2131427418;
		public static final int default_folder_name = 2131427460;
		public static final int default_scroll_format = 2131427377;
		public static final int default_scroll_format_accessibility = 2131427380;
		public static final int delete_screen = 2131427391;
		public static final int delete_target_label = 2131427358;
		public static final int delete_target_uninstall_label = 2131427359;
		public static final int delete_zone_label_workspace = 2131427357;
		public static final int detail_fail = 2131427447;
		public static final int donwloadFailed = 2131427440;
		public static final int donwloadFailed_networkException = 2131427441;
		public static final int donwloadFailed_storageException = 2131427449;
		public static final int donwloadSuccess = 2131427451;
		public static final int downStop = 2131427457;
		public static final int download_apps = 2131427496;
		public static final int download_cloudapp = 2131427452;
		public static final int download_tab_label_lowercase = 2131427493;
		public static final int downloadingforyou = 2131427445;
		public static final int downnow = 2131427443;
		public static final int edit_home_mode = 2131427429;
		public static final int edit_mode_click_toast_text = 2131427506;
		public static final int edit_mode_done = 2131427507;
		public static final int edit_mode_pop_text = 2131427505;
		public static final int edit_thumbnail = 2131427428;
		public static final int effect_title = 2131427423;
		public static final int enter_edit_mode = 2131427390;
		public static final int enter_thumbnails = 2131427385;
		public static final int exit = 2131427517;
		public static final int exit_limit_power_mode_message = 2131427519;
		public static final int exit_limit_power_mode_title = 2131427518;
		public static final int external_drop_widget_error = 2131427342;
		public static final int external_drop_widget_pick_format = 2131427341;
		public static final int external_drop_widget_pick_title = 2131427343;
		public static final int flipOver_effect = 2131427468;
		public static final int folder_add_dialog_title = 2131427473;
		public static final int folder_closed = 2131427397;
		public static final int folder_entertainment_apps = 2131427465;
		public static final int folder_googleapks = 2131427521;
		public static final int folder_hint_text = 2131427376;
		public static final int folder_items_limit = 2131427408;
		public static final int folder_management = 2131427403;
		public static final int folder_name = 2131427335;
		public static final int folder_name_format = 2131427399;
		public static final int folder_opened = 2131427394;
		public static final int folder_renamed = 2131427398;
		public static final int folder_social = 2131427520;
		public static final int folder_social_apps = 2131427464;
		public static final int folder_tap_to_close = 2131427395;
		public static final int folder_tap_to_rename = 2131427396;
		public static final int folder_tools = 2131427401;
		public static final int folder_top_apps = 2131427463;
		public static final int folder_work_related_apps = 2131427466;
		public static final int friendlyreminder = 2131427444;
		public static final int gadget_error_text = 2131427374;
		public static final int gallery = 2131427516;
		public static final int group_applications = 2131427349;
		public static final int group_widgets = 2131427350;
		public static final int hide_app_add_to_folder = 2131427486;
		public static final int hide_app_message = 2131427484;
		public static final int hispace = 2131427435;
		public static final int hispace_not_found = 2131427450;
		public static final int home_style_normal = 2131427431;
		public static final int home_style_simple = 2131427430;
		public static final int home_wallpaper = 2131427478;
		public static final int info_target_label = 2131427360;
		public static final int init_loading = 2131427525;
		public static final int install = 2131427459;
		public static final int installing = 2131427510;
		public static final int lock_screen_wallpaper = 2131427477;
		public static final int long_press_item_move = 2131427414;
		public static final int long_press_item_remove = 2131427413;
		public static final int long_press_item_share = 2131427415;
		public static final int long_press_item_uninstall = 2131427412;
		public static final int long_press_widget_to_add = 2131427338;
		public static final int management_en = 2131427328;
		public static final int management_zh = 2131427329;
		public static final int market = 2131427339;
		public static final int menu_manage_screens = 2131427400;
		public static final int menu_settings = 2131427365;
		public static final int menu_wallpaper = 2131427364;
		public static final int need_added_item_name = 2131427504;
		public static final int networkException = 2131427456;
		public static final int noNetwork = 2131427437;
		public static final int noSDcardSpace = 2131427439;
		public static final int no_downloads = 2131427509;
		public static final int no_results = 2131427461;
		public static final int no_thememanager_toast = 2131427481;
		public static final int open = 2131427433;
		public static final int other_apps = 2131427495;
		public static final int out_of_space = 2131427351;
		public static final int page_effect = 2131427470;
		public static final int permdesc_install_shortcut = 2131427367;
		public static final int permdesc_read_settings = 2131427371;
		public static final int permdesc_uninstall_shortcut = 2131427369;
		public static final int permdesc_write_settings = 2131427373;
		public static final int permlab_install_shortcut = 2131427366;
		public static final int permlab_read_settings = 2131427370;
		public static final int permlab_uninstall_shortcut = 2131427368;
		public static final int permlab_write_settings = 2131427372;
		public static final int perspective_effect = 2131427419;
		public static final int pich_show_zoom_view = 2131427411;
		public static final int please_insert_SIM_card = 2131427462;
		public static final int pop_rearrange_tips = 2131427513;
		public static final int pop_textview_folder = 2131427405;
		public static final int pop_textview_shortcut = 2131427404;
		public static final int pop_textview_state = 2131427406;
		public static final int pop_textview_uninstalled = 2131427454;
		public static final int pop_textview_uninstalled_noremoveout = 2131427455;
		public static final int press_add_more_apps = 2131427409;
		public static final int press_rename = 2131427410;
		public static final int prompt = 2131427448;
		public static final int random_change = 2131427479;
		public static final int random_change_summary = 2131427480;
		public static final int random_wallpaper_chooser_title = 2131427514;
		public static final int recent_apps = 2131427498;
		public static final int rename_action = 2131427346;
		public static final int rename_folder_label = 2131427344;
		public static final int rename_folder_title = 2131427345;
		public static final int rotation_effect = 2131427469;
		public static final int runInbackground = 2131427438;
		public static final int search_app = 2131427500;
		public static final int search_tag = 2131427417;
		public static final int select_action = 2131427402;
		public static final int set_home_wallpaper_title = 2131427475;
		public static final int set_homescreen = 2131427424;
		public static final int set_lock_screen_wallpaper_title = 2131427474;
		public static final int set_main_screen = 2131427393;
		public static final int settings = 2131427348;
		public static final int share = 2131427511;
		public static final int shortcut_duplicate = 2131427354;
		public static final int shortcut_installed = 2131427352;
		public static final int shortcut_uninstalled = 2131427353;
		public static final int simple_view_removed = 2131427381;
		public static final int simpleui_lable = 2131427494;
		public static final int spring_loaded_click_tip = 2131427407;
		public static final int squeeze_effect = 2131427421;
		public static final int title_select_application = 2131427355;
		public static final int tools_en = 2131427330;
		public static final int tools_zh = 2131427331;
		public static final int topapps_en = 2131427332;
		public static final int topapps_zh = 2131427333;
		public static final int uninstall_system_app_text = 2131427375;
		public static final int update = 2131427432;
		public static final int wallpaper_cancel = 2131427524;
		public static final int wallpaper_chooser_empty = 2131427523;
		public static final int wallpaper_dialog_title = 2131427522;
		public static final int wallpaper_setting_title = 2131427476;
		public static final int wallpapers = 2131427515;
		public static final int widget_dims_format = 2131427340;
		public static final int widgets_tab_label_lowercase = 2131427492;
		public static final int windwill_effect = 2131427420;
	}

	public static final class style {
		public static final int ClingText = 2131623936;
		public static final int DropTargetButton = 2131623951;
		public static final int DropTargetButtonContainer = 2131623950;
		public static final int MarketButton = 2131623952;
		public static final int NotificationText = 2131623955;
		public static final int NotificationTitle = 2131623956;
		public static final int PopupTextViewAnimation = 2131623953;
		public static final int QSBBar = 2131623946;
		public static final int SearchButton = 2131623948;
		public static final int SearchButtonDivider = 2131623949;
		public static final int SearchButton_Voice = 2131623958;
		public static final int SearchDropTargetBar = 2131623947;
		public static final int ThemeHoloLightWallpaperNotitler = 2131623954;
		public static final int WorkspaceIcon = 2131623937;
		public static final int WorkspaceIcon_AppInFolder = 2131623940;
		public static final int WorkspaceIcon_FolderAddApp = 2131623941;
		public static final int WorkspaceIcon_Landscape = 2131623939;
		public static final int WorkspaceIcon_Landscape_AppsCustomize = 2131623945;
		public static final int WorkspaceIcon_Landscape_Folder = 2131623943;
		public static final int WorkspaceIcon_Portrait = 2131623938;
		public static final int WorkspaceIcon_Portrait_AppsCustomize = 2131623944;
		public static final int WorkspaceIcon_Portrait_Folder = 2131623942;
		public static final int WorkspaceScreen = 2131623957;
	}

	public static final class anim {
		public static final int fade_in_fast = 2130968576;
		public static final int fade_out_fast = 2130968577;
		public static final int paged_view_click_feedback = 2130968578;
		public static final int popup_exit = 2130968579;
		public static final int popup_inter = 2130968580;
		public static final int quickaction = 2130968581;
		public static final int search_launch_enter = 2130968582;
		public static final int search_launch_exit = 2130968583;
	}

	public static final class xml {
		public static final int default_mewidget = 2131034112;
		public static final int default_workspace = 2131034113;
		public static final int default_workspace_simpleui = 2131034114;
		public static final int factoryversion_workspace = 2131034115;
		public static final int factoryversion_workspace_simpleui = 2131034116;
		public static final int limit_powermode_launcher_default_workspace = 2131034117;
		public static final int wallpaper_setting = 2131034118;
	}

	public static final class integer {
		public static final int Dock_widthGapBuffer = 2131361833;
		public static final int apps_customize_cellCountX = 2131361840;
		public static final int apps_customize_cellCountY = 2131361841;
		public static final int apps_customize_maxCellCountX = 2131361842;
		public static final int apps_customize_maxCellCountY = 2131361843;
		public static final int apps_customize_widget_cell_count_x = 2131361847;
		public static final int apps_customize_widget_cell_count_y = 2131361848;
		public static final int big_icon_folder_interval_percent = 2131361818;
		public static final int big_icon_folder_reflection_bound_bottom = 2131361830;
		public static final int big_icon_folder_reflection_bound_left = 2131361827;
		public static final int big_icon_folder_reflection_bound_rigth = 2131361829;
		public static final int big_icon_folder_reflection_bound_top = 2131361828;
		public static final int big_icon_folder_reflection_height = 2131361826;
		public static final int big_icon_folder_reflection_width = 2131361825;
		public static final int big_icon_interval_percent = 2131361817;
		public static final int config_allAppsBatchLoadDelay = 2131361804;
		public static final int config_allAppsBatchSize = 2131361805;
		public static final int config_appsCustomizeDragSlopeThreshold = 2131361803;
		public static final int config_appsCustomizeSpringLoadedBgAlpha = 2131361792;
		public static final int config_appsCustomizeWorkspaceAnimationStagger = 2131361801;
		public static final int config_appsCustomizeWorkspaceShrinkTime = 2131361800;
		public static final int config_crosshairsFadeInTime = 2131361807;
		public static final int config_dragAppsCustomizeIconFadeAlpha = 2131361795;
		public static final int config_dragAppsCustomizeIconFadeInDuration = 2131361793;
		public static final int config_dragAppsCustomizeIconFadeOutDuration = 2131361794;
		public static final int config_dragOutlineFadeTime = 2131361809;
		public static final int config_dragOutlineMaxAlpha = 2131361810;
		public static final int config_dragViewExtraPixels = 2131361808;
		public static final int config_dropAnimMaxDist = 2131361813;
		public static final int config_dropAnimMaxDuration = 2131361811;
		public static final int config_dropTargetBgTransitionDuration = 2131361806;
		public static final int config_flingToDeleteMinVelocity = 2131361834;
		public static final int config_folderAnimDuration = 2131361812;
		public static final int config_search_panel_view_vibration_duration = 2131361838;
		public static final int config_simpleWorkspaceEditmodeShrinkPercentage = 2131361798;
		public static final int config_tabTransitionDuration = 2131361802;
		public static final int config_vibration_duration = 2131361837;
		public static final int config_workspaceSmallCardShrinkPercentage = 2131361799;
		public static final int config_workspaceSpringLoadShrinkPercentage = 2131361797;
		public static final int config_workspaceUnshrinkTime = 2131361796;
		public static final int folder_large_screen_land_max_count_x = 2131361823;
		public static final int folder_large_screen_land_min_count_x = 2131361824;
		public static final int folder_max_count_x = 2131361814;
		public static final int folder_max_count_y = 2131361815;
		public static final int folder_max_num_items = 2131361816;
		public static final int folderadd_cellCountX = 2131361846;
		public static final int insertToDock_fourToFive_widthGapBuffer = 2131361831;
		public static final int max_screens = 2131361821;
		public static final int min_screens_card_mode = 2131361822;
		public static final int resetDock_fiveToFour_widthGapBuffer = 2131361832;
		public static final int small_icon_folder_interval_percent = 2131361820;
		public static final int small_icon_interval_percent = 2131361819;
		public static final int snap_to_page_duration_factor = 2131361839;
		public static final int workspace_card_margin_top = 2131361849;
		public static final int workspace_cell_count_X = 2131361835;
		public static final int workspace_cell_count_Y = 2131361836;
		public static final int zooms_customize_cellCountX = 2131361844;
		public static final int zooms_customize_cellCountY = 2131361845;
	}

	public static final class plurals {
		public static final int add_hide_app_to_folder = 2131558400;
	}

	public static final class styleable {
		public static final int[] AppsCustomizePagedView = {
				R.attr.appCellCountX,
				R.attr.appCellCountY,
				R.attr.maxAppCellCountX,
				R.attr.maxAppCellCountY,
				R.attr.widgetCellWidthGap,
				R.attr.widgetCellHeightGap,
				R.attr.widgetCountX,
				R.attr.widgetCountY
		};

		public static final int AppsCustomizePagedView_appCellCountX = 0;
		public static final int AppsCustomizePagedView_appCellCountY = 1;
		public static final int AppsCustomizePagedView_maxAppCellCountX = 2;
		public static final int AppsCustomizePagedView_maxAppCellCountY = 3;
		public static final int AppsCustomizePagedView_widgetCellHeightGap = 5;
		public static final int AppsCustomizePagedView_widgetCellWidthGap = 4;
		public static final int AppsCustomizePagedView_widgetCountX = 6;
		public static final int AppsCustomizePagedView_widgetCountY = 7;

		public static final int[] CellLayout = {
				R.attr.cellWidth,
				R.attr.cellHeight,
				R.attr.widthGap,
				R.attr.heightGap,
				R.attr.maxGap
		};

		public static final int CellLayout_cellHeight = 1;
		public static final int CellLayout_cellWidth = 0;
		public static final int CellLayout_heightGap = 3;
		public static final int CellLayout_maxGap = 4;
		public static final int CellLayout_widthGap = 2;

		public static final int[] Cling = {
			R.attr.drawIdentifier
		};

		public static final int Cling_drawIdentifier = 0;

		public static final int[] Favorite = {
			R.attr.className,
			R.attr.packageName,
			R.attr.container,
			R.attr.screen,
			R.attr.x,
			R.attr.y,
			R.attr.spanX,
			R.attr.spanY,
			R.attr.icon,
			R.attr.folderTitle,
			R.attr.title,
			R.attr.uri,
			R.attr.appid,
			R.attr.iconResource,
			R.attr.iconPackage,
			R.attr.displayMode
		};

		public static final int Favorite_appid = 12;
		public static final int Favorite_className = 0;
		public static final int Favorite_container = 2;
		public static final int Favorite_displayMode = 15;
		public static final int Favorite_folderTitle = 9;
		public static final int Favorite_icon = 8;
		public static final int Favorite_iconPackage = 14;
		public static final int Favorite_iconResource = 13;
		public static final int Favorite_packageName = 1;
		public static final int Favorite_screen = 3;
		public static final int Favorite_spanX = 6;
		public static final int Favorite_spanY = 7;
		public static final int Favorite_title = 10;
		public static final int Favorite_uri = 11;
		public static final int Favorite_x = 4;
		public static final int Favorite_y = 5;

		public static final int[] GlowPadView = {
			R.attr.gravity,
			R.attr.targetDrawables,
			R.attr.targetDescriptions,
			R.attr.directionDescriptions,
			R.attr.handleDrawable,
			R.attr.outerRingDrawable,
			R.attr.pointDrawable,
			R.attr.innerRadius,
			R.attr.outerRadius,
			R.attr.glowRadius,
			R.attr.vibrationDuration,
			R.attr.snapMargin,
			R.attr.feedbackCount,
			R.attr.alwaysTrackFinger,
			R.attr.firstItemOffset,
			R.attr.magneticTargets,
			R.attr.allowScaling
		};

		public static final int GlowPadView_allowScaling = 16;
		public static final int GlowPadView_alwaysTrackFinger = 13;
		public static final int GlowPadView_directionDescriptions = 3;
		public static final int GlowPadView_feedbackCount = 12;
		public static final int GlowPadView_firstItemOffset = 14;
		public static final int GlowPadView_glowRadius = 9;
		public static final int GlowPadView_gravity = 0;
		public static final int GlowPadView_handleDrawable = 4;
		public static final int GlowPadView_innerRadius = 7;
		public static final int GlowPadView_magneticTargets = 15;
		public static final int GlowPadView_outerRadius = 8;
		public static final int GlowPadView_outerRingDrawable = 5;
		public static final int GlowPadView_pointDrawable = 6;
		public static final int GlowPadView_snapMargin = 11;
		public static final int GlowPadView_targetDescriptions = 2;
		public static final int GlowPadView_targetDrawables = 1;
		public static final int GlowPadView_vibrationDuration = 10;

		public static final int[] HandleView = {
			R.attr.direction
		};

		public static final int HandleView_direction = 0;

		public static final int[] HolographicLinearLayout = {
				R.attr.sourceImageViewId
		};

		public static final int HolographicLinearLayout_sourceImageViewId = 0;

		public static final int[] Hotseat = {
				R.attr.cellCountX,
				R.attr.cellCountY
		};

		public static final int Hotseat_cellCountX = 0;
		public static final int Hotseat_cellCountY = 1;

		public static final int[] Icon = {
			R.attr.shadowEnable
		};

		public static final int Icon_shadowEnable = 0;

		public static final int[] KeyButtonView = {
			R.attr.keyCode,
			R.attr.keyRepeat,
			R.attr.glowBackground
		};

		public static final int KeyButtonView_glowBackground = 2;
		public static final int KeyButtonView_keyCode = 0;
		public static final int KeyButtonView_keyRepeat = 1;

		public static final int[] PagedView = {
			R.attr.cellCountX,
			R.attr.cellCountY,
			R.attr.pageLayoutWidthGap,
			R.attr.pageLayoutHeightGap,
			R.attr.pageLayoutPaddingTop,
			R.attr.pageLayoutPaddingBottom,
			R.attr.pageLayoutPaddingLeft,
			R.attr.pageLayoutPaddingRight,
			R.attr.pageSpacing,
			R.attr.scrollIndicatorPaddingLeft,
			R.attr.scrollIndicatorPaddingRight
		};

		public static final int[] PagedViewIcon = {
			R.attr.blurColor,
			R.attr.outlineColor
		};

		public static final int PagedViewIcon_blurColor = 0;
		public static final int PagedViewIcon_outlineColor = 1;

		public static final int[] PagedViewWidget = {
				R.attr.blurColor,
				R.attr.outlineColor
		};

		public static final int PagedViewWidget_blurColor = 0;
		public static final int PagedViewWidget_outlineColor = 1;

		public static final int PagedView_cellCountX = 0;
		public static final int PagedView_cellCountY = 1;
		public static final int PagedView_pageLayoutHeightGap = 3;
		public static final int PagedView_pageLayoutPaddingBottom = 5;
		public static final int PagedView_pageLayoutPaddingLeft = 6;
		public static final int PagedView_pageLayoutPaddingRight = 7;
		public static final int PagedView_pageLayoutPaddingTop = 4;
		public static final int PagedView_pageLayoutWidthGap = 2;
		public static final int PagedView_pageSpacing = 8;
		public static final int PagedView_scrollIndicatorPaddingLeft = 9;
		public static final int PagedView_scrollIndicatorPaddingRight = 10;

		public static final int[] StrokedTextView = {
			R.attr.strokeColor,
			R.attr.strokeTextColor,
			R.attr.strokeWidth
		};

		public static final int StrokedTextView_strokeColor = 0;
		public static final int StrokedTextView_strokeTextColor = 1;
		public static final int StrokedTextView_strokeWidth = 2;

		public static final int[] Workspace = {
			R.attr.defaultScreen,
			R.attr.cellCountX,
			R.attr.cellCountY,
		};

		public static final int Workspace_cellCountX = 1;
		public static final int Workspace_cellCountY = 2;
		public static int Workspace_defaultScreen;
	}
}
