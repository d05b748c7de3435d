package com.prisara.union;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int ibiguo_account = 0x7f020000;
        public static final int ibiguo_agreement_check = 0x7f020001;
        public static final int ibiguo_agreement_not_check = 0x7f020002;
        public static final int ibiguo_alipay_bg = 0x7f020003;
        public static final int ibiguo_alipay_icon = 0x7f020004;
        public static final int ibiguo_arrow_down = 0x7f020005;
        public static final int ibiguo_arrow_up = 0x7f020006;
        public static final int ibiguo_bg_btn_back = 0x7f020007;
        public static final int ibiguo_bg_btn_pay_corner = 0x7f020008;
        public static final int ibiguo_bg_btn_pay_voucher_more = 0x7f020009;
        public static final int ibiguo_bg_btn_ripper = 0x7f02000a;
        public static final int ibiguo_bg_confirm_title_corner = 0x7f02000b;
        public static final int ibiguo_bg_corner = 0x7f02000c;
        public static final int ibiguo_bg_dotted_line = 0x7f02000d;
        public static final int ibiguo_bg_exit_view_cancel = 0x7f02000e;
        public static final int ibiguo_bg_exit_view_confirm = 0x7f02000f;
        public static final int ibiguo_bg_login_corner = 0x7f020010;
        public static final int ibiguo_bg_login_view_switch_account = 0x7f020011;
        public static final int ibiguo_bg_login_view_user_default_icon = 0x7f020012;
        public static final int ibiguo_bg_pay_type_corner = 0x7f020013;
        public static final int ibiguo_bg_pay_type_wx = 0x7f020014;
        public static final int ibiguo_bg_pay_type_zfb = 0x7f020015;
        public static final int ibiguo_bg_pay_voucher_bg_enable = 0x7f020016;
        public static final int ibiguo_bg_pay_voucher_bg_selector = 0x7f020017;
        public static final int ibiguo_bg_pay_voucher_bg_unable = 0x7f020018;
        public static final int ibiguo_bg_rb_checked = 0x7f020019;
        public static final int ibiguo_bg_rb_unchecked = 0x7f02001a;
        public static final int ibiguo_call = 0x7f02001b;
        public static final int ibiguo_clear = 0x7f02001c;
        public static final int ibiguo_close = 0x7f02001d;
        public static final int ibiguo_float = 0x7f02001e;
        public static final int ibiguo_float_account = 0x7f02001f;
        public static final int ibiguo_float_check_icon = 0x7f020020;
        public static final int ibiguo_float_customer = 0x7f020021;
        public static final int ibiguo_float_find = 0x7f020022;
        public static final int ibiguo_float_gift = 0x7f020023;
        public static final int ibiguo_float_gw = 0x7f020024;
        public static final int ibiguo_float_hide_left = 0x7f020025;
        public static final int ibiguo_float_hide_left_red = 0x7f020026;
        public static final int ibiguo_float_hide_right = 0x7f020027;
        public static final int ibiguo_float_hide_right_red = 0x7f020028;
        public static final int ibiguo_float_message = 0x7f020029;
        public static final int ibiguo_float_question = 0x7f02002a;
        public static final int ibiguo_float_recomand = 0x7f02002b;
        public static final int ibiguo_float_red_left = 0x7f02002c;
        public static final int ibiguo_float_red_right = 0x7f02002d;
        public static final int ibiguo_float_sale = 0x7f02002e;
        public static final int ibiguo_float_share = 0x7f02002f;
        public static final int ibiguo_float_vip = 0x7f020030;
        public static final int ibiguo_incre_update_icon = 0x7f020031;
        public static final int ibiguo_leftbar_card_focus = 0x7f020032;
        public static final int ibiguo_leftbar_card_nor = 0x7f020033;
        public static final int ibiguo_leftbar_customer_focus = 0x7f020034;
        public static final int ibiguo_leftbar_customer_nor = 0x7f020035;
        public static final int ibiguo_leftbar_find_focus = 0x7f020036;
        public static final int ibiguo_leftbar_find_nor = 0x7f020037;
        public static final int ibiguo_leftbar_gift_focus = 0x7f020038;
        public static final int ibiguo_leftbar_gift_nor = 0x7f020039;
        public static final int ibiguo_leftbar_help_focus = 0x7f02003a;
        public static final int ibiguo_leftbar_help_nor = 0x7f02003b;
        public static final int ibiguo_leftbar_message_focus = 0x7f02003c;
        public static final int ibiguo_leftbar_message_nor = 0x7f02003d;
        public static final int ibiguo_leftbar_recomand_focus = 0x7f02003e;
        public static final int ibiguo_leftbar_recomand_nor = 0x7f02003f;
        public static final int ibiguo_leftbar_selector_user = 0x7f020040;
        public static final int ibiguo_leftbar_user_focus = 0x7f020041;
        public static final int ibiguo_leftbar_user_nor = 0x7f020042;
        public static final int ibiguo_logo = 0x7f020043;
        public static final int ibiguo_logo_s = 0x7f020044;
        public static final int ibiguo_mini_game_float_icon = 0x7f020045;
        public static final int ibiguo_mini_game_tips_body = 0x7f020046;
        public static final int ibiguo_mini_game_tips_btn = 0x7f020047;
        public static final int ibiguo_orange_phone = 0x7f020048;
        public static final int ibiguo_password = 0x7f020049;
        public static final int ibiguo_password_hide = 0x7f02004a;
        public static final int ibiguo_password_show = 0x7f02004b;
        public static final int ibiguo_password_tint = 0x7f02004c;
        public static final int ibiguo_password_toggle = 0x7f02004d;
        public static final int ibiguo_pay_back = 0x7f02004e;
        public static final int ibiguo_pay_bg = 0x7f02004f;
        public static final int ibiguo_pay_card_item_bg = 0x7f020050;
        public static final int ibiguo_pay_card_item_use_bg = 0x7f020051;
        public static final int ibiguo_pay_close = 0x7f020052;
        public static final int ibiguo_pay_line = 0x7f020053;
        public static final int ibiguo_pay_submit_bg = 0x7f020054;
        public static final int ibiguo_pay_voucher_rb_checked = 0x7f020055;
        public static final int ibiguo_pay_voucher_rb_selector = 0x7f020056;
        public static final int ibiguo_pay_voucher_rb_unchecked = 0x7f020057;
        public static final int ibiguo_pay_wechat = 0x7f020058;
        public static final int ibiguo_rb_selector = 0x7f020059;
        public static final int ibiguo_rmb_icon = 0x7f02005a;
        public static final int ibiguo_selector_checkbox_agreement = 0x7f02005b;
        public static final int ibiguo_selector_code_bg = 0x7f02005c;
        public static final int ibiguo_selector_color_text = 0x7f02005d;
        public static final int ibiguo_shape_button_cancel_bg = 0x7f02005e;
        public static final int ibiguo_shape_button_enter_bg = 0x7f02005f;
        public static final int ibiguo_shape_button_quick_bg = 0x7f020060;
        public static final int ibiguo_shape_float_close_bg = 0x7f020061;
        public static final int ibiguo_shape_float_expend_bg = 0x7f020062;
        public static final int ibiguo_shape_input_bg = 0x7f020063;
        public static final int ibiguo_shape_item_history = 0x7f020064;
        public static final int ibiguo_shape_listview_history = 0x7f020065;
        public static final int ibiguo_shape_login_bg = 0x7f020066;
        public static final int ibiguo_shape_message_bg = 0x7f020067;
        public static final int ibiguo_shape_point = 0x7f020068;
        public static final int ibiguo_shape_quick_account_bg = 0x7f020069;
        public static final int ibiguo_shape_quit_btn_bg = 0x7f02006a;
        public static final int ibiguo_shape_top_tips_bg = 0x7f02006b;
        public static final int ibiguo_shortcut_btn_bg_left = 0x7f02006c;
        public static final int ibiguo_shortcut_btn_bg_right = 0x7f02006d;
        public static final int ibiguo_shortcut_btn_layout_bg = 0x7f02006e;
        public static final int ibiguo_success_account = 0x7f02006f;
        public static final int ibiguo_toast_defualt_btn_cancel = 0x7f020070;
        public static final int ibiguo_toast_defualt_btn_confirm = 0x7f020071;
        public static final int ibiguo_update_btn_cornor_light = 0x7f020072;
        public static final int ibiguo_update_btn_cornor_unlight = 0x7f020073;
        public static final int ibiguo_usercenter_item_card_toggle = 0x7f020074;
        public static final int ibiguo_usercenter_item_customer_toggle = 0x7f020075;
        public static final int ibiguo_usercenter_item_find_toggle = 0x7f020076;
        public static final int ibiguo_usercenter_item_gift_toggle = 0x7f020077;
        public static final int ibiguo_usercenter_item_help_toggle = 0x7f020078;
        public static final int ibiguo_usercenter_item_message_toggle = 0x7f020079;
        public static final int ibiguo_usercenter_item_recomand_toggle = 0x7f02007a;
        public static final int ibiguo_usercenter_item_user_toggle = 0x7f02007b;
        public static final int ibiguo_usercenter_item_vip_toggle = 0x7f02007c;
        public static final int ibiguo_verify_code = 0x7f02007d;
        public static final int ibiguo_web_refresh_btn_bg = 0x7f02007e;
        public static final int ibiguo_web_wifi = 0x7f02007f;
        public static final int ibiguo_wechat_bg = 0x7f020080;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bg_activit_web = 0x7f030000;
        public static final int bg_btn = 0x7f030001;
        public static final int bg_btn_back = 0x7f030002;
        public static final int bg_btn_call = 0x7f030003;
        public static final int bg_btn_cancel = 0x7f030004;
        public static final int bg_btn_close = 0x7f030005;
        public static final int bg_btn_confirm = 0x7f030006;
        public static final int bg_btn_enter = 0x7f030007;
        public static final int bg_btn_negative = 0x7f030008;
        public static final int bg_btn_ok = 0x7f030009;
        public static final int bg_btn_phone = 0x7f03000a;
        public static final int bg_btn_positive = 0x7f03000b;
        public static final int bg_btn_quick = 0x7f03000c;
        public static final int bg_btn_read = 0x7f03000d;
        public static final int bg_btn_refresh = 0x7f03000e;
        public static final int bg_btn_shortcut_close = 0x7f03000f;
        public static final int bg_btn_shortcut_confirm = 0x7f030010;
        public static final int bg_btn_verify_code = 0x7f030011;
        public static final int bg_chk_agreement = 0x7f030012;
        public static final int bg_clear = 0x7f030013;
        public static final int bg_clear2 = 0x7f030014;
        public static final int bg_code_input = 0x7f030015;
        public static final int bg_content = 0x7f030016;
        public static final int bg_et_code = 0x7f030017;
        public static final int bg_et_phone = 0x7f030018;
        public static final int bg_et_pwd = 0x7f030019;
        public static final int bg_game_account = 0x7f03001a;
        public static final int bg_game_name = 0x7f03001b;
        public static final int bg_game_pwd = 0x7f03001c;
        public static final int bg_game_tips = 0x7f03001d;
        public static final int bg_icon_code = 0x7f03001e;
        public static final int bg_icon_phone = 0x7f03001f;
        public static final int bg_icon_pwd = 0x7f030020;
        public static final int bg_imageview = 0x7f030021;
        public static final int bg_iv_more = 0x7f030022;
        public static final int bg_linerlayout = 0x7f030023;
        public static final int bg_listview = 0x7f030024;
        public static final int bg_ll = 0x7f030025;
        public static final int bg_ll_agreement = 0x7f030026;
        public static final int bg_logo = 0x7f030027;
        public static final int bg_name = 0x7f030028;
        public static final int bg_naviView = 0x7f030029;
        public static final int bg_phone_input = 0x7f03002a;
        public static final int bg_point = 0x7f03002b;
        public static final int bg_progress = 0x7f03002c;
        public static final int bg_progress_des = 0x7f03002d;
        public static final int bg_pwd_input = 0x7f03002e;
        public static final int bg_shortcut_content = 0x7f03002f;
        public static final int bg_shortcut_guide = 0x7f030030;
        public static final int bg_shortcut_guide_cb_ignore = 0x7f030031;
        public static final int bg_shortcut_guide_content = 0x7f030032;
        public static final int bg_shortcut_guide_detail_back = 0x7f030033;
        public static final int bg_shortcut_guide_detail_title = 0x7f030034;
        public static final int bg_shortcut_guide_title = 0x7f030035;
        public static final int bg_shortcut_title = 0x7f030036;
        public static final int bg_textview = 0x7f030037;
        public static final int bg_tg_look = 0x7f030038;
        public static final int bg_toast_btn_cancel = 0x7f030039;
        public static final int bg_toast_btn_confirm = 0x7f03003a;
        public static final int bg_toast_content = 0x7f03003b;
        public static final int bg_toast_title = 0x7f03003c;
        public static final int bg_tv_account = 0x7f03003d;
        public static final int bg_tv_agreement = 0x7f03003e;
        public static final int bg_tv_connectkf = 0x7f03003f;
        public static final int bg_tv_forget = 0x7f030040;
        public static final int bg_tv_message = 0x7f030041;
        public static final int bg_tv_name = 0x7f030042;
        public static final int bg_tv_pwd = 0x7f030043;
        public static final int bg_tv_quick = 0x7f030044;
        public static final int bg_tv_user = 0x7f030045;
        public static final int bg_web_error_rl = 0x7f030046;
        public static final int bg_web_load_tv = 0x7f030047;
        public static final int bg_webview = 0x7f030048;
        public static final int bg_webview_layout = 0x7f030049;
        public static final int bg_wifi = 0x7f03004a;
        public static final int biguo_btn_add_group = 0x7f03004b;
        public static final int biguo_btn_close = 0x7f03004c;
        public static final int biguo_btn_close_area = 0x7f03004d;
        public static final int biguo_btn_read = 0x7f03004e;
        public static final int biguo_confirm_btn_cancel = 0x7f03004f;
        public static final int biguo_confirm_btn_ok = 0x7f030050;
        public static final int biguo_confirm_message = 0x7f030051;
        public static final int biguo_confirm_title = 0x7f030052;
        public static final int biguo_exit_btn_cancel = 0x7f030053;
        public static final int biguo_exit_btn_confirm = 0x7f030054;
        public static final int biguo_img_line = 0x7f030055;
        public static final int biguo_img_native_close = 0x7f030056;
        public static final int biguo_img_pay_card_line = 0x7f030057;
        public static final int biguo_img_pay_price_line = 0x7f030058;
        public static final int biguo_img_pay_title_line = 0x7f030059;
        public static final int biguo_img_real_pay = 0x7f03005a;
        public static final int biguo_incre_update_btn_close = 0x7f03005b;
        public static final int biguo_incre_update_btn_confirm = 0x7f03005c;
        public static final int biguo_incre_update_btn_ignore = 0x7f03005d;
        public static final int biguo_incre_update_close_area = 0x7f03005e;
        public static final int biguo_incre_update_tv_title = 0x7f03005f;
        public static final int biguo_incre_update_tv_update_content = 0x7f030060;
        public static final int biguo_incre_update_tv_update_size = 0x7f030061;
        public static final int biguo_incre_update_tv_update_version = 0x7f030062;
        public static final int biguo_login_tip_logging_in = 0x7f030063;
        public static final int biguo_login_tv_sw_account = 0x7f030064;
        public static final int biguo_login_user_icon = 0x7f030065;
        public static final int biguo_pay_bg_voucher = 0x7f030066;
        public static final int biguo_pay_btn_confirm = 0x7f030067;
        public static final int biguo_pay_btn_type = 0x7f030068;
        public static final int biguo_pay_btn_voucher = 0x7f030069;
        public static final int biguo_pay_rl_pay_type = 0x7f03006a;
        public static final int biguo_pay_rl_voucher = 0x7f03006b;
        public static final int biguo_pay_rl_voucher_txb = 0x7f03006c;
        public static final int biguo_pay_tv_price = 0x7f03006d;
        public static final int biguo_pay_tv_type = 0x7f03006e;
        public static final int biguo_pay_tv_voucher = 0x7f03006f;
        public static final int biguo_pay_tv_voucher_txb = 0x7f030070;
        public static final int biguo_pay_type_rb_wx = 0x7f030071;
        public static final int biguo_pay_type_rb_wx_area = 0x7f030072;
        public static final int biguo_pay_type_rb_zfb = 0x7f030073;
        public static final int biguo_pay_type_rb_zfb_area = 0x7f030074;
        public static final int biguo_pay_type_wx = 0x7f030075;
        public static final int biguo_pay_type_zfb = 0x7f030076;
        public static final int biguo_pay_voucher_list = 0x7f030077;
        public static final int biguo_pay_voucher_rb = 0x7f030078;
        public static final int biguo_product_name = 0x7f030079;
        public static final int biguo_rl_alipay = 0x7f03007a;
        public static final int biguo_rl_price = 0x7f03007b;
        public static final int biguo_rl_read = 0x7f03007c;
        public static final int biguo_rl_real_pay = 0x7f03007d;
        public static final int biguo_rl_sale = 0x7f03007e;
        public static final int biguo_rl_wechat = 0x7f03007f;
        public static final int biguo_tv_card = 0x7f030080;
        public static final int biguo_tv_choose_card = 0x7f030081;
        public static final int biguo_tv_des = 0x7f030082;
        public static final int biguo_tv_pay_hint = 0x7f030083;
        public static final int biguo_tv_pay_price = 0x7f030084;
        public static final int biguo_tv_real_pay = 0x7f030085;
        public static final int biguo_tv_title = 0x7f030086;
        public static final int biguo_voucher_tv_price = 0x7f030087;
        public static final int biguo_voucher_tv_use_date_limit = 0x7f030088;
        public static final int biguo_voucher_tv_use_dec = 0x7f030089;
        public static final int biguo_voucher_tv_use_price_limit = 0x7f03008a;
        public static final int bt_alipay_pay = 0x7f03008b;
        public static final int bt_wechat_pay = 0x7f03008c;
        public static final int btn_shortcut_guide_close = 0x7f03008d;
        public static final int btn_shortcut_guide_more = 0x7f03008e;
        public static final int checkBox = 0x7f03008f;
        public static final int check_ad_banner_btn = 0x7f030090;
        public static final int check_ad_insert_btn = 0x7f030091;
        public static final int check_ad_reward_btn = 0x7f030092;
        public static final int check_ad_splash_btn = 0x7f030093;
        public static final int check_auto_game_btn = 0x7f030094;
        public static final int check_game_exit_btn = 0x7f030095;
        public static final int check_game_login_btn = 0x7f030096;
        public static final int check_game_logout_btn = 0x7f030097;
        public static final int check_game_pay_btn = 0x7f030098;
        public static final int check_game_pay_six_btn = 0x7f030099;
        public static final int check_game_role_create_btn = 0x7f03009a;
        public static final int check_game_role_enter_btn = 0x7f03009b;
        public static final int check_game_role_upgrade_btn = 0x7f03009c;
        public static final int check_init_btn = 0x7f03009d;
        public static final int check_lv = 0x7f03009e;
        public static final int count = 0x7f03009f;
        public static final int des = 0x7f0300a0;
        public static final int gridView = 0x7f0300a1;
        public static final int icon = 0x7f0300a2;
        public static final int imageView = 0x7f0300a3;
        public static final int iv_confirm = 0x7f0300a4;
        public static final int listview = 0x7f0300a5;
        public static final int ll_card = 0x7f0300a6;
        public static final int ll_payway = 0x7f0300a7;
        public static final int name = 0x7f0300a8;
        public static final int progressBar = 0x7f0300a9;
        public static final int rl_native_pay_root = 0x7f0300aa;
        public static final int rl_product_title = 0x7f0300ab;
        public static final int spinner = 0x7f0300ac;
        public static final int title = 0x7f0300ad;
        public static final int top = 0x7f0300ae;
        public static final int top_title = 0x7f0300af;
        public static final int tv_cancel = 0x7f0300b0;
        public static final int tv_name = 0x7f0300b1;
        public static final int tv_product_card_title = 0x7f0300b2;
        public static final int tv_product_price_title = 0x7f0300b3;
        public static final int tv_product_title = 0x7f0300b4;
        public static final int tv_real_pay_title = 0x7f0300b5;
        public static final int tv_sure = 0x7f0300b6;
        public static final int tv_tips = 0x7f0300b7;
        public static final int tv_tx_pay = 0x7f0300b8;
        public static final int use = 0x7f0300b9;

        private id() {
        }
    }

    public static final class layout {
        public static final int bigun_check_lv_group = 0x7f040000;
        public static final int bigun_image_list = 0x7f040001;
        public static final int bigun_item_folder = 0x7f040002;
        public static final int bigun_item_image = 0x7f040003;
        public static final int biguo_account_view = 0x7f040004;
        public static final int biguo_activity_web = 0x7f040005;
        public static final int biguo_ad_splash_view = 0x7f040006;
        public static final int biguo_add_shortcut_guide_detail_view = 0x7f040007;
        public static final int biguo_add_shortcut_guide_view = 0x7f040008;
        public static final int biguo_add_shortcut_view = 0x7f040009;
        public static final int biguo_agreement_view = 0x7f04000a;
        public static final int biguo_check_info_view = 0x7f04000b;
        public static final int biguo_confirm_dialog = 0x7f04000c;
        public static final int biguo_exit_normal_view = 0x7f04000d;
        public static final int biguo_exit_view = 0x7f04000e;
        public static final int biguo_exit_view_l = 0x7f04000f;
        public static final int biguo_exit_view_nothing = 0x7f040010;
        public static final int biguo_exit_view_p = 0x7f040011;
        public static final int biguo_float_item = 0x7f040012;
        public static final int biguo_incre_update_view = 0x7f040013;
        public static final int biguo_loading_view = 0x7f040014;
        public static final int biguo_login_agreement_view = 0x7f040015;
        public static final int biguo_login_forgetpwd_view = 0x7f040016;
        public static final int biguo_login_history_item = 0x7f040017;
        public static final int biguo_login_history_popwin = 0x7f040018;
        public static final int biguo_login_phone_view = 0x7f040019;
        public static final int biguo_login_quick_view = 0x7f04001a;
        public static final int biguo_login_tip_top_view = 0x7f04001b;
        public static final int biguo_login_user_view = 0x7f04001c;
        public static final int biguo_message_view = 0x7f04001d;
        public static final int biguo_mini_game_body_view = 0x7f04001e;
        public static final int biguo_mini_game_view = 0x7f04001f;
        public static final int biguo_pay_card_item_view = 0x7f040020;
        public static final int biguo_pay_card_list_view = 0x7f040021;
        public static final int biguo_pay_real_name_view = 0x7f040022;
        public static final int biguo_pay_type_view = 0x7f040023;
        public static final int biguo_pay_view = 0x7f040024;
        public static final int biguo_pay_view_backup = 0x7f040025;
        public static final int biguo_pay_view_old = 0x7f040026;
        public static final int biguo_pay_voucher_item_view = 0x7f040027;
        public static final int biguo_pay_voucher_view = 0x7f040028;
        public static final int biguo_portrait = 0x7f040029;
        public static final int biguo_real_name_view = 0x7f04002a;
        public static final int biguo_recommend_view = 0x7f04002b;
        public static final int biguo_splash_view = 0x7f04002c;
        public static final int biguo_strong_update_view = 0x7f04002d;
        public static final int biguo_tips_bulletin_view = 0x7f04002e;
        public static final int biguo_title_view = 0x7f04002f;
        public static final int biguo_toast_view = 0x7f040030;
        public static final int biguo_usercenter = 0x7f040031;
        public static final int biguo_usercenter_item = 0x7f040032;
        public static final int biguo_usercenter_view_l = 0x7f040033;
        public static final int biguo_usercenter_view_p = 0x7f040034;
        public static final int biguo_webview_center = 0x7f040035;
        public static final int biguo_webview_screen = 0x7f040036;
        public static final int biguo_zfb_pay_view = 0x7f040037;

        private layout() {
        }
    }

    public static final class style {
        public static final int bg_popwin_bulletin_anim_style = 0x7f060000;
        public static final int bg_popwin_pay_anim_style = 0x7f060001;
        public static final int bg_popwin_toptips_anim_style = 0x7f060002;
        public static final int bg_popwin_user_center_anim_style = 0x7f060003;

        private style() {
        }
    }

    public static final class anim {
        public static final int ibiguo_anim_bulletin_hide = 0x7f010000;
        public static final int ibiguo_anim_bulletin_show = 0x7f010001;
        public static final int ibiguo_anim_login_hide = 0x7f010002;
        public static final int ibiguo_anim_login_hide_left2right = 0x7f010003;
        public static final int ibiguo_anim_login_hide_right2left = 0x7f010004;
        public static final int ibiguo_anim_login_hide_top2bottom = 0x7f010005;
        public static final int ibiguo_anim_login_show = 0x7f010006;
        public static final int ibiguo_anim_login_show_left2right = 0x7f010007;
        public static final int ibiguo_anim_login_show_right2left = 0x7f010008;
        public static final int ibiguo_anim_login_show_top2bottom = 0x7f010009;
        public static final int ibiguo_anim_top_tips_hide = 0x7f01000a;
        public static final int ibiguo_anim_top_tips_show = 0x7f01000b;
        public static final int ibiguo_anim_user_center_hide = 0x7f01000c;
        public static final int ibiguo_anim_user_center_show = 0x7f01000d;
        public static final int ibiguo_pay_anim_pop_win_hide = 0x7f01000e;
        public static final int ibiguo_pay_anim_pop_win_show = 0x7f01000f;

        private anim() {
        }
    }

    public static final class xml {
        public static final int biguo_filepath = 0x7f070000;
        public static final int file_paths = 0x7f070001;

        private xml() {
        }
    }

    public static final class raw {
        public static final int ibiguo_mini_float_icon = 0x7f050000;

        private raw() {
        }
    }
}
