package com.aldazo.navigator;

public final class R {

    public static final class anim {
        public static final int out_push_down = 2130968580;
        public static final int out_push_up = 2130968581;
        public static final int push_down = 2130968582;
        public static final int push_up = 2130968583;
        public static final int umeng_socialize_fade_in = 2130968588;
        public static final int umeng_socialize_fade_out = 2130968589;
        public static final int umeng_socialize_shareboard_animation_in = 2130968590;
        public static final int umeng_socialize_shareboard_animation_out = 2130968591;
        public static final int umeng_socialize_slide_in_from_bottom = 2130968592;
        public static final int umeng_socialize_slide_out_from_bottom = 2130968593;
    }

    public static final class drawable {
        public static final int icon_back = 2130837558;
    }

    public static final class id {
        public static final int action_left = 2131427411;
        public static final int title_bar = 2131427410;
        public static final int tv_title = 2131427412;
        public static final int web_layout = 2131427338;
    }

    public static final class layout {
        public static final int activity_common = 2130903041;
        public static final int layout_titlebar = 2130903067;
    }

    public static final class string {
        public static final int activity_name = 2131492879;
        public static final int app_name = 2131492880;
        public static final int launcher_name = 2131492983;
    }
}
