package com.android.common.inbuymodule;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int imageAspectRatio = 2130772082;
        public static final int imageAspectRatioAdjust = 2130772081;
        public static final int circleCrop = 2130772083;

        public static final int roundRadius = 2130772149;
        public static final int topLeftRound = 2130772150;
        public static final int topRightRound = 2130772151;
        public static final int bottomLeftRound = 2130772152;
        public static final int bottomRightRound = 2130772153;

        public static final int buttonSize = 2130772165;
        public static final int colorScheme = 2130772166;
        public static final int scopeUris = 2130772167;
    }
    public static final class color {
        public static final int round_color = 2131361909;

        public static final int common_action_bar_splitter = 2131361798;
        public static final int common_google_signin_btn_text_dark = 2131361948;
        public static final int common_google_signin_btn_text_dark_default = 2131361799;
        public static final int common_google_signin_btn_text_dark_disabled = 2131361800;
        public static final int common_google_signin_btn_text_dark_focused = 2131361801;
        public static final int common_google_signin_btn_text_dark_pressed = 2131361802;
        public static final int common_google_signin_btn_text_light = 2131361949;
        public static final int common_google_signin_btn_text_light_default = 2131361803;
        public static final int common_google_signin_btn_text_light_disabled = 2131361804;
        public static final int common_google_signin_btn_text_light_focused = 2131361805;
        public static final int common_google_signin_btn_text_light_pressed = 2131361806;
        public static final int common_plus_signin_btn_text_dark = 2131361950;
        public static final int common_plus_signin_btn_text_dark_default = 2131361807;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131361808;
        public static final int common_plus_signin_btn_text_dark_focused = 2131361809;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131361810;
        public static final int common_plus_signin_btn_text_light = 2131361951;
        public static final int common_plus_signin_btn_text_light_default = 2131361811;
        public static final int common_plus_signin_btn_text_light_disabled = 2131361812;
        public static final int common_plus_signin_btn_text_light_focused = 2131361813;
        public static final int common_plus_signin_btn_text_light_pressed = 2131361814;
        public static final int tb_munion_item_force = 2131361924;

        public static final int zero_color_normal = 2131361938;
        public static final int zero_color_pressed = 2131361939;
        public static final int zero_dlg_bk_color = 2131361940;
        public static final int zero_dlg_btn_color_normal = 2131361941;
        public static final int zero_dlg_btn_color_pressed = 2131361942;
        public static final int zero_dlg_btn_default_color_pressed = 2131361943;
        public static final int zero_dlg_btn_text_color = 2131361944;
        public static final int zero_dlg_divider_color = 2131361945;
        public static final int zero_dlg_msg_text_color = 2131361946;
        public static final int zero_dlg_title_text_color = 2131361947;
    }
    public static final class drawable {
        public static final int common_ic_googleplayservices = 2130837683;
        public static final int tb_munion_icon = 2130839059;
        public static final int tb_munion_item_selector = 2130839060;

        public static final int common_full_open_on_phone = 2130837662;
        public static final int common_google_signin_btn_icon_dark = 2130837663;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837664;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837665;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837666;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837667;
        public static final int common_google_signin_btn_icon_light = 2130837668;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837669;
        public static final int common_google_signin_btn_icon_light_focused = 2130837670;
        public static final int common_google_signin_btn_icon_light_normal = 2130837671;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837672;
        public static final int common_google_signin_btn_text_dark = 2130837673;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837674;
        public static final int common_google_signin_btn_text_dark_focused = 2130837675;
        public static final int common_google_signin_btn_text_dark_normal = 2130837676;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837677;
        public static final int common_google_signin_btn_text_light = 2130837678;
        public static final int common_google_signin_btn_text_light_disabled = 2130837679;
        public static final int common_google_signin_btn_text_light_focused = 2130837680;
        public static final int common_google_signin_btn_text_light_normal = 2130837681;
        public static final int common_google_signin_btn_text_light_pressed = 2130837682;
        public static final int common_plus_signin_btn_icon_dark = 2130837684;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837685;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837686;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837687;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837688;
        public static final int common_plus_signin_btn_icon_light = 2130837689;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837690;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837691;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837692;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837693;
        public static final int common_plus_signin_btn_text_dark = 2130837694;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837695;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837696;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837697;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837698;
        public static final int common_plus_signin_btn_text_light = 2130837699;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837700;
        public static final int common_plus_signin_btn_text_light_focused = 2130837701;
        public static final int common_plus_signin_btn_text_light_normal = 2130837702;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837703;

        public static final int zero_click_bk = 2130839111;
        public static final int zero_dlg_bk = 2130839112;

        public static final int zero_ads_dlg_btn_close = 2130839108;

        public static final int zero_ads_dlg_btn_close_normal = 2130839109;
        public static final int zero_ads_dlg_btn_close_pressed = 2130839110;
        public static final int zero_dlg_btn_bk = 2130839113;

        public static final int zero_dlg_btn_bk_normal = 2130839114;
        public static final int zero_dlg_btn_bk_pressed = 2130839115;
        public static final int zero_dlg_btn_default_bk = 2130839116;
        public static final int zero_dlg_btn_default_bk_pressed = 2130839117;
        public static final int zero_shape_bk_normal = 2130839118;
        public static final int zero_shape_bk_pressed = 2130839119;

        public static final int umeng_common_gradient_green = 2130839070;
        public static final int umeng_common_gradient_orange = 2130839071;
        public static final int umeng_common_gradient_red = 2130839072;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130839077;
        public static final int umeng_update_btn_check_off_holo_light = 2130839078;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130839079;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130839080;
        public static final int umeng_update_btn_check_on_holo_light = 2130839081;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130839082;
        public static final int umeng_update_button_cancel_bg_focused = 2130839083;
        public static final int umeng_update_button_cancel_bg_normal = 2130839084;
        public static final int umeng_update_button_cancel_bg_selector = 2130839085;
        public static final int umeng_update_button_cancel_bg_tap = 2130839086;
        public static final int umeng_update_button_check_selector = 2130839087;
        public static final int umeng_update_button_close_bg_selector = 2130839088;
        public static final int umeng_update_button_ok_bg_focused = 2130839089;
        public static final int umeng_update_button_ok_bg_normal = 2130839090;
        public static final int umeng_update_button_ok_bg_selector = 2130839091;
        public static final int umeng_update_button_ok_bg_tap = 2130839092;
        public static final int umeng_update_close_bg_normal = 2130839093;
        public static final int umeng_update_close_bg_tap = 2130839094;
        public static final int umeng_update_dialog_bg = 2130839095;
        public static final int umeng_update_title_bg = 2130839096;
        public static final int umeng_update_wifi_disable = 2130839097;
    }
    public static final class id {
        public static final int adjust_height = 2131558466;
        public static final int adjust_width = 2131558467;
        public static final int none = 2131558468;

        public static final int auto = 2131558475;
        public static final int dark = 2131558476;
        public static final int icon_only = 2131558472;
        public static final int light = 2131558477;
        public static final int standard = 2131558473;
        public static final int wide = 2131558474;

        public static final int cancel = 2131558540;
        public static final int mainLayout = 2131558498;

        public static final int ttffile = 2131558617;
        public static final int scanresult = 2131558618;

        public static final int progress_frame = 2131558651;
        public static final int promoter_frame = 2131558650;
        public static final int status_msg = 2131558652;
        public static final int ad_image = 2131558649;
        public static final int loading = 2131558653;
        public static final int update_tip_info = 2131558679;
        public static final int update_ignore = 2131558680;

        public static final int umeng_common_icon_view = 2131558661;
        public static final int umeng_common_notification = 2131558657;
        public static final int umeng_common_notification_controller = 2131558662;
        public static final int umeng_common_progress_bar = 2131558660;
        public static final int umeng_common_progress_text = 2131558656;
        public static final int umeng_common_rich_notification_cancel = 2131558664;
        public static final int umeng_common_rich_notification_continue = 2131558663;
        public static final int umeng_common_title = 2131558658;
        public static final int umeng_update_content = 2131558674;
        public static final int umeng_update_frame = 2131558671;
        public static final int umeng_update_id_cancel = 2131558677;
        public static final int umeng_update_id_check = 2131558675;
        public static final int umeng_update_id_close = 2131558673;
        public static final int umeng_update_id_ignore = 2131558678;
        public static final int umeng_update_id_ok = 2131558676;
        public static final int umeng_update_wifi_indicator = 2131558672;
        public static final int zero_ads_dlg_btn_no = 2131558696;
        public static final int zero_ads_dlg_btn_close = 2131558690;
        public static final int zero_ads_dlg_btn_yes = 2131558695;
        public static final int zero_ads_dlg_title = 2131558691;
        public static final int zero_ads_dlg_bottom = 2131558694;
        public static final int zero_ads_dlg_msg = 2131558693;
        public static final int zero_hint_dlg_bottom = 2131558697;
        public static final int zero_ads_divider = 2131558692;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131623975;
    }
    public static final class layout {
        public static final int ad_layout = 2130968578;
        public static final int bottom_banner_ad = 2130968581;
        public static final int tb_munion_aditem = 2130968654;
        public static final int tb_munion_adview = 2130968655;
        public static final int umeng_update_dialog = 2130968664;
        public static final int update_layout = 2130968665;
        public static final int zero_ads_dlg_full_screen = 2130968672;
        public static final int zero_ads_dlg_host_view = 2130968673;

        public static final int custom_preference = 2130968586;
        public static final int scan_ttf = 2130968637;
        public static final int umeng_common_download_notification = 2130968662;
    }
    public static final class string {
        public static final int common_google_play_services_api_unavailable_text = 2131689520;
        public static final int common_google_play_services_enable_button = 2131689521;
        public static final int common_google_play_services_enable_text = 2131689522;
        public static final int common_google_play_services_enable_title = 2131689523;
        public static final int common_google_play_services_install_button = 2131689524;
        public static final int common_google_play_services_install_text_phone = 2131689525;
        public static final int common_google_play_services_install_text_tablet = 2131689526;
        public static final int common_google_play_services_install_title = 2131689527;
        public static final int common_google_play_services_invalid_account_text = 2131689528;
        public static final int common_google_play_services_invalid_account_title = 2131689529;
        public static final int common_google_play_services_network_error_text = 2131689530;
        public static final int common_google_play_services_network_error_title = 2131689531;
        public static final int common_google_play_services_notification_ticker = 2131689532;
        public static final int common_google_play_services_resolution_required_text = 2131689533;
        public static final int common_google_play_services_resolution_required_title = 2131689534;
        public static final int common_google_play_services_restricted_profile_text = 2131689535;
        public static final int common_google_play_services_restricted_profile_title = 2131689536;
        public static final int common_google_play_services_sign_in_failed_text = 2131689537;
        public static final int common_google_play_services_sign_in_failed_title = 2131689538;
        public static final int common_google_play_services_unknown_issue = 2131689539;
        public static final int common_google_play_services_unsupported_text = 2131689540;
        public static final int common_google_play_services_unsupported_title = 2131689541;
        public static final int common_google_play_services_update_button = 2131689542;
        public static final int common_google_play_services_update_text = 2131689543;
        public static final int common_google_play_services_update_title = 2131689544;
        public static final int common_google_play_services_updating_text = 2131689545;
        public static final int common_google_play_services_updating_title = 2131689546;
        public static final int common_google_play_services_wear_update_text = 2131689547;
        public static final int common_open_on_phone = 2131689548;
        public static final int common_signin_button_text = 2131689549;
        public static final int common_signin_button_text_long = 2131689550;

        public static final int create_calendar_message = 2131689555;
        public static final int create_calendar_title = 2131689556;
        public static final int decline = 2131689560;
        public static final int store_picture_message = 2131689857;
        public static final int store_picture_title = 2131689858;
        public static final int tb_munion_tip_download_prefix = 2131689888;
        public static final int umeng_common_action_cancel = 2131689915;
        public static final int umeng_common_action_continue = 2131689916;
        public static final int umeng_common_action_info_exist = 2131689917;
        public static final int umeng_common_action_pause = 2131689918;
        public static final int umeng_common_download_failed = 2131689919;
        public static final int umeng_common_download_finish = 2131689920;
        public static final int umeng_common_download_notification_prefix = 2131689921;
        public static final int umeng_common_icon = 2131689922;
        public static final int umeng_common_info_interrupt = 2131689923;
        public static final int umeng_common_network_break_alert = 2131689924;
        public static final int umeng_common_patch_finish = 2131689925;
        public static final int umeng_common_pause_notification_prefix = 2131689926;
        public static final int umeng_common_silent_download_finish = 2131689927;
        public static final int umeng_common_start_download_notification = 2131689928;
        public static final int umeng_common_start_patch_notification = 2131689929;
        public static final int zero_ads_install = 2131689973;
        public static final int zero_ads_no_thank = 2131689974;

        public static final int UMAppUpdate = 2131689472;
        public static final int UMBreak_Network = 2131689473;
        public static final int UMDialog_InstallAPK = 2131689474;
        public static final int UMGprsCondition = 2131689475;
        public static final int UMIgnore = 2131689476;
        public static final int UMNewVersion = 2131689477;
        public static final int UMNotNow = 2131689478;
        public static final int UMTargetSize = 2131689479;
        public static final int UMToast_IsUpdating = 2131689480;
        public static final int UMUpdateCheck = 2131689481;
        public static final int UMUpdateContent = 2131689482;
        public static final int UMUpdateNow = 2131689483;
        public static final int UMUpdateSize = 2131689484;
        public static final int UMUpdateTitle = 2131689485;
        public static final int accept = 2131689487;

        public static final int update_tip = 2131689930;
    }
    public static final class style {
        public static final int Theme_IAPTheme = 2131755352;

        public static final int ZeroDlgStyle = 2131755354;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{   2130771968,2130771969,2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{ 2130772081, 2130772082,2130772083};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int[] RoundImageView = new int[]{2130772149,2130772150,2130772151,2130772152,2130772153 };

        public static final int RoundImageView_roundRadius  = 0;
        public static final int RoundImageView_topLeftRound   = 1;
        public static final int RoundImageView_topRightRound    =2;
        public static final int RoundImageView_bottomLeftRound    =3;
        public static final int RoundImageView_bottomRightRound    =4;

        public static final int[] SignInButton =  new int[]{  2130772165,2130772166,2130772167};

        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class raw {
        public static final int gtm_analytics = 2131165185;

    }

    public static final class xml {
        public static final int font_prefs =  2131099650;
    }

    public static final class dimen {
        public static final int default_radius = 2131427339;
        public static final int popup_dialog_height = 2131427376;

        public static final int zero_ads_dlg_btn_h = 2131427413;
        public static final int zero_ads_dlg_btn_padding = 2131427414;
        public static final int zero_ads_dlg_btn_text_size = 2131427415;
        public static final int zero_ads_dlg_btn_w = 2131427416;
        public static final int zero_ads_dlg_h = 2131427417;
        public static final int zero_ads_dlg_hostview_padding_v = 2131427418;
        public static final int zero_ads_dlg_icon_size = 2131427419;
        public static final int zero_ads_dlg_msg_text_size = 2131427420;
        public static final int zero_ads_dlg_padding_bottom = 2131427421;
        public static final int zero_ads_dlg_padding_left = 2131427422;
        public static final int zero_ads_dlg_padding_right = 2131427423;
        public static final int zero_ads_dlg_padding_top = 2131427424;
        public static final int zero_ads_dlg_padding_v = 2131427425;
        public static final int zero_ads_dlg_title_padding = 2131427426;
        public static final int zero_ads_dlg_title_text_size = 2131427427;
        public static final int zero_ads_dlg_w = 2131427428;
        public static final int zero_corners_radius = 2131427388;
    }
}
