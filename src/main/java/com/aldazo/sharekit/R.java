package com.aldazo.sharekit;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130771971;
        public static final int reverseLayout = 2130771973;
        public static final int spanCount = 2130771972;
        public static final int stackFromEnd = 2130771974;
    }
    public static final class color {
        public static final int grey_0 = 2131296266;
        public static final int grey_200 = 2131296267;
        public static final int grey_600 = 2131296268;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361801;
    }
    public static final class drawable {
        public static final int ic_menu_copy_holo_light = 2130837542;
        public static final int icon = 2130837557;
        public static final int icon_share_cart = 2130837559;
        public static final int icon_share_delete = 2130837560;
        public static final int icon_share_download = 2130837561;
        public static final int icon_share_fav = 2130837562;
        public static final int icon_share_qrcode = 2130837563;
        public static final int icon_share_read = 2130837564;
        public static final int icon_share_timeline = 2130837565;
        public static final int icon_share_unfav = 2130837566;
        public static final int icon_share_wechat = 2130837567;
        public static final int icon_share_wechatfav = 2130837568;
        public static final int white_round_bg = 2130837591;
    }
    public static final class id {
        public static final int action_delete = 2131427396;
        public static final int action_icon = 2131427397;
        public static final int action_text = 2131427398;
        public static final int btn_cancel = 2131427409;
        public static final int image = 2131427400;
        public static final int item_touch_helper_previous_elevation = 2131427332;
        public static final int recyclerview = 2131427407;
        public static final int title = 2131427375;
        public static final int tools_recyclerview = 2131427408;
    }
    public static final class layout {
        public static final int item_action_layout = 2130903062;
        public static final int item_shareapp_layout = 2130903064;
        public static final int layout_action_dialog = 2130903066;
    }
    public static final class string {
        public static final int string_cancel = 2131493122;
        public static final int string_cart = 2131493123;
        public static final int string_copy_link = 2131493124;
        public static final int string_del = 2131493125;
        public static final int string_download = 2131493126;
        public static final int string_fav = 2131493127;
        public static final int string_qrcode = 2131493128;
        public static final int string_read = 2131493129;
        public static final int string_unfav = 2131493130;
        public static final int string_wx_c = 2131493131;
        public static final int string_wx_f = 2131493132;
    }
    public static final class style {
        public static final int dialog_style = 2131558414;
        public static final int share_action_style = 2131558416;
        public static final int share_action_style_2 = 2131558417;
        public static final int style_share_action_text = 2131558418;
    }
    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView;
        static {
            int[] array = { 16842948, 2130771971, 2130771972, 2130771973, 2130771974 };
            RecyclerView = array;
        }
    }
}
