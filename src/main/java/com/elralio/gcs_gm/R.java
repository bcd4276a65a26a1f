package com.elralio.gcs_gm;

public final class R {
    public static final class array {
        public static final int mbtnName=0x7f080000;
    }
    public static final class attr {
        /** 
         *       Sets the map type to be displayed.
         */
        public static final int mapType=0x7f010000;
        /** 
         *       Sets the initial bearing of the camera.
         */
        public static final int cameraBearing=0x7f010001;
        /** 
         *       Sets the initial latitude of the camera.
         */
        public static final int cameraTargetLat=0x7f010002;
        /** 
         *       Sets the initial longitude of the camera.
         */
        public static final int cameraTargetLng=0x7f010003;
        /** 
         *       Sets the initial tilt of the camera.
         */
        public static final int cameraTilt=0x7f010004;
        /** 
         *       Sets the initial zoom of the camera.
         */
        public static final int cameraZoom=0x7f010005;
        /** 
         *       Sets the compass' visibility.
         */
        public static final int uiCompass=0x7f010006;
        /** 
         *       Sets whether rotate gestures should be enabled.
         */
        public static final int uiRotateGestures=0x7f010007;
        /** 
         *       Sets whether scroll gestures should be enabled.
         */
        public static final int uiScrollGestures=0x7f010008;
        /** 
         *       Sets whether tilt gestures should be enabled.
         */
        public static final int uiTiltGestures=0x7f010009;
        /** 
         *       Sets the zoom controls visibility.
         */
        public static final int uiZoomControls=0x7f01000a;
        /** 
         *       Sets whether zoom gestures should be enabled.
         */
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        /** 
         *       Sets whether the map should be on top of its window.
         */
        public static final int zOrderOnTop=0x7f01000d;
        public static final int gif=0x7f01000e;
        public static final int paused=0x7f01000f;
        public static final int gifViewStyle=0x7f010010;
    }
    public static final class color {
        public static final int black=0x7f05000c;
        public static final int c_000000=0x7f050011;
        public static final int c_242427=0x7f050010;
        public static final int c_ff0000=0x7f050012;
        /** action bar 颜色
         */
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f050013;
        public static final int common_signin_btn_text_light=0x7f050014;
        public static final int gray=0x7f05000e;
        public static final int green=0x7f05000b;
        public static final int red=0x7f05000a;
        public static final int white=0x7f05000d;
        public static final int yellow=0x7f05000f;
    }
    public static final class dimen {
        /** Default screen margins.

         */
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int altup=0x7f020000;
        public static final int altup_press=0x7f020001;
        public static final int altup_selector=0x7f020002;
        public static final int back_button_elector=0x7f020003;
        public static final int battery0=0x7f020004;
        public static final int battery10=0x7f020005;
        public static final int battery30=0x7f020006;
        public static final int battery60=0x7f020007;
        public static final int battery90=0x7f020008;
        public static final int bind=0x7f020009;
        public static final int bind_btn=0x7f02000a;
        public static final int bind_press=0x7f02000b;
        public static final int bluetooth_icons_001=0x7f02000c;
        public static final int bluetooth_icons_002=0x7f02000d;
        public static final int bluetooth_icons_003=0x7f02000e;
        public static final int bottom_status=0x7f02000f;
        public static final int btn_change_gimbal_setting=0x7f020010;
        public static final int btn_start=0x7f020011;
        public static final int btn_start_press=0x7f020012;
        public static final int chang_alt=0x7f020013;
        public static final int chang_alt_press=0x7f020014;
        public static final int chang_yaw_h=0x7f020015;
        public static final int chang_yaw_h_press=0x7f020016;
        public static final int change_commonmap=0x7f020017;
        public static final int change_commonmap_btn=0x7f020018;
        public static final int change_commonmap_press=0x7f020019;
        public static final int change_compass_btn=0x7f02001a;
        public static final int change_gimbal_setting=0x7f02001b;
        public static final int change_gimbal_setting_press=0x7f02001c;
        public static final int change_graduation=0x7f02001d;
        public static final int change_graduation_btn=0x7f02001e;
        public static final int change_graduation_press=0x7f02001f;
        public static final int change_satellitemap=0x7f020020;
        public static final int change_satellitemap_btn=0x7f020021;
        public static final int change_satellitemap_press=0x7f020022;
        public static final int common_signin_btn_icon_dark=0x7f020023;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020024;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020025;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020026;
        public static final int common_signin_btn_icon_disabled_light=0x7f020027;
        public static final int common_signin_btn_icon_focus_dark=0x7f020028;
        public static final int common_signin_btn_icon_focus_light=0x7f020029;
        public static final int common_signin_btn_icon_light=0x7f02002a;
        public static final int common_signin_btn_icon_normal_dark=0x7f02002b;
        public static final int common_signin_btn_icon_normal_light=0x7f02002c;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02002d;
        public static final int common_signin_btn_icon_pressed_light=0x7f02002e;
        public static final int common_signin_btn_text_dark=0x7f02002f;
        public static final int common_signin_btn_text_disabled_dark=0x7f020030;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020031;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020032;
        public static final int common_signin_btn_text_disabled_light=0x7f020033;
        public static final int common_signin_btn_text_focus_dark=0x7f020034;
        public static final int common_signin_btn_text_focus_light=0x7f020035;
        public static final int common_signin_btn_text_light=0x7f020036;
        public static final int common_signin_btn_text_normal_dark=0x7f020037;
        public static final int common_signin_btn_text_normal_light=0x7f020038;
        public static final int common_signin_btn_text_pressed_dark=0x7f020039;
        public static final int common_signin_btn_text_pressed_light=0x7f02003a;
        /** 正北指针
         */
        public static final int compass=0x7f02003b;
        /** 角度背景
         */
        public static final int compass_digital=0x7f02003c;
        /** 小飞机背景
         */
        public static final int compass_image=0x7f02003d;
        /** 小飞机背景点击变大
         */
        public static final int compass_imagepress=0x7f02003e;
        public static final int config=0x7f02003f;
        public static final int config_1=0x7f020040;
        public static final int config_press=0x7f020041;
        public static final int config_selector=0x7f020042;
        public static final int config_step3_image=0x7f020043;
        public static final int copter=0x7f020044;
        public static final int copter2=0x7f020045;
        public static final int copter_h2=0x7f020046;
        public static final int copter_status_img01=0x7f020047;
        public static final int copter_status_img02=0x7f020048;
        public static final int dark_dot=0x7f020049;
        public static final int disclaimer_bg=0x7f02004a;
        public static final int disclaimer_btn_next=0x7f02004b;
        public static final int disclaimer_btn_next_press=0x7f02004c;
        public static final int disclaimer_btn_ok=0x7f02004d;
        public static final int disclaimer_btn_ok_disable=0x7f02004e;
        public static final int disclaimer_btn_ok_press=0x7f02004f;
        public static final int disclaimer_checkbox=0x7f020050;
        public static final int disclaimer_checkbox_press=0x7f020051;
        public static final int dot=0x7f020052;
        public static final int fg_btn_next_bg=0x7f020053;
        public static final int fg_btn_next_bg_press=0x7f020054;
        public static final int fg_next_icon=0x7f020055;
        public static final int fg_next_icon_dis=0x7f020056;
        public static final int follow_selector=0x7f020057;
        public static final int followme=0x7f020058;
        public static final int followme_close=0x7f020059;
        public static final int followme_disable=0x7f02005a;
        public static final int ghost_pic_111=0x7f02005b;
        public static final int ghost_pic_112=0x7f02005c;
        public static final int ghost_pic_121=0x7f02005d;
        public static final int ghost_pic_122=0x7f02005e;
        public static final int ghost_pic_211=0x7f02005f;
        public static final int ghost_pic_212=0x7f020060;
        public static final int ghost_pic_221=0x7f020061;
        public static final int ghost_pic_222=0x7f020062;
        public static final int homepos=0x7f020063;
        public static final int ic_action_back=0x7f020064;
        public static final int ic_action_back_press=0x7f020065;
        public static final int land=0x7f020066;
        public static final int land_disable=0x7f020067;
        public static final int land_press=0x7f020068;
        public static final int land_selector=0x7f020069;
        public static final int lock=0x7f02006a;
        public static final int lock_disable=0x7f02006b;
        public static final int lock_press=0x7f02006c;
        public static final int lock_selector=0x7f02006d;
        public static final int logo=0x7f02006e;
        public static final int loiter=0x7f02006f;
        public static final int loiter_disable=0x7f020070;
        public static final int loiter_press=0x7f020071;
        public static final int loiter_selector=0x7f020072;
        public static final int my_thumb_drawable=0x7f020073;
        public static final int mypos=0x7f020074;
        public static final int page1=0x7f020075;
        public static final int page2=0x7f020076;
        public static final int page3=0x7f020077;
        public static final int page4=0x7f020078;
        public static final int points=0x7f020079;
        public static final int pppp=0x7f02007a;
        public static final int precautions_next_btn=0x7f02007b;
        public static final int precautions_ok_btn=0x7f02007c;
        public static final int precautions_page_checkbox=0x7f02007d;
        public static final int progress_background=0x7f02007e;
        public static final int progress_progress=0x7f02007f;
        public static final int prompt_dialog_bg=0x7f020080;
        public static final int prompt_dialog_btn_done=0x7f020081;
        public static final int prompt_dialog_btn_done_press=0x7f020082;
        public static final int prompt_dialog_btn_ontinue_calibration=0x7f020083;
        public static final int prompt_dialog_btn_ontinue_calibration_press=0x7f020084;
        public static final int prompt_dialog_continue=0x7f020085;
        public static final int prompt_dialog_done=0x7f020086;
        public static final int prompt_dialog_graduation=0x7f020087;
        public static final int prompt_dialog_pointer=0x7f020088;
        public static final int prompt_dialog_white_bg=0x7f020089;
        public static final int ptzpitch=0x7f02008a;
        public static final int ptzroll=0x7f02008b;
        public static final int ptzroll_back=0x7f02008c;
        public static final int rtl=0x7f02008d;
        public static final int rtl_disable=0x7f02008e;
        public static final int rtl_press=0x7f02008f;
        public static final int rtl_selector=0x7f020090;
        public static final int seekbar_progress=0x7f020091;
        public static final int setting_about=0x7f020092;
        public static final int setting_about_press=0x7f020093;
        public static final int setting_bluetooth_black=0x7f020094;
        public static final int setting_bluetooth_paired=0x7f020095;
        public static final int setting_bluetooth_red=0x7f020096;
        public static final int setting_bluetooth_research=0x7f020097;
        public static final int setting_bluetooth_search=0x7f020098;
        public static final int setting_bluetooth_stop=0x7f020099;
        public static final int setting_change_map=0x7f02009a;
        public static final int setting_change_map_press=0x7f02009b;
        public static final int setting_edit=0x7f02009c;
        public static final int setting_ghost=0x7f02009d;
        public static final int setting_ghost_black=0x7f02009e;
        public static final int setting_ghost_red=0x7f02009f;
        public static final int setting_new_driver=0x7f0200a0;
        public static final int setting_other=0x7f0200a1;
        public static final int setting_other_press=0x7f0200a2;
        public static final int setting_paired=0x7f0200a3;
        public static final int setting_para_black=0x7f0200a4;
        public static final int setting_para_ok=0x7f0200a5;
        public static final int setting_para_red=0x7f0200a6;
        public static final int setting_search_bg=0x7f0200a7;
        public static final int setting_select_land=0x7f0200a8;
        public static final int setting_used_driver=0x7f0200a9;
        public static final int statusbar=0x7f0200aa;
        public static final int step_1_image=0x7f0200ab;
        public static final int step_2_image=0x7f0200ac;
        public static final int stick_inner=0x7f0200ad;
        public static final int strickback=0x7f0200ae;
        public static final int table_item_bottom_border=0x7f0200af;
        public static final int takeoff=0x7f0200b0;
        public static final int takeoff_disable=0x7f0200b1;
        public static final int takeoff_press=0x7f0200b2;
        public static final int takeoff_selector=0x7f0200b3;
        public static final int takeoffone=0x7f0200b4;
        public static final int takeoffthree=0x7f0200b5;
        public static final int takeofftwo=0x7f0200b6;
        public static final int takeoffzero=0x7f0200b7;
        public static final int testactivity_bg=0x7f0200b8;
        public static final int unlock=0x7f0200b9;
        public static final int unlock_disable=0x7f0200ba;
        public static final int unlock_press=0x7f0200bb;
        public static final int unlock_selector=0x7f0200bc;
        public static final int user_button_selector=0x7f0200bd;
        public static final int welcome=0x7f0200be;
        public static final int whats_new_start_btn=0x7f0200bf;
        public static final int white_dot=0x7f0200c0;
        public static final int yaw=0x7f0200c1;
        public static final int yaw_press=0x7f0200c2;
        public static final int yaw_selector=0x7f0200c3;
    }
    public static final class id {
        public static final int Img_ghost=0x7f0b0042;
        public static final int Img_ghost_auto=0x7f0b002a;
        public static final int ItemAddress=0x7f0b006c;
        public static final int ItemImage=0x7f0b0069;
        public static final int ItemName=0x7f0b006b;
        public static final int ItemRename=0x7f0b006a;
        public static final int action_settings=0x7f0b0076;
        public static final int bluetooth_layout=0x7f0b001c;
        public static final int bluetooth_mac=0x7f0b002c;
        public static final int bluetooth_name=0x7f0b002b;
        public static final int btn_about_setting=0x7f0b0030;
        public static final int btn_bluetooth_connect=0x7f0b002d;
        public static final int btn_change_gimbal_setting=0x7f0b0046;
        public static final int btn_continue_calibration=0x7f0b0072;
        public static final int btn_done=0x7f0b0073;
        public static final int btn_ghost_save=0x7f0b0037;
        public static final int btn_ghost_save_auto=0x7f0b001e;
        public static final int btn_ghost_setting=0x7f0b002e;
        public static final int btn_next=0x7f0b0064;
        public static final int btn_other_compass=0x7f0b0047;
        public static final int btn_other_map=0x7f0b0045;
        public static final int btn_other_metric_conversion=0x7f0b0048;
        public static final int btn_other_pair=0x7f0b0044;
        public static final int btn_other_setting=0x7f0b002f;
        public static final int btn_retry=0x7f0b000e;
        public static final int button_scan=0x7f0b0060;
        public static final int cb_agree=0x7f0b0066;
        public static final int compass_msg=0x7f0b0071;
        public static final int config_msg=0x7f0b0012;
        public static final int config_step_gif=0x7f0b0011;
        public static final int config_title=0x7f0b0006;
        public static final int copter_returnL_alt_setting=0x7f0b004e;
        public static final int copter_returnL_alt_setting_text=0x7f0b004f;
        public static final int copter_speed_setting=0x7f0b004c;
        public static final int copter_speed_setting_text=0x7f0b004d;
        public static final int copter_takeoff_alt_setting=0x7f0b0050;
        public static final int copter_takeoff_alt_setting_text=0x7f0b0051;
        public static final int copter_test_msg1=0x7f0b0019;
        public static final int copter_test_msg2=0x7f0b001a;
        public static final int copter_test_msg3=0x7f0b001b;
        public static final int copyright1=0x7f0b0055;
        public static final int copyright2=0x7f0b0056;
        public static final int copyright3=0x7f0b0057;
        public static final int device_new=0x7f0b005b;
        public static final int device_paired=0x7f0b0033;
        public static final int device_scan=0x7f0b0034;
        public static final int drawView=0x7f0b000d;
        public static final int fg_btn_next_step=0x7f0b0013;
        public static final int fg_step1_title=0x7f0b0007;
        public static final int fg_step1_title_icon=0x7f0b0008;
        public static final int fg_step2_icon=0x7f0b000a;
        public static final int fg_step2_title=0x7f0b0009;
        public static final int fg_step3_title=0x7f0b000b;
        public static final int ghost_version=0x7f0b0054;
        public static final int hhzLayout=0x7f0b0014;
        public static final int hybrid=0x7f0b0000;
        public static final int im_paired_driver=0x7f0b0032;
        public static final int iv_start_weibo=0x7f0b0075;
        public static final int iv_takeoff=0x7f0b0016;
        public static final int ll=0x7f0b0068;
        public static final int ll_about_right=0x7f0b0053;
        public static final int ll_agreement=0x7f0b0065;
        public static final int ll_blueblooth_right=0x7f0b0031;
        public static final int ll_ghost_right=0x7f0b0035;
        public static final int ll_ghost_title=0x7f0b0036;
        public static final int ll_ghost_title_auto=0x7f0b001d;
        public static final int ll_other_right=0x7f0b0043;
        public static final int map=0x7f0b0015;
        public static final int new_devices=0x7f0b005f;
        public static final int none=0x7f0b0001;
        public static final int normal=0x7f0b0002;
        public static final int ot_test=0x7f0b000c;
        public static final int paired_devices=0x7f0b005d;
        public static final int pointer=0x7f0b006d;
        public static final int progress=0x7f0b0074;
        public static final int progress1=0x7f0b004a;
        public static final int prompt_msg=0x7f0b0010;
        public static final int radioGroup_hq=0x7f0b0038;
        public static final int radioGroup_hq_auto=0x7f0b0020;
        public static final int radioGroup_yj=0x7f0b003e;
        public static final int radioGroup_yj_auto=0x7f0b0026;
        public static final int radioGroup_yt=0x7f0b003b;
        public static final int radioGroup_yt_auto=0x7f0b0023;
        public static final int reg_back_btn=0x7f0b0005;
        public static final int satellite=0x7f0b0003;
        public static final int save_setting=0x7f0b0052;
        public static final int searchlayout=0x7f0b0058;
        public static final int terrain=0x7f0b0004;
        public static final int step_image=0x7f0b000f;
        public static final int test_back_btn=0x7f0b0017;
        public static final int test_title=0x7f0b0018;
        public static final int title_new_devices=0x7f0b005e;
        public static final int title_paired_devices=0x7f0b005c;
        public static final int tv_after=0x7f0b0070;
        public static final int tv_before=0x7f0b006e;
        public static final int tv_current=0x7f0b006f;
        public static final int tv_title=0x7f0b0061;
        public static final int used_dviver=0x7f0b005a;
        public static final int view1=0x7f0b0059;
        public static final int view2=0x7f0b001f;
        public static final int viewpager=0x7f0b0067;
        public static final int webView=0x7f0b0062;
        public static final int webView2=0x7f0b0063;
        public static final int setting_all=0x7f0b004b;
        public static final int setting_loading=0x7f0b0049;
        public static final int setting_hq=0x7f0b0039;
        public static final int setting_hq_auto=0x7f0b0021;
        public static final int setting_nhq=0x7f0b003a;
        public static final int setting_nhq_auto=0x7f0b0022;
        public static final int setting_nyt=0x7f0b003d;
        public static final int setting_nyt_auto=0x7f0b0025;
        public static final int setting_yt=0x7f0b003c;
        public static final int setting_yt_auto=0x7f0b0024;
        public static final int setting_2yj=0x7f0b003f;
        public static final int setting_2yj_auto=0x7f0b0027;
        public static final int setting_3yj=0x7f0b0040;
        public static final int setting_3yj_auto=0x7f0b0028;
        public static final int setting_description=0x7f0b0041;
        public static final int setting_description_auto=0x7f0b0029;
    }
    public static final class layout {
        public static final int activity_config=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_test=0x7f030002;
        public static final int auto_param_setting=0x7f030003;
        public static final int bluetooth_list=0x7f030004;
        public static final int config_bluetooth=0x7f030005;
        public static final int config_bluetooth_search=0x7f030006;
        public static final int device_list=0x7f030007;
        public static final int device_name=0x7f030008;
        public static final int dialog_disclaimer=0x7f030009;
        public static final int guide=0x7f03000a;
        public static final int lvitem=0x7f03000b;
        public static final int prompt_dialog=0x7f03000c;
        public static final int splash=0x7f03000d;
        public static final int update_progress=0x7f03000e;
        public static final int what_new_four=0x7f03000f;
        public static final int what_new_one=0x7f030010;
        public static final int what_new_three=0x7f030011;
        public static final int what_new_two=0x7f030012;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class raw {
        public static final int e_phone=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f06005c;
        public static final int again_to_exit=0x7f060052;
        public static final int app_desc=0x7f060062;
        public static final int app_name=0x7f06005b;
        public static final int are_you_sure_reconnect=0x7f060024;
        public static final int are_you_want_to_lock=0x7f060033;
        public static final int are_you_want_to_quit=0x7f060027;
        public static final int auth_client_needs_enabling_title=0x7f060010;
        public static final int auth_client_needs_installation_title=0x7f060011;
        public static final int auth_client_needs_update_title=0x7f060012;
        public static final int auth_client_play_services_err_notification_msg=0x7f060013;
        public static final int auth_client_requested_by_msg=0x7f060014;
        public static final int auth_client_using_bad_version_title=0x7f06000f;
        public static final int battery_is_less_than_ten_percent=0x7f06004d;
        public static final int battery_is_less_than_thirty_percent=0x7f06004c;
        public static final int battery_low_asked_to_take_off=0x7f06002e;
        public static final int battery_low_msg=0x7f06002d;
        public static final int bind_successful=0x7f060051;
        public static final int bluetooth_bridge_does_not_exist=0x7f06004a;
        public static final int bluetoothconnected=0x7f060018;
        public static final int button_scan=0x7f06005f;
        public static final int calibrate_the_compass_text=0x7f060079;
        public static final int can_not_choose_correct_settings=0x7f060046;
        public static final int can_not_open_follow_height_is_not_enough=0x7f060035;
        public static final int can_not_takeoff_gps_is_not_enough=0x7f060045;
        public static final int cancel=0x7f060031;
        public static final int common_google_play_services_enable_button=0x7f060006;
        public static final int common_google_play_services_enable_text=0x7f060005;
        public static final int common_google_play_services_enable_title=0x7f060004;
        public static final int common_google_play_services_install_button=0x7f060003;
        public static final int common_google_play_services_install_text_phone=0x7f060001;
        public static final int common_google_play_services_install_text_tablet=0x7f060002;
        public static final int common_google_play_services_install_title=0x7f060000;
        public static final int common_google_play_services_unknown_issue=0x7f060009;
        public static final int common_google_play_services_unsupported_text=0x7f06000b;
        public static final int common_google_play_services_unsupported_title=0x7f06000a;
        public static final int common_google_play_services_update_button=0x7f06000c;
        public static final int common_google_play_services_update_text=0x7f060008;
        public static final int common_google_play_services_update_title=0x7f060007;
        public static final int common_signin_button_text=0x7f06000d;
        public static final int common_signin_button_text_long=0x7f06000e;
        public static final int compass_after_text=0x7f060077;
        public static final int compass_before_text=0x7f060078;
        public static final int confirm=0x7f060017;
        public static final int connect_gbox=0x7f06001a;
        public static final int copter_returnL_alt_text=0x7f060075;
        public static final int copter_speed_text=0x7f060073;
        public static final int copter_takeoff_text=0x7f060074;
        public static final int copyright1=0x7f06006d;
        public static final int copyright2=0x7f06006e;
        public static final int copyright3=0x7f06006f;
        public static final int current_battery=0x7f06004f;
        public static final int dialog_btn_cancel=0x7f06007a;
        public static final int dialog_no_title=0x7f060026;
        public static final int dialog_title=0x7f060023;
        public static final int dialog_title_prompt=0x7f06007c;
        public static final int dialog_yes_title=0x7f060025;
        public static final int displayed_unit_is_in_feet=0x7f060021;
        public static final int displayed_unit_is_in_meters=0x7f060020;
        public static final int fail_to_turn_on_auto_follow_mode=0x7f06005a;
        public static final int failed=0x7f06001c;
        public static final int gbox_connected_successfully=0x7f060049;
        public static final int get_device_name=0x7f060022;
        public static final int ghost_help=0x7f06006b;
        public static final int ghost_parameter_set_successful=0x7f060050;
        public static final int ghost_versions=0x7f06006c;
        public static final int hello_world=0x7f060071;
        public static final int highspeed_msg=0x7f06001b;
        public static final int hover=0x7f060037;
        public static final int initial=0x7f060038;
        public static final int is_commpass_dialog_cancle=0x7f060059;
        public static final int is_commpass_dialog_confirm=0x7f060058;
        public static final int is_commpass_dialog_msg=0x7f060057;
        public static final int lock=0x7f060034;
        public static final int locked=0x7f060039;
        public static final int low_battery_are_you_sure_not_to_land_now=0x7f06004e;
        public static final int minimum_flight_height_required=0x7f060044;
        public static final int none_paired=0x7f060060;
        public static final int none_found=0x7f060061;
        public static final int not_enough_GPS=0x7f060032;
        public static final int not_now=0x7f060055;
        public static final int one=0x7f06003f;
        public static final int open_follow_failed=0x7f060076;
        public static final int please_click_hover_to_command_flight=0x7f06003b;
        public static final int please_connect_gbox=0x7f060016;
        public static final int prompt=0x7f06002f;
        public static final int ready_to_takeoff=0x7f06004b;
        public static final int save=0x7f06001f;
        public static final int saving=0x7f06001d;
        public static final int say_step_1_image_text=0x7f06002a;
        public static final int say_step_2_image_text=0x7f06002b;
        public static final int say_step_3_text=0x7f06002c;
        public static final int setting_2yj=0x7f060067;
        public static final int setting_3yj=0x7f060068;
        public static final int setting_custom_kmh=0x7f060069;
        public static final int setting_custom_m=0x7f06006a;
        public static final int setting_hq=0x7f060063;
        public static final int setting_is_not_available=0x7f060019;
        public static final int setting_nhq=0x7f060064;
        public static final int setting_nyt=0x7f060066;
        public static final int setting_yt=0x7f060065;
        public static final int smartphone_low_battery=0x7f060056;
        public static final int sound_setting=0x7f06007b;
        public static final int start_to_bind_msg=0x7f060047;
        public static final int step_1_image_text=0x7f060028;
        public static final int step_2_image_text=0x7f060029;
        public static final int stop=0x7f060048;
        public static final int successful=0x7f06001e;
        public static final int take_off=0x7f060030;
        public static final int takeoff_canceled=0x7f060041;
        public static final int target_height_feet=0x7f060043;
        public static final int target_height_meters=0x7f060042;
        public static final int target_requires_height_over_ten_meters=0x7f06003a;
        public static final int three=0x7f06003d;
        public static final int title_activity_config=0x7f060070;
        public static final int title_activity_test=0x7f060072;
        public static final int title_paired_devices=0x7f06005d;
        public static final int title_other_devices=0x7f06005e;
        public static final int turn_on=0x7f060054;
        public static final int turn_on_gps=0x7f060053;
        public static final int two=0x7f06003e;
        public static final int unLock=0x7f060036;
        public static final int unlock_cannot_be_set=0x7f060015;
        public static final int unlock_failure=0x7f06003c;
        public static final int zero=0x7f060040;
    }
    public static final class style {
        /** 
        Base application theme.
         */
        public static final int AppBaseTheme=0x7f090000;
        /** 
        Application theme.
         */
        public static final int AppTheme=0x7f090001;
        public static final int CustomToggleButton=0x7f090004;
        public static final int Widget_GifView=0x7f090002;
        public static final int myDialog=0x7f090003;
    }
    public static final class styleable {
        /** Attributes that can be used with a CustomTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CustomTheme_gifViewStyle com.elralio.gcs_gm:gifViewStyle}</code></td><td></td></tr>
           </table>
           @see #CustomTheme_gifViewStyle
         */
        public static final int[] CustomTheme={
            0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#gifViewStyle}
          attribute's value can be found in the {@link #CustomTheme} array.
@attr name com.elralio.gcs_gm:gifViewStyle
        */
        public static final int CustomTheme_gifViewStyle = 0;
        /** Attributes that can be used with a GifView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #GifView_gif com.elralio.gcs_gm:gif}</code></td><td></td></tr>
           <tr><td><code>{@link #GifView_paused com.elralio.gcs_gm:paused}</code></td><td></td></tr>
           </table>
           @see #GifView_gif
           @see #GifView_paused
         */
        public static final int[] GifView={
            0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#gif}
          attribute's value can be found in the {@link #GifView} array.
@attr name com.elralio.gcs_gm:gif

          */
        public static final int GifView_gif = 0;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#paused}
          attribute's value can be found in the {@link #GifView} array.
@attr name com.elralio.gcs_gm:paused

          */
        public static final int GifView_paused = 1;
        /** Attributes in MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.elralio.gcs_gm:cameraBearing}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.elralio.gcs_gm:cameraTargetLat}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.elralio.gcs_gm:cameraTargetLng}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.elralio.gcs_gm:cameraTilt}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.elralio.gcs_gm:cameraZoom}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.elralio.gcs_gm:mapType}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.elralio.gcs_gm:uiCompass}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.elralio.gcs_gm:uiRotateGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.elralio.gcs_gm:uiScrollGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.elralio.gcs_gm:uiTiltGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.elralio.gcs_gm:uiZoomControls}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.elralio.gcs_gm:uiZoomGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.elralio.gcs_gm:useViewLifecycle}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.elralio.gcs_gm:zOrderOnTop}</code></td><td></td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:cameraBearing

          */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:cameraTargetLat

          */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:cameraTargetLng

          */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:cameraTilt

          */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:cameraZoom

          */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:mapType

          */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:uiCompass

          */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:uiRotateGestures

          */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:uiScrollGestures

          */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:uiTiltGestures

          */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:uiZoomControls

          */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:uiZoomGestures

          */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:useViewLifecycle

          */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link com.elralio.gcs_gm.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
@attr name com.elralio.gcs_gm:zOrderOnTop

          */
        public static final int MapAttrs_zOrderOnTop = 13;
    };
}
