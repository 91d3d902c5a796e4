package com.duapps.ad.video;

/**
 * 资源文件索引
 */
public final class R {
    public static final class color {
        public static final int transparent_black=0x7f0a0096;
        public static final int v_text_color_white=0x7f0a0097;
        public static final int v_trans_bg=0x7f0a0098;
    }
    public static final class dimen {
        public static final int v_action_height_normal=0x7f0700e3;
        public static final int v_close_size=0x7f0700e4;
        public static final int v_screen_land_btn_max_width=0x7f0700e5;
        public static final int v_screen_land_btn_padding=0x7f0700e6;
        public static final int v_screen_land_close_margin=0x7f0700e7;
        public static final int v_screen_land_content_height=0x7f0700e8;
        public static final int v_screen_land_content_padding=0x7f0700e9;
        public static final int v_screen_land_icon_margin=0x7f0700ea;
        public static final int v_screen_land_icon_size=0x7f0700eb;
        public static final int v_screen_port_content_height=0x7f0700ec;
        public static final int v_screen_port_icon_margin=0x7f0700ed;
        public static final int v_screen_port_icon_size=0x7f0700ee;
        public static final int v_text_size_btn=0x7f0700ef;
        public static final int v_text_size_desc=0x7f0700f0;
        public static final int v_text_size_title=0x7f0700f1;
    }
    public static final class drawable{
        public static final int ad=0x7f020053;
        public static final int ad_icon_bg=0x7f020054;
        public static final int ad_image_bg=0x7f020055;
        public static final int close_dark=0x7f02005f;
        public static final int replay=0x7f020126;
        public static final int v_ad_callaction_rect_bg=0x7f02012b;
        public static final int v_ad_callaction_rect_normal_bg=0x7f02012c;
        public static final int v_ad_callaction_rect_pressed_bg=0x7f02012d;
        public static final int vol_close=0x7f02012e;
        public static final int vol_open=0x7f02012f;
    }
    public static final class id{
        public static final int ad_corner_image=0x7f0b00cf;
        public static final int app_info=0x7f0b0004;
        public static final int blur_bg=0x7f0b00d2;
        public static final int button=0x7f0b003d;
        public static final int close=0x7f0b00d1;
        public static final int container=0x7f0b00cd;
        public static final int content_layout=0x7f0b00d3;
        public static final int desc=0x7f0b00bd;
        public static final int icon=0x7f0b004f;
        public static final int image=0x7f0b004c;
        public static final int media_layout=0x7f0b00ce;
        public static final int replay=0x7f0b0186;
        public static final int root_container=0x7f0b0185;
        public static final int title=0x7f0b0050;
    }
    public static final class layout{
        public static final int reward_cta_bottom_land=0x7f040079;
        public static final int reward_cta_bottom_port=0x7f04007a;
        public static final int video_full_screen=0x7f04007f;
    }
    public static final class style{
        public static final int AppThemeNoTitle=0x7f0800a8;
    }
}
