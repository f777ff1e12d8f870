package com.tencent.peng;

public final class R {
    public static final class anim {
        public static final int msdk_thrdcall_more_dialog_enter=0x7f040000;
        public static final int msdk_thrdcall_more_dialog_exit=0x7f040001;
        public static final int unipay_anim_in_from_left=0x7f040002;
        public static final int unipay_anim_in_from_right=0x7f040003;
        public static final int unipay_anim_out_to_left=0x7f040004;
        public static final int unipay_anim_out_to_right=0x7f040005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f070001;
        /**  msdk ad 相关 
         */
        public static final int msdk_ad_bg_white=0x7f07000e;
        public static final int msdk_ad_btn_layout_bg_color=0x7f070012;
        public static final int msdk_ad_btn_text_color=0x7f07000f;
        public static final int msdk_ad_content_text_color=0x7f070010;
        public static final int msdk_ad_divide_line_color=0x7f070011;
        public static final int notice_bg_color=0x7f070005;
        public static final int notice_btn_bg_color=0x7f070009;
        public static final int notice_btn_text_color=0x7f07000a;
        public static final int notice_content_text_color=0x7f070007;
        public static final int notice_line_color=0x7f070008;
        public static final int notice_main_bg_color=0x7f070003;
        public static final int notice_main_title_text_color=0x7f070004;
        public static final int notice_theme_page_bkg_normal=0x7f07000b;
        public static final int notice_title_text_color=0x7f070006;
        public static final int notice_web_failed=0x7f07000d;
        public static final int notice_web_loading=0x7f07000c;
        public static final int thrdcall_black=0x7f070014;
        /**  MSDK custom thrdcall
         */
        public static final int thrdcall_menu_normal=0x7f07001c;
        public static final int thrdcall_menu_pressed=0x7f07001b;
        public static final int thrdcall_menu_text_color=0x7f07001a;
        public static final int thrdcall_menu_text_shadow_color=0x7f070019;
        public static final int thrdcall_more_text_shadow_color=0x7f070018;
        public static final int thrdcall_sharetext_color=0x7f070016;
        public static final int thrdcall_theme_page_bkg_normal=0x7f070017;
        public static final int thrdcall_transparent=0x7f070013;
        public static final int thrdcall_white=0x7f070015;
        public static final int transparent=0x7f070000;
        public static final int white=0x7f070002;
    }
    public static final class dimen {
        public static final int confirm_textsize=0x7f080004;
        public static final int dialog_content_margin=0x7f08000f;
        public static final int folder_chooser_title_height=0x7f08000c;
        public static final int folder_chooser_title_image_margin_left=0x7f08000d;
        public static final int folder_chooser_title_image_margin_right=0x7f08000e;
        public static final int image_height_h=0x7f080005;
        public static final int image_height_v=0x7f080007;
        public static final int image_width_h=0x7f080006;
        public static final int image_width_v=0x7f080008;

        /* msdk ad相关 
    */
        public static final int msdk_ad_btn_divide_width=0x7f080021;
        public static final int msdk_ad_btn_layout_height=0x7f08001e;
        public static final int msdk_ad_btn_layout_margin_bottom=0x7f080020;
        public static final int msdk_ad_btn_layout_margin_top=0x7f08001f;
        public static final int msdk_ad_divide_line_height=0x7f08001d;
        public static final int msdk_ad_dlg_btn_textsize=0x7f080022;
        public static final int msdk_ad_dlg_image_height=0x7f08001a;
        public static final int msdk_ad_dlg_image_margin_bottom=0x7f08001c;
        public static final int msdk_ad_dlg_image_margin_top=0x7f08001b;
        public static final int msdk_ad_dlg_image_width=0x7f080019;
        public static final int msdk_ad_dlg_total_width=0x7f080018;
        public static final int msdk_ad_three_default_btn_bottom=0x7f080029;
        public static final int msdk_ad_three_default_btn_height=0x7f080027;
        public static final int msdk_ad_three_default_btn_top=0x7f080028;
        public static final int msdk_ad_three_default_padding_left=0x7f080025;
        public static final int msdk_ad_three_default_padding_right=0x7f080026;
        public static final int msdk_ad_three_default_title_height=0x7f08002b;
        public static final int msdk_ad_three_default_title_size=0x7f08002a;
        public static final int msdk_ad_two_default_content_height=0x7f080023;
        public static final int msdk_ad_two_default_content_textsize=0x7f080024;
        /** webview notice
         */
        public static final int notice_content=0x7f080001;
        public static final int notice_title=0x7f080003;

        public static final int notice_width=0x7f080000;
        public static final int roll_dialog_height=0x7f080009;
        public static final int roll_height=0x7f08000b;
        public static final int roll_textsize=0x7f08000a;
        public static final int search_engine_dialog_item_height=0x7f080012;
        public static final int share_dialog_icon_height=0x7f080011;

        /* share to qq 
         */
        public static final int share_dialog_icon_width=0x7f080010;
        public static final int share_to_item_margin=0x7f080013;
        public static final int thrdcall_back_btn_height=0x7f080057;
        public static final int thrdcall_back_text_size=0x7f080047;
        public static final int thrdcall_cus_height=0x7f08005f;
        public static final int thrdcall_dialog_content_margin=0x7f080034;
        public static final int thrdcall_folder_chooser_title_height=0x7f080031;
        public static final int thrdcall_folder_chooser_title_image_margin_left=0x7f080032;
        public static final int thrdcall_folder_chooser_title_image_margin_right=0x7f080033;
        public static final int thrdcall_grid_item_height=0x7f080058;
        public static final int thrdcall_grid_item_icon_height=0x7f080059;
        public static final int thrdcall_list_divider_height=0x7f08004a;
        public static final int thrdcall_list_header_height=0x7f080048;
        public static final int thrdcall_list_header_item_margine=0x7f08004c;
        public static final int thrdcall_list_header_item_padding=0x7f08004b;
        public static final int thrdcall_list_header_item_size=0x7f080049;
        /** MSDK custom 
        */
        public static final int thrdcall_menu_btn_height=0x7f080053;
        public static final int thrdcall_menu_btn_inner_cancel_margin=0x7f080055;
        public static final int thrdcall_menu_btn_inner_margin=0x7f080054;
        public static final int thrdcall_menu_item_height_base=0x7f08005e;
        public static final int thrdcall_menu_item_icon_left_padding=0x7f08005c;
        public static final int thrdcall_menu_item_icon_top_padding=0x7f08005b;
        public static final int thrdcall_menu_item_text_left_padding=0x7f08005d;
        public static final int thrdcall_menu_padding_bottom=0x7f080052;
        public static final int thrdcall_menu_padding_lr=0x7f080051;
        public static final int thrdcall_menu_padding_top=0x7f080050;
        public static final int thrdcall_menu_window_width=0x7f08005a;
        public static final int thrdcall_more_cancel_margin=0x7f080061;
        public static final int thrdcall_more_cancel_margin_land=0x7f080060;
        public static final int thrdcall_more_divider_text_size=0x7f08004e;
        public static final int thrdcall_more_header_text_size=0x7f08004d;
        public static final int thrdcall_more_icon_leftpadding=0x7f080044;
        public static final int thrdcall_more_icon_margin=0x7f080043;
        public static final int thrdcall_more_icon_size=0x7f080042;
        public static final int thrdcall_more_item_height=0x7f080041;
        public static final int thrdcall_more_item_widht=0x7f080040;
        public static final int thrdcall_more_text_leftmargin=0x7f080045;
        public static final int thrdcall_more_text_size=0x7f080046;
        public static final int thrdcall_more_window_height=0x7f08004f;
        public static final int thrdcall_search_engine_dialog_item_height=0x7f080037;
        public static final int thrdcall_share_dialog_icon_height=0x7f080036;
        public static final int thrdcall_share_dialog_icon_width=0x7f080035;
        public static final int thrdcall_share_to_item_margin=0x7f080038;
        public static final int thrdcall_textsize_10=0x7f08002c;
        public static final int thrdcall_textsize_16=0x7f08002d;
        public static final int thrdcall_textsize_17=0x7f08002e;
        public static final int thrdcall_textsize_18=0x7f08002f;
        public static final int thrdcall_textsize_20=0x7f080030;
        public static final int thrdcall_titlebar_btn_margine=0x7f080039;
        public static final int thrdcall_titlebar_btn_padding=0x7f080056;
        public static final int thrdcall_toolbar_btn_height=0x7f08003e;
        public static final int thrdcall_toolbar_btn_margin=0x7f08003f;
        public static final int thrdcall_toolbar_btn_width=0x7f08003d;
        public static final int thrdcall_toolbar_height=0x7f08003b;
        public static final int thrdcall_toolbar_land_height=0x7f08003c;
        public static final int thrdcall_toolbar_plusbtn_size=0x7f08003a;
        public static final int title=0x7f080002;
        /**  white list dialog related 
         */
        public static final int white_list_body_size=0x7f080015;
        public static final int white_list_button_corner_radius=0x7f080017;
        public static final int white_list_button_text_size=0x7f080016;
        public static final int white_list_title_size=0x7f080014;
    }
    public static final class drawable {
        public static final int appfw_home_list_devider=0x7f020000;
        public static final int bg_gradient=0x7f020001;
        public static final int bg_solid=0x7f020002;
        public static final int camera_btn_cancel=0x7f020003;
        public static final int camera_btn_switch=0x7f020004;
        public static final int camera_btn_takephoto=0x7f020005;
        public static final int camera_btn_usephoto=0x7f020006;

        public static final int camera_cancel_photo=0x7f020007;
        public static final int camera_cancel_photo_1=0x7f020008;
        public static final int camera_switch=0x7f020009;
        public static final int camera_switch_1=0x7f02000a;
        public static final int camera_take_photo=0x7f02000b;
        public static final int camera_take_photo_1=0x7f02000c;
        public static final int camera_use_photo=0x7f02000d;
        public static final int camera_use_photo_1=0x7f02000e;
        public static final int com_tencent_msdk_notice_alert_page_round_top_bkg=0x7f02000f;
        public static final int com_tencent_msdk_notice_popup=0x7f020010;
        public static final int com_tencent_msdk_notice_popup_page_round_top_bkg=0x7f020011;
        public static final int com_tencent_msdk_notice_popup_round_bottom_bkg=0x7f020012;
        public static final int com_tencent_msdk_notice_popup_round_bottom_btn=0x7f020013;
        public static final int com_tencent_msdk_notice_popup_round_bottom_pressed=0x7f020014;
        public static final int com_tencent_msdk_notice_roll=0x7f020015;
        public static final int com_tencent_msdk_notice_web_loading=0x7f020016;
        public static final int com_tencent_msdk_push_icon=0x7f020017;
        public static final int com_tencent_tmassistant_sdk_button_bg=0x7f020018;
        public static final int com_tencent_tmassistant_sdk_button_blue=0x7f020019;
        public static final int com_tencent_tmassistant_sdk_button_gray=0x7f02001a;
        public static final int com_tencent_tmassistant_sdk_button_green=0x7f02001b;
        public static final int com_tencent_tmassistant_sdk_negtive_btn=0x7f02001c;
        public static final int com_tencent_tmassistant_sdk_negtive_btn_pressed=0x7f02001d;
        /* white_list_dialog
         */
        public static final int com_tencent_tmassistant_sdk_popup_bg=0x7f02001e;
        public static final int com_tencent_tmassistant_sdk_positive_btn=0x7f02001f;
        public static final int com_tencent_tmassistant_sdk_positive_btn_pressed=0x7f020020;
        public static final int com_tencent_tmassistant_sdk_pregress_button=0x7f020021;
        public static final int icon=0x7f020022;
        public static final int loading_01=0x7f020023;
        public static final int loading_02=0x7f020024;
        public static final int loading_03=0x7f020025;
        public static final int loading_04=0x7f020026;
        public static final int loading_05=0x7f020027;
        public static final int loading_06=0x7f020028;
        public static final int loading_07=0x7f020029;
        public static final int loading_08=0x7f02002a;
        public static final int loading_09=0x7f02002b;
        public static final int loading_10=0x7f02002c;
        public static final int loadinganim=0x7f02002d;
        public static final int logo=0x7f02002e;
        public static final int money_icon=0x7f02002f;
        public static final int msdk_ad_btn_background=0x7f020069;
        /*msdk 
         */
        public static final int msdk_ad_first_btn_back_bkg=0x7f020030;
        public static final int msdk_ad_first_btn_back_bkg_normal=0x7f020031;
        public static final int msdk_ad_first_btn_back_bkg_pressed=0x7f020032;
        public static final int msdk_ad_second_btn_back_bkg=0x7f020033;
        public static final int msdk_ad_second_btn_back_bkg_normal=0x7f020034;
        public static final int msdk_ad_second_btn_back_bkg_pressed=0x7f020035;
        public static final int msdk_ad_third_btn_back_bkg=0x7f020036;
        public static final int msdk_ad_third_btn_back_bkg_normal=0x7f020037;
        public static final int msdk_ad_third_btn_back_bkg_pressed=0x7f020038;
        public static final int msdk_ad_transparent=0x7f020068;
        public static final int msdk_open_by_other_browser=0x7f020039;
        public static final int msdk_open_by_qq_browser=0x7f02003a;
        public static final int msdk_share_friend=0x7f02003b;
        public static final int msdk_share_qq=0x7f02003c;
        public static final int msdk_share_qzone=0x7f02003d;
        public static final int msdk_share_weixin=0x7f02003e;
        /** MSDK custom 
         */
        public static final int msdk_thrdcall_action_sheet_base_9=0x7f02003f;
        public static final int msdk_thrdcall_action_sheet_button_cancel_click=0x7f020040;
        public static final int msdk_thrdcall_action_sheet_button_cancel_normal=0x7f020041;
        public static final int msdk_thrdcall_bg_light=0x7f020042;
        public static final int msdk_thrdcall_browser_dialog_btn_cancel_bkg=0x7f020043;
        public static final int msdk_thrdcall_btn_refresh_bkg_normal=0x7f020044;
        public static final int msdk_thrdcall_btn_stop_bkg_normal=0x7f020045;
        public static final int msdk_thrdcall_close=0x7f020046;
        public static final int msdk_thrdcall_delete_fg=0x7f020047;
        public static final int msdk_thrdcall_fav=0x7f020048;
        public static final int msdk_thrdcall_left=0x7f020049;
        public static final int msdk_thrdcall_more=0x7f02004a;
        public static final int msdk_thrdcall_open_by_other_browser=0x7f02004b;
        public static final int msdk_thrdcall_open_by_qq_browser=0x7f02004c;
        public static final int msdk_thrdcall_qqbrowser=0x7f02004d;
        public static final int msdk_thrdcall_refresh=0x7f02004e;

        public static final int msdk_thrdcall_right=0x7f02004f;
        public static final int msdk_thrdcall_share_friend=0x7f020050;
        public static final int msdk_thrdcall_share_qq=0x7f020051;
        public static final int msdk_thrdcall_share_qzone=0x7f020052;
        public static final int msdk_thrdcall_share_weixin=0x7f020053;
        public static final int msdk_thrdcall_sheet_btn_cancel_bkg=0x7f020054;
        public static final int msdk_thrdcall_stop=0x7f020055;
        public static final int msdk_thrdcall_titlebar_bkg=0x7f020056;
        public static final int msdk_thrdcall_titlebar_btn_back_bkg=0x7f020057;
        public static final int msdk_thrdcall_titlebar_btn_back_bkg_normal=0x7f020058;
        public static final int msdk_thrdcall_titlebar_btn_back_bkg_pressed=0x7f020059;
        public static final int msdk_thrdcall_titlebar_btn_more_bkg=0x7f02005a;
        public static final int msdk_thrdcall_titlebar_btn_more_bkg_normal=0x7f02005b;
        public static final int msdk_thrdcall_titlebar_btn_more_bkg_pressed=0x7f02005c;

        public static final int msdk_thrdcall_toolbar_back_bkg=0x7f02005d;
        public static final int msdk_thrdcall_toolbar_bg=0x7f02005e;
        public static final int msdk_thrdcall_toolbar_btn_back_bkg_normal=0x7f02005f;
        public static final int msdk_thrdcall_toolbar_btn_fg=0x7f020060;
        public static final int msdk_thrdcall_toolbar_btn_fg_pressed=0x7f020061;
        public static final int msdk_thrdcall_toolbar_btn_forward_bkg_normal=0x7f020062;
        public static final int msdk_thrdcall_toolbar_qqbrowser=0x7f020063;
        public static final int thrdcall_delete_bg=0x7f02006b;
        public static final int thrdcall_shareitems_bg=0x7f02006c;
        public static final int thrdcall_sheet_cancel_btn_click=0x7f02006e;
        public static final int thrdcall_sheet_cancel_btn_normal=0x7f02006d;
        public static final int thrdcall_transparent=0x7f02006a;
        public static final int transparent=0x7f020067;
        public static final int unipay_pic_load=0x7f020064;
        public static final int unipay_pic_tipsbg_thin=0x7f020065;
        public static final int vipicon=0x7f020066;
    }
    public static final class id {
        public static final int ButtonLayout=0x7f0b0020;
        public static final int LinearLayout1=0x7f0b001a;
        public static final int WebPage=0x7f0b0032;
        public static final int ad_view_pager=0x7f0b0039;
        public static final int back=0x7f0b004a;
        public static final int butt_layout=0x7f0b0008;
        public static final int camera_btn_cancel=0x7f0b002b;
        public static final int camera_btn_switch=0x7f0b0029;
        public static final int camera_btn_takephoto=0x7f0b002c;
        public static final int camera_btn_usephoto=0x7f0b002d;
        public static final int confirm=0x7f0b0056;
        public static final int confirmbtn=0x7f0b0007;
        public static final int content=0x7f0b001d;
        public static final int dlg_body_tv=0x7f0b001f;
        public static final int dlg_btn_cancel=0x7f0b003d;
        public static final int dlg_gridview=0x7f0b003c;
        public static final int dlg_title_tv=0x7f0b001b;
        public static final int download_pb=0x7f0b0024;
        public static final int editText1=0x7f0b002f;
        public static final int fav=0x7f0b0040;
        public static final int forward=0x7f0b004b;
        public static final int itemImage=0x7f0b003a;
        public static final int itemText=0x7f0b003b;
        public static final int land_fav=0x7f0b004f;
        public static final int land_more=0x7f0b0050;
        public static final int land_open_by_qq_browser=0x7f0b004e;
        public static final int line=0x7f0b001c;
        public static final int loadinganim=0x7f0b0055;
        public static final int logoScreen=0x7f0b0031;
        public static final int m3e_camera_rl_bottom=0x7f0b002a;
        public static final int m3e_camera_root=0x7f0b0026;
        public static final int m3e_camera_surfaceview=0x7f0b0027;
        public static final int m3eglsurfaceview=0x7f0b0030;
        public static final int marquee=0x7f0b000c;
        public static final int middle_content=0x7f0b0035;
        public static final int more=0x7f0b0042;
        public static final int morebtn=0x7f0b0009;
        public static final int msdk_ad_btn_1=0x7f0b0036;
        public static final int msdk_ad_btn_2=0x7f0b0037;
        public static final int msdk_ad_btn_3=0x7f0b0038;
        public static final int msdk_ad_frame=0x7f0b0033;
        public static final int msdk_ad_titleLine=0x7f0b0034;
        public static final int negtive_btn=0x7f0b0021;
        public static final int noticeContent=0x7f0b0005;
        public static final int noticeContentLine=0x7f0b0004;
        public static final int noticeTitle=0x7f0b000f;
        public static final int noticeTitleLine=0x7f0b000d;
        public static final int noticeTitleSpaceDown=0x7f0b0010;
        public static final int noticeTitleSpaceTop=0x7f0b0011;
        public static final int noticeTitleSpaceUp=0x7f0b000e;
        public static final int noticemain=0x7f0b0000;
        public static final int open_by_qq_browser=0x7f0b0041;
        public static final int playout=0x7f0b003e;
        public static final int popupImage=0x7f0b0002;
        public static final int positive_btn=0x7f0b0023;
        public static final int positive_btn_frame_layout=0x7f0b0022;
        public static final int preview_gallery=0x7f0b0028;
        public static final int progress_txt_tv=0x7f0b0025;
        public static final int qrcode_bt=0x7f0b0016;
        public static final int qrcode_iv=0x7f0b0017;
        public static final int qrcode_status_tv=0x7f0b0018;
        public static final int qrcode_status_tv_prompt=0x7f0b0019;
        public static final int r_toolbar=0x7f0b0046;
        public static final int refresh=0x7f0b004d;
        public static final int return_app=0x7f0b0048;
        public static final int rollImage=0x7f0b000b;
        public static final int rollMain=0x7f0b000a;
        public static final int root_layout=0x7f0b002e;
        public static final int s_back=0x7f0b0047;
        public static final int scrollView1=0x7f0b001e;
        public static final int stop=0x7f0b004c;
        public static final int tempLoadFailed=0x7f0b0014;
        public static final int tempLoadLayer=0x7f0b0012;
        public static final int title=0x7f0b0003;
        public static final int titleLine=0x7f0b0001;
        public static final int titlebar=0x7f0b003f;
        public static final int toolbar=0x7f0b0049;
        public static final int toolbar_holder=0x7f0b0044;
        public static final int toolbarline=0x7f0b0006;
        public static final int unipay_id_LoadingTxt=0x7f0b0054;
        public static final int unipay_id_ProgressDialog=0x7f0b0052;
        public static final int unipay_id_WebView=0x7f0b0051;
        public static final int unipay_progress=0x7f0b0053;
        public static final int webFail=0x7f0b0015;
        public static final int webLoad=0x7f0b0013;
        public static final int webview=0x7f0b0045;
        public static final int webview_framelayout=0x7f0b0043;
    }
    public static final class integer {
        public static final int low_memory_warn=0x7f0a0001;
        public static final int storage_limit=0x7f0a0000;
    }
    public static final class layout {
        public static final int com_tencent_msdk_notice_image=0x7f030000;
        public static final int com_tencent_msdk_notice_image_url=0x7f030001;
        public static final int com_tencent_msdk_notice_roll=0x7f030002;
        public static final int com_tencent_msdk_notice_text=0x7f030003;
        public static final int com_tencent_msdk_notice_text_url=0x7f030004;
        public static final int com_tencent_msdk_notice_web=0x7f030005;
        public static final int com_tencent_msdk_notice_web_url=0x7f030006;
        public static final int com_tencent_msdk_qrcode_window=0x7f030007;
        public static final int com_tencent_peng_tips_activity=0x7f030018;
        public static final int com_tencent_tmassistant_sdk_white_list_dlg=0x7f030008;
        /* camera 
         */
        public static final int m3e_activity_camera=0x7f030009;
        public static final int main=0x7f03000a;
        /* msdk ad 
         */
        public static final int msdk_ad_pause_three_default=0x7f03000b;
        public static final int msdk_ad_pause_three_show=0x7f03000c;
        public static final int msdk_ad_pause_two_default=0x7f03000d;
        public static final int msdk_ad_pause_two_show=0x7f03000e;
        public static final int msdk_ad_stop_three_default=0x7f03000f;
        public static final int msdk_ad_stop_three_show=0x7f030010;
        public static final int msdk_ad_stop_two_default=0x7f030011;
        public static final int msdk_ad_stop_two_show=0x7f030012;
        /**  MSDK 
         */
        public static final int msdk_thrdcall_dlg_griditem=0x7f030013;
        public static final int msdk_thrdcall_dlg_sheet=0x7f030014;
        public static final int msdk_thrdcall_window=0x7f030015;
        /**   unipay related 
         */
        public static final int unipay_layout_activity_web=0x7f030016;
        public static final int unipay_layout_loadding=0x7f030017;
    }
    public static final class raw {
        public static final int u_takephoto=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int can_not_run=0x7f06004d;
        public static final int msdk_ad_pause_btn1_text=0x7f06001f;
        public static final int msdk_ad_pause_btn2_text=0x7f060020;
        public static final int msdk_ad_pause_btn3_text=0x7f060021;
        public static final int msdk_ad_pause_content=0x7f06001d;
        /* 以下为暂停菜单广告位的字符串
         */
        public static final int msdk_ad_pause_header=0x7f06001e;
        public static final int msdk_ad_stop_btn1_text=0x7f060024;
        public static final int msdk_ad_stop_btn2_text=0x7f060025;
        public static final int msdk_ad_stop_btn3_text=0x7f060026;
        public static final int msdk_ad_stop_content=0x7f060023;
        /* 以下为退出游戏广告位的字符串
         */
        public static final int msdk_ad_stop_header=0x7f060022;
        public static final int msdk_more_shareToQQ=0x7f060043;
        public static final int msdk_more_shareToQQ_url_too_long=0x7f060045;
        public static final int msdk_more_shareToQzone=0x7f060041;
        public static final int msdk_more_shareToWx=0x7f060044;
        public static final int msdk_more_shareToWxFriend=0x7f060042;
        public static final int msdk_uninstall_qq=0x7f060047;
        public static final int msdk_uninstall_wx=0x7f060048;

        public static final int msdk_untitle_share=0x7f060049;
        public static final int msdk_upload_file_title=0x7f060046;
        public static final int no=0x7f06004b;
        public static final int no_font=0x7f060050;
        public static final int no_memory=0x7f06004f;
        public static final int not_enough_SD=0x7f06004e;
        /*msdk 
         */
        public static final int notice_action_settings=0x7f060003;
        public static final int notice_btn_confirm=0x7f060004;
        public static final int notice_btn_more=0x7f060005;
        public static final int notice_roll_notice=0x7f060002;
        public static final int notice_system_notice=0x7f060001;
        public static final int notice_web_failed=0x7f060007;
        public static final int notice_web_loading=0x7f060006;
        public static final int quit_prompt=0x7f06004c;
        public static final int thrdcall_back=0x7f060027;
        public static final int thrdcall_cancel=0x7f06002b;
        public static final int thrdcall_confirm=0x7f06002a;
        public static final int thrdcall_copy_sucsess=0x7f060028;
        public static final int thrdcall_copylink=0x7f060033;
        public static final int thrdcall_fav=0x7f060030;
        public static final int thrdcall_fitscreen=0x7f060032;
        public static final int thrdcall_image_viewer_save_failed=0x7f06002c;
        /* MSDK more 
         */
        public static final int thrdcall_menu_bookmark=0x7f06003c;
        public static final int thrdcall_menu_fav=0x7f06003d;
        public static final int thrdcall_menu_readmode=0x7f06003b;
        public static final int thrdcall_menu_saveflow=0x7f060040;
        /*  MSDK custom chooser
         */
        public static final int thrdcall_openbrowser=0x7f060035;
        public static final int thrdcall_openqbx=0x7f060036;
        public static final int thrdcall_recom_mtt_content=0x7f06003f;
        public static final int thrdcall_recom_mtt_title=0x7f06003e;
        public static final int thrdcall_save_pic_item=0x7f060038;
        public static final int thrdcall_save_pic_title=0x7f060037;
        public static final int thrdcall_save_success=0x7f060039;
        public static final int thrdcall_share=0x7f06002f;
        public static final int thrdcall_share_more=0x7f06002e;
        public static final int thrdcall_share_qq=0x7f060034;
        public static final int thrdcall_share_to=0x7f06002d;
        public static final int thrdcall_sharepage_find_app_fail=0x7f060029;
        public static final int thrdcall_ss=0x7f060031;
        public static final int thrdcall_unfetch_url=0x7f06003a;
        public static final int white_list_dlg_body=0x7f06000c;
        public static final int white_list_dlg_title=0x7f06000b;
        public static final int white_list_download_fail=0x7f060016;
        public static final int white_list_negtive=0x7f060015;
        public static final int white_list_negtive_known=0x7f06001a;
        public static final int white_list_network_error=0x7f06001c;
        public static final int white_list_network_not_connected=0x7f060018;
        public static final int white_list_positive_continue=0x7f060013;
        public static final int white_list_positive_download=0x7f06000f;
        public static final int white_list_positive_downloading=0x7f060010;
        public static final int white_list_positive_install=0x7f060012;
        public static final int white_list_positive_redirect=0x7f06000e;
        public static final int white_list_positive_retry=0x7f060014;
        public static final int white_list_positive_retry_again=0x7f06001b;
        public static final int white_list_positive_update=0x7f060011;
        public static final int white_list_server_error=0x7f060019;
        public static final int white_list_submit=0x7f060017;
        public static final int white_list_title=0x7f06000d;
        public static final int wx_qrcode_status_ready=0x7f060008;
        public static final int wx_qrcode_status_scanned=0x7f060009;
        public static final int wx_qrcode_status_scanned_prompt=0x7f06000a;
        public static final int xiaoai_start_app_tip=0x7f060051;
        public static final int yes=0x7f06004a;

    }
    public static final class style {
        public static final int ADCustomDialog=0x7f09000d;
        public static final int AppBaseTheme=0x7f090008;

        public static final int AppTheme=0x7f090009;
        public static final int CallActivityAnimationNone=0x7f090006;
        public static final int DialogBase=0x7f090005;
        public static final int NoticeAlertTheme=0x7f09000a;
        public static final int PopupNoticeActivity=0x7f090007;
        public static final int SheetDialogAnimation=0x7f09000c;
        public static final int SheetDialogTheme=0x7f09000b;
        public static final int layout_fix=0x7f090000;
        public static final int layout_full=0x7f090001;
        public static final int layout_horizontal=0x7f090003;

        public static final int layout_vertical=0x7f090004;
        public static final int layout_wrap=0x7f090002;
        public static final int unipay_text=0x7f090010;
        /** unipay related 
         */
        public static final int unipay_toast=0x7f09000f;
        public static final int while_list_dialog=0x7f09000e;
    }
}
