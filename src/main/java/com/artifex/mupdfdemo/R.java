package com.artifex.mupdfdemo;

/**
 * Automatically generated file. Do not modify!
 */
public final class R {
    public static final class anim {
        public static final int option_entry_from_bottom=0x7f040000;
        public static final int option_entry_from_top=0x7f040001;
        public static final int option_leave_from_bottom=0x7f040002;
        public static final int option_leave_from_top=0x7f040003;
        public static final int slide_in_left=0x7f040008;
        public static final int slide_in_right=0x7f040009;
        public static final int slide_out_left=0x7f04000a;
        public static final int slide_out_right=0x7f04000b;
    }
    public static final class animator {
        public static final int info=0x7f050000;
    }
    public static final class color {
        public static final int busy_indicator=0x7f090000;
        public static final int button_normal=0x7f090001;
        public static final int button_pressed=0x7f090002;
        public static final int canvas=0x7f090003;
        public static final int page_index_nor=0x7f09000f;
        public static final int page_index_sel=0x7f090010;
        public static final int page_indicator=0x7f090011;
        public static final int scrollbar_background=0x7f090017;
        public static final int seek_progress=0x7f090018;
        public static final int seek_thumb=0x7f090019;
        public static final int text_border_focused=0x7f09001b;
        public static final int text_border_normal=0x7f09001c;
        public static final int text_border_pressed=0x7f09001d;
        public static final int text_normal=0x7f09001e;
        public static final int text_pressed=0x7f09001f;
        public static final int title_color=0x7f090020;
        public static final int toolbar=0x7f090021;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
        public static final int padding=0x7f0a0010;
        public static final int thumnail_default_height=0x7f0a0012;
        public static final int thumnail_default_width=0x7f0a0013;
    }
    public static final class drawable {
        public static final int back=0x7f020001;
        public static final int busy=0x7f020004;
        public static final int button=0x7f020005;
        public static final int darkdenim3=0x7f02000c;
        public static final int ic_annot=0x7f020015;
        public static final int ic_annotation=0x7f020016;
        public static final int ic_arrow_left=0x7f020017;
        public static final int ic_arrow_right=0x7f020018;
        public static final int ic_arrow_up=0x7f020019;
        public static final int ic_cancel=0x7f02001a;
        public static final int ic_check=0x7f02001b;
        public static final int ic_clipboard=0x7f02001c;
        public static final int ic_dir=0x7f02001d;
        public static final int ic_doc=0x7f02001e;
        public static final int ic_empty=0x7f02001f;
        public static final int ic_error=0x7f020020;
        public static final int ic_highlight=0x7f020022;
        public static final int ic_link=0x7f020023;
        public static final int ic_list=0x7f020024;
        public static final int ic_magnifying_glass=0x7f020025;
        public static final int ic_more=0x7f020028;
        public static final int ic_pen=0x7f020029;
        public static final int ic_print=0x7f02002a;
        public static final int ic_reflow=0x7f02002b;
        public static final int ic_select=0x7f02002d;
        public static final int ic_share=0x7f02002e;
        public static final int ic_strike=0x7f02002f;
        public static final int ic_trash=0x7f020031;
        public static final int ic_underline=0x7f020032;
        public static final int ic_updir=0x7f020033;
        public static final int icon=0x7f020035;
        public static final int line_point=0x7f020043;
        public static final int ling=0x7f020044;
        public static final int page_num=0x7f020046;
        public static final int reader_back=0x7f020047;
        public static final int reader_more=0x7f020048;
        public static final int search=0x7f02004a;
        public static final int seek_progress=0x7f02004b;
        public static final int seek_thumb=0x7f02004c;
        public static final int seekbar=0x7f02004d;
        public static final int selector_item_background=0x7f02004e;
        public static final int tiled_background=0x7f020050;
        public static final int top_btnback=0x7f020051;
        public static final int video_btn_down=0x7f020053;
        public static final int video_btn_on=0x7f020054;
        public static final int video_line01=0x7f020055;
        public static final int video_line02=0x7f020056;
    }
    public static final class id {
        public static final int action_settings=0x7f0b0084;
        public static final int backBtn=0x7f0b0070;
        public static final int bottom_layout=0x7f0b000e;
        public static final int gallery_page_index=0x7f0b003e;
        public static final int gallery_title=0x7f0b003c;
        public static final int horizon_listview=0x7f0b0056;
        public static final int icon=0x7f0b005f;
        public static final int id_gallery=0x7f0b0043;
        public static final int id_horizontalScrollView=0x7f0b0042;
        public static final int id_index_gallery_item_image=0x7f0b000b;
        public static final int id_index_gallery_item_text=0x7f0b000c;
        public static final int image=0x7f0b0048;
        public static final int imageSwitcher=0x7f0b003d;
        public static final int image_preview=0x7f0b0055;
        public static final int img_list_item=0x7f0b006c;
        public static final int loading=0x7f0b0049;
        public static final int name=0x7f0b0060;
        public static final int page=0x7f0b005e;
        public static final int page_index=0x7f0b004a;
        public static final int page_title=0x7f0b0047;
        public static final int pager=0x7f0b0009;
        public static final int pdf_back=0x7f0b006d;
        public static final int pdf_share=0x7f0b006f;
        public static final int pdf_title=0x7f0b006e;
        public static final int play_btn=0x7f0b000f;
        public static final int play_time=0x7f0b0010;
        public static final int seekbar=0x7f0b0012;
        public static final int share=0x7f0b0071;
        public static final int title=0x7f0b002f;
        public static final int total_time=0x7f0b0011;
        public static final int videoview=0x7f0b000d;
        public static final int volumnView=0x7f0b007b;
        public static final int webview=0x7f0b0061;
    }
    public static final class layout {
        public static final int ac_image_pager=0x7f030000;
        public static final int activity_index_gallery_item=0x7f030002;
        public static final int activity_video=0x7f030003;
        public static final int gallery_activity=0x7f030010;
        public static final int gallery_item=0x7f030011;
        public static final int horizontal_scrollview_land=0x7f030014;
        public static final int horizontal_scrollview_port=0x7f030015;
        public static final int item_pager_image=0x7f030017;
        public static final int listview=0x7f03001c;
        public static final int main=0x7f03001d;
        public static final int outline_entry=0x7f03001f;
        public static final int picker_entry=0x7f030020;
        public static final int print_dialog=0x7f030021;
        public static final int test=0x7f030026;
        public static final int textentry=0x7f030027;
        public static final int title_bar=0x7f030028;
        public static final int toolbar=0x7f030029;
        public static final int vv=0x7f03002c;
    }
    public static final class menu {
        public static final int main=0x7f0e0003;
    }
    public static final class string {
        public static final int accept=0x7f0c0000;
        public static final int action_settings=0x7f0c000b;
        public static final int app_version=0x7f0c0012;
        public static final int cancel=0x7f0c002d;
        public static final int cannot_open_buffer=0x7f0c002e;
        public static final int cannot_open_document=0x7f0c002f;
        public static final int cannot_open_document_Reason=0x7f0c0030;
        public static final int cannot_open_file_Path=0x7f0c0031;
        public static final int choose_value=0x7f0c0032;
        public static final int copied_to_clipboard=0x7f0c0048;
        public static final int copy=0x7f0c0049;
        public static final int copy_text=0x7f0c004a;
        public static final int copy_text_to_the_clipboard=0x7f0c004b;
        public static final int delete=0x7f0c0054;
        public static final int dismiss=0x7f0c0055;
        public static final int document_has_changes_save_them_=0x7f0c0056;
        public static final int draw_annotation=0x7f0c0061;
        public static final int edit_annotations=0x7f0c0062;
        public static final int enter_password=0x7f0c0063;
        public static final int entering_reflow_mode=0x7f0c0064;
        public static final int fill_out_text_field=0x7f0c0065;
        public static final int format_currently_not_supported=0x7f0c0066;
        public static final int highlight=0x7f0c0067;
        public static final int ink=0x7f0c0073;
        public static final int leaving_reflow_mode=0x7f0c0078;
        public static final int more=0x7f0c0087;
        public static final int no=0x7f0c00a3;
        public static final int no_further_occurrences_found=0x7f0c00a4;
        public static final int no_media_hint=0x7f0c00a5;
        public static final int no_media_warning=0x7f0c00a6;
        public static final int no_text_selected=0x7f0c00a7;
        public static final int not_supported=0x7f0c00a8;
        public static final int nothing_to_save=0x7f0c00a9;
        public static final int okay=0x7f0c00aa;
        public static final int outline_title=0x7f0c00ac;
        public static final int parent_directory=0x7f0c00ad;
        public static final int picker_title_App_Ver_Dir=0x7f0c00af;
        public static final int print=0x7f0c00d9;
        public static final int print_failed=0x7f0c00da;
        public static final int save=0x7f0c00ea;
        public static final int search=0x7f0c00ec;
        public static final int search_backwards=0x7f0c00ed;
        public static final int search_document=0x7f0c00ee;
        public static final int search_forwards=0x7f0c00ef;
        public static final int searching_=0x7f0c00f0;
        public static final int select=0x7f0c00f1;
        public static final int select_text=0x7f0c00f2;
        public static final int strike_out=0x7f0c0101;
        public static final int text_not_found=0x7f0c010d;
        public static final int toggle_links=0x7f0c0114;
        public static final int toggle_reflow_mode=0x7f0c0115;
        public static final int underline=0x7f0c0116;
        public static final int version=0x7f0c0117;
        public static final int yes=0x7f0c011f;
    }
    public static final class style {
        public static final int AppTheme=0x7f0d0000;
        public static final int CustomizedWindowTitleBackgroundColor=0x7f0d0007;
        public static final int mystyle=0x7f0d000f;
    }
}
