package com.evvevia;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f050003;
        public static final int black=0x7f050001;
        public static final int button=0x7f050000;
        public static final int skyblue=0x7f050002;
        public static final int white=0x7f050004;
    }
    public static final class drawable {
        public static final int btn_selector=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int info=0x7f020002;
        public static final int infoicon=0x7f020003;
        public static final int loading1=0x7f020004;
        public static final int push=0x7f020005;
        public static final int tbutton_n=0x7f020006;
        public static final int tbutton_s=0x7f020007;
        public static final int tinput=0x7f020008;
    }
    public static final class id {
        public static final int app_logo=0x7f0a0009;
        public static final int app_logo_province=0x7f0a000a;
        public static final int app_name=0x7f0a000b;
        public static final int app_name_title=0x7f0a0008;
        public static final int app_need_size=0x7f0a000e;
        public static final int app_progress=0x7f0a000f;
        public static final int app_size=0x7f0a000d;
        public static final int app_version=0x7f0a000c;
        public static final int buttonContainer=0x7f0a003c;
        public static final int buttonlay=0x7f0a0005;
        public static final int click_down=0x7f0a001b;
        public static final int click_down_img=0x7f0a001c;
        public static final int click_upload=0x7f0a0010;
        public static final int close=0x7f0a0037;
        public static final int down_click_linearLayout=0x7f0a0016;
        public static final int downlaod_progress_horizontal=0x7f0a005b;
        public static final int download_app_name=0x7f0a0059;
        public static final int download_app_version=0x7f0a005a;
        public static final int download_icon=0x7f0a0000;
        public static final int download_layout=0x7f0a0055;
        public static final int download_name=0x7f0a0001;
        public static final int formContainer=0x7f0a003b;
        public static final int imageLogo=0x7f0a0039;
        public static final int m_background=0x7f0a0007;
        public static final int manage_app=0x7f0a0018;
        public static final int maybe=0x7f0a001d;
        public static final int maybe_list=0x7f0a001e;
        public static final int midpform=0x7f0a0038;
        public static final int midpgauge=0x7f0a003d;
        public static final int midpgauge_label=0x7f0a003e;
        public static final int midpgauge_progressbar=0x7f0a003f;
        public static final int midplist=0x7f0a0040;
        public static final int midplistitem=0x7f0a0041;
        public static final int midplistitem_image=0x7f0a0042;
        public static final int midplistitem_text=0x7f0a0043;
        public static final int midpstringitem=0x7f0a0044;
        public static final int midpstringitem_label=0x7f0a0045;
        public static final int midpstringitem_value=0x7f0a0046;
        public static final int mybtn=0x7f0a0006;
        public static final int next_time=0x7f0a001a;
        public static final int notification_background=0x7f0a0047;
        public static final int notification_diffsize=0x7f0a0052;
        public static final int notification_fullsize=0x7f0a0051;
        public static final int notification_icon=0x7f0a0049;
        public static final int notification_layout=0x7f0a0048;
        public static final int notification_name=0x7f0a004b;
        public static final int notification_right=0x7f0a004c;
        public static final int notification_right_left=0x7f0a004d;
        public static final int notification_right_top_left=0x7f0a004e;
        public static final int notification_right_under_left=0x7f0a0050;
        public static final int notification_title=0x7f0a004a;
        public static final int notification_update_icon=0x7f0a0053;
        public static final int notification_update_text=0x7f0a0054;
        public static final int notification_version=0x7f0a004f;
        public static final int other_operation=0x7f0a0017;
        public static final int rec_install1=0x7f0a0021;
        public static final int rec_install2=0x7f0a0027;
        public static final int rec_install3=0x7f0a002d;
        public static final int rec_install4=0x7f0a0033;
        public static final int recommend1=0x7f0a0024;
        public static final int recommend2=0x7f0a002a;
        public static final int recommend3=0x7f0a0030;
        public static final int recommend4=0x7f0a0036;
        public static final int recommend_lin1=0x7f0a001f;
        public static final int recommend_lin2=0x7f0a0025;
        public static final int recommend_lin3=0x7f0a002b;
        public static final int recommend_lin4=0x7f0a0031;
        public static final int recommend_logo1=0x7f0a0020;
        public static final int recommend_logo2=0x7f0a0026;
        public static final int recommend_logo3=0x7f0a002c;
        public static final int recommend_logo4=0x7f0a0032;
        public static final int recommend_pro1=0x7f0a0022;
        public static final int recommend_pro2=0x7f0a0028;
        public static final int recommend_pro3=0x7f0a002e;
        public static final int recommend_pro4=0x7f0a0034;
        public static final int scrollview=0x7f0a003a;
        public static final int setup_app_name=0x7f0a005d;
        public static final int setup_app_version=0x7f0a005e;
        public static final int setup_icon=0x7f0a0060;
        public static final int setup_layout=0x7f0a005c;
        public static final int setup_message=0x7f0a005f;
        public static final int setup_text=0x7f0a0061;
        public static final int status=0x7f0a0056;
        public static final int status1=0x7f0a0023;
        public static final int status2=0x7f0a0029;
        public static final int status3=0x7f0a002f;
        public static final int status4=0x7f0a0035;
        public static final int status_img=0x7f0a0057;
        public static final int status_txt=0x7f0a0058;
        public static final int update=0x7f0a0012;
        public static final int update_msg=0x7f0a0013;
        public static final int update_msg1=0x7f0a0014;
        public static final int update_msg2=0x7f0a0015;
        public static final int update_notification_progressbar=0x7f0a0004;
        public static final int update_notification_progressblock=0x7f0a0003;
        public static final int update_notification_progresstext=0x7f0a0002;
        public static final int upload_status=0x7f0a0011;
        public static final int wifi_download=0x7f0a0019;
    }
    public static final class layout {
        public static final int app_download_notification=0x7f030000;
        public static final int button=0x7f030001;
        public static final int increment_popup_dialog=0x7f030002;
        public static final int linearlayout=0x7f030003;
        public static final int loading=0x7f030004;
        public static final int main=0x7f030005;
        public static final int midpform=0x7f030006;
        public static final int midpgauge=0x7f030007;
        public static final int midplist=0x7f030008;
        public static final int midplistitem=0x7f030009;
        public static final int midpstringitem=0x7f03000a;
        public static final int notification=0x7f03000b;
        public static final int notification_inc=0x7f03000c;
        public static final int simple_spinner_dropdown_item=0x7f03000d;
        public static final int splash=0x7f03000e;
        public static final int textviewcontent=0x7f03000f;
    }
    public static final class raw {
        public static final int m0=0x7f040000;
        public static final int m1=0x7f040001;
        public static final int m2=0x7f040002;
        public static final int m3=0x7f040003;
        public static final int m4=0x7f040004;
        public static final int m5=0x7f040005;
        public static final int m6=0x7f040006;
        public static final int m7=0x7f040007;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int cancel=0x7f060004;
        public static final int check_sign_failed=0x7f060007;
        public static final int confirm=0x7f060003;
        public static final int confirm_install=0x7f060006;
        public static final int confirm_install_hint=0x7f060005;
        public static final int hello=0x7f060000;
        public static final int quit_alert_string=0x7f060002;
    }
    public static final class style {
        public static final int MyTheme=0x7f070003;
        public static final int TANCStyle=0x7f070000;
        public static final int myButton=0x7f070002;
        public static final int myTextView=0x7f070001;
    }
}
