package com.zj.whackmole.ext2;


public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int egame_blue_button_normal=0x7f020000;
        public static final int egame_blue_button_press=0x7f020001;
        public static final int egame_btn_close_selector=0x7f020002;
        public static final int egame_btn_more_app_selector=0x7f020003;
        public static final int egame_btn_more_game_selector=0x7f020004;
        public static final int egame_buoy_selector=0x7f020005;
        public static final int egame_fee_btn_selector=0x7f020006;
        public static final int egame_icon_arrow=0x7f020007;
        public static final int egame_logo_icon=0x7f020008;
        public static final int egame_more_game_landscape=0x7f020009;
        public static final int egame_more_game_landscape_item=0x7f02000a;
        public static final int egame_picture_default=0x7f02000b;
        public static final int egame_pop_bg=0x7f02000c;
        public static final int egame_pop_buoy_normal=0x7f02000d;
        public static final int egame_pop_buoy_press=0x7f02000e;
        public static final int egame_pop_button_close_normal=0x7f02000f;
        public static final int egame_pop_button_close_press=0x7f020010;
        public static final int egame_pop_button_more_app_normal=0x7f020011;
        public static final int egame_pop_button_more_app_press=0x7f020012;
        public static final int egame_pop_button_more_game_normal=0x7f020013;
        public static final int egame_pop_button_more_game_press=0x7f020014;
        public static final int icon=0x7f020015;
        public static final int pop_up_box_bg=0x7f020016;
    }
    public static final class id {
        public static final int close=0x7f05000d;
        public static final int egame_client=0x7f05000e;
        public static final int eggstore=0x7f05000f;
        public static final int emptydata=0x7f050017;
        public static final int error_text=0x7f050015;
        public static final int footer=0x7f05000c;
        public static final int game_gl_surfaceview=0x7f05001c;
        public static final int image=0x7f05001a;
        public static final int image1=0x7f050018;
        public static final int image2=0x7f050019;
        public static final int line=0x7f05000b;
        public static final int list=0x7f050010;
        public static final int loaderror=0x7f050014;
        public static final int loading=0x7f050011;
        public static final int one_btn1=0x7f050006;
        public static final int one_btn2=0x7f050007;
        public static final int one_layout=0x7f050001;
        public static final int one_text1=0x7f050002;
        public static final int one_text2=0x7f050003;
        public static final int one_text3=0x7f050004;
        public static final int one_text4=0x7f050005;
        public static final int progress=0x7f050012;
        public static final int retry=0x7f050016;
        public static final int text=0x7f050013;
        public static final int textField=0x7f05001b;
        public static final int title=0x7f050000;
        public static final int two_btn=0x7f05000a;
        public static final int two_layout=0x7f050008;
        public static final int two_text=0x7f050009;
    }
    public static final class layout {
        public static final int egame_fee_one_confirm_layout=0x7f030000;
        public static final int egame_more_game_landscape=0x7f030001;
        public static final int egame_more_game_landscape_item=0x7f030002;
        public static final int egame_more_game_portrait=0x7f030003;
        public static final int egame_more_game_portrait_item=0x7f030004;
        public static final int game_demo=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
