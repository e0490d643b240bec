package com.framework;

public final class R {
    public static final class anim {
        public static final int bottomview_anim_enter = 0x7f04000c;
        public static final int bottomview_anim_exit = 0x7f04000d;
        public static final int in_from_top = 0x7f040015;
        public static final int out_to_top = 0x7f040016;
    }

    public static final class color {
        public static final int action_bar_bg = 0x7f0c0007;
        public static final int base_end_color_default = 0x7f0c000c;
        public static final int base_end_color_pressed = 0x7f0c000d;
        public static final int base_start_color_default = 0x7f0c000e;
        public static final int base_start_color_pressed = 0x7f0c000f;
        public static final int bg_login = 0x7f0c0010;
        public static final int bg_main = 0x7f0c0011;
        public static final int divider = 0x7f0c002f;
        public static final int graywhite = 0x7f0c0032;
        public static final int green = 0x7f0c0033;
        public static final int green_text = 0x7f0c0034;
        public static final int hint = 0x7f0c0037;
        public static final int lightred = 0x7f0c0038;
        public static final int line = 0x7f0c0039;
        public static final int line_color = 0x7f0c003a;
        public static final int notes_back = 0x7f0c0073;
        public static final int notes_text = 0x7f0c0074;
        public static final int oxt_data_view_center = 0x7f0c0077;
        public static final int oxt_data_view_inside = 0x7f0c0078;
        public static final int oxt_data_view_outer = 0x7f0c0079;
        public static final int oxt_data_view_text = 0x7f0c007a;
        public static final int oxt_data_view_text_data = 0x7f0c007b;
        public static final int progress_bar_bg = 0x7f0c0086;
        public static final int red = 0x7f0c0087;
        public static final int rounded_container_border = 0x7f0c008a;
        public static final int text_color_default = 0x7f0c0094;
        public static final int text_color_pressed = 0x7f0c0095;
        public static final int tv_tips_title = 0x7f0c0096;
        public static final int txt_comm_selector = 0x7f0c00c9;
        public static final int txt_et_hint = 0x7f0c0097;
        public static final int txt_tab_selector = 0x7f0c00cc;
        public static final int txt_tab_top_selector = 0x7f0c00cd;
        public static final int txt_table_selector = 0x7f0c00ce;
        public static final int txt_title = 0x7f0c0098;
        public static final int txt_title_gray = 0x7f0c0099;
        public static final int txt_wheel_selector = 0x7f0c00cf;
        public static final int txt_white_selector = 0x7f0c00d0;
        public static final int ws_data_high = 0x7f0c00a7;
        public static final int ws_data_low = 0x7f0c00a8;
        public static final int ws_data_normal = 0x7f0c00a9;
        public static final int yellow = 0x7f0c00aa;
    }

    public static final class dimen {
        public static final int action_bar_height = 0x7f08007d;
        public static final int activity_horizontal_margin = 0x7f08007e;
        public static final int comm_margin = 0x7f080080;
        public static final int comm_margin_diff = 0x7f080081;
        public static final int comm_margin_h = 0x7f080082;
        public static final int comm_margin_v = 0x7f080083;
        public static final int comm_radius = 0x7f080084;
        public static final int divider = 0x7f0800a5;
        public static final int goods_size = 0x7f0800a6;
        public static final int input_view_height = 0x7f0800b6;
        public static final int item_height = 0x7f0800b7;
        public static final int item_margin = 0x7f0800b8;
        public static final int item_padding = 0x7f0800b9;
        public static final int kit_remind_room = 0x7f0800c1;
        public static final int min_height = 0x7f0800ef;
        public static final int oxt_data_datasize = 0x7f0800fb;
        public static final int oxt_data_titlesize = 0x7f0800fc;
        public static final int tableview_margin_left = 0x7f080101;
        public static final int txt_big = 0x7f080103;
        public static final int txt_clause = 0x7f080104;
        public static final int txt_input = 0x7f080105;
        public static final int txt_item_content = 0x7f080106;
        public static final int txt_item_subtitle = 0x7f080107;
        public static final int txt_item_title = 0x7f080108;
        public static final int txt_mid = 0x7f080109;
        public static final int txt_price = 0x7f08010a;
        public static final int txt_tips_title = 0x7f08010b;
        public static final int txt_title = 0x7f08010c;
        public static final int txt_title_gray = 0x7f08010d;
        public static final int txt_title_sub = 0x7f08010e;
        public static final int ws_survery_item_data = 0x7f080121;
        public static final int ws_survery_item_title = 0x7f080122;
        public static final int ws_survery_item_title_x = 0x7f080123;
    }

    public static final class drawable {
        public static final int btn_green_round = 0x7f020066;
        public static final int edit_ic_clear = 0x7f02009a;
        public static final int ic_arrow_back_24dp = 0x7f02009f;
        public static final int ic_bg_empty = 0x7f0200a0;
        public static final int ic_chevron_right = 0x7f0200a6;
        public static final int ic_close = 0x7f0200a7;
        public static final int ic_goods = 0x7f0200b2;
        public static final int kit_remind_status = 0x7f0200e7;
        public static final int list_item_comm_selector = 0x7f0200e8;
        public static final int progress_loading = 0x7f020125;
        public static final int table_bg_rounded_bottom = 0x7f020155;
        public static final int table_bg_rounded_container = 0x7f020156;
        public static final int table_bg_rounded_middle = 0x7f020157;
        public static final int table_bg_rounded_single = 0x7f020158;
        public static final int table_bg_rounded_top = 0x7f020159;
        public static final int view_loading = 0x7f020172;
        public static final int wheel_bg = 0x7f020173;
        public static final int wx = 0x7f020175;
        public static final int wx_friend = 0x7f020176;
    }

    public static final class id {
        public static final int animProgress = 0x7f0e00d4;
        public static final int bg_action = 0x7f0e019b;
        public static final int btn_error_refresh = 0x7f0e00d2;
        public static final int chevron = 0x7f0e0123;
        public static final int easy_area = 0x7f0e00cc;
        public static final int easy_cancel = 0x7f0e00cd;
        public static final int easy_city = 0x7f0e00cb;
        public static final int easy_next = 0x7f0e00ce;
        public static final int easy_picker = 0x7f0e020e;
        public static final int easy_province = 0x7f0e00ca;
        public static final int easy_title = 0x7f0e00c9;
        public static final int et_data = 0x7f0e01ae;
        public static final int gv_list = 0x7f0e01af;
        public static final int image = 0x7f0e007f;
        public static final int itemContainer = 0x7f0e01ad;
        public static final int iv_bar_back = 0x7f0e019d;
        public static final int iv_bar_close = 0x7f0e019e;
        public static final int iv_chevron = 0x7f0e01a6;
        public static final int iv_error_empty = 0x7f0e00d3;
        public static final int list_menus = 0x7f0e020f;
        public static final int photo_album = 0x7f0e020c;
        public static final int photo_camear = 0x7f0e020b;
        public static final int photo_cancel = 0x7f0e020d;
        public static final int tempValue = 0x7f0e01b4;
        public static final int tv_bar_right = 0x7f0e019f;
        public static final int tv_bar_title = 0x7f0e019c;
        public static final int tv_content = 0x7f0e0161;
        public static final int tv_data = 0x7f0e013d;
        public static final int tv_error_layout = 0x7f0e00d5;
        public static final int tv_name = 0x7f0e0118;
        public static final int tv_subtitle = 0x7f0e0127;
        public static final int tv_title = 0x7f0e00e2;
        public static final int tv_unit = 0x7f0e01b5;
        public static final int tv_unit_code = 0x7f0e01b1;
        public static final int tv_unit_text = 0x7f0e01b2;
        public static final int view_center = 0x7f0e01b0;
        public static final int wx = 0x7f0e0210;
        public static final int wx_friend = 0x7f0e0211;
    }

    public static final class layout {
        public static final int city_easy_view = 0x7f03002f;
        public static final int comm_lay_error = 0x7f030036;
        public static final int item_popup_base = 0x7f030089;
        public static final int lay_action_bar = 0x7f030098;
        public static final int lay_iv_title_next = 0x7f03009b;
        public static final int lay_table_container = 0x7f0300a2;
        public static final int lay_table_item_bottom = 0x7f0300a3;
        public static final int lay_table_item_middle = 0x7f0300a4;
        public static final int lay_table_item_single = 0x7f0300a5;
        public static final int lay_table_item_top = 0x7f0300a6;
        public static final int lay_tv_edit = 0x7f0300a7;
        public static final int lay_tv_grid = 0x7f0300a8;
        public static final int lay_urin_data = 0x7f0300a9;
        public static final int lay_wheel_txt = 0x7f0300ab;
        public static final int photo_view = 0x7f0300eb;
        public static final int picker_easy_view = 0x7f0300ec;
        public static final int popup_comm = 0x7f0300ed;
        public static final int share_view = 0x7f0300f1;
    }

    public static final class string {
        public static final int app_name = 0x7f070066;
        public static final int easy_cancel = 0x7f0700d0;
        public static final int easy_next = 0x7f0700d1;
        public static final int error_view_click_to_refresh = 0x7f0700d4;
        public static final int error_view_load_error = 0x7f0700d5;
        public static final int error_view_load_error_click_to_refresh = 0x7f0700d6;
        public static final int error_view_loading = 0x7f0700d7;
        public static final int error_view_network_error_click_to_refresh = 0x7f0700d8;
        public static final int error_view_no_data = 0x7f0700d9;
        public static final int minute_hint = 0x7f070131;
        public static final int photo_album = 0x7f070163;
        public static final int photo_camear = 0x7f070164;
        public static final int photo_cancel = 0x7f070165;
        public static final int wx = 0x7f070211;
        public static final int wx_friend = 0x7f070212;
    }

    public static final class style {
        public static final int AnimTopMiddle = 0x7f0900ac;
        public static final int BottomDialog = 0x7f0900df;
        public static final int BottomToTopAnim = 0x7f0900e0;
        public static final int LoadingProgressBar = 0x7f0900e2;
        public static final int UITableView = 0x7f09013d;
        public static final int btn_G_round = 0x7f090190;
        public static final int btn_base = 0x7f090194;
        public static final int list_bg_comm = 0x7f09019d;
        public static final int list_container = 0x7f09019e;
        public static final int list_item_single = 0x7f0901a0;
        public static final int table_item_bottom = 0x7f0901a8;
        public static final int table_item_chevron = 0x7f0901a9;
        public static final int table_item_iv = 0x7f0901aa;
        public static final int table_item_middle = 0x7f0901ab;
        public static final int table_item_top = 0x7f0901ac;
        public static final int table_list_item_base = 0x7f0901ad;
        public static final int table_txt_base = 0x7f0901ae;
        public static final int table_txt_content = 0x7f0901af;
        public static final int table_txt_subtitle = 0x7f0901b0;
        public static final int table_txt_title = 0x7f0901b1;
    }

    public static final class attr {
        public static final int high = 0x7f010179;
        public static final int left_show = 0x7f01003f;
        public static final int npv_AlternativeHint = 0x7f010176;
        public static final int npv_AlternativeTextArrayWithMeasureHint = 0x7f010174;
        public static final int npv_AlternativeTextArrayWithoutMeasureHint = 0x7f010175;
        public static final int npv_DividerColor = 0x7f01015d;
        public static final int npv_DividerHeight = 0x7f010160;
        public static final int npv_DividerMarginLeft = 0x7f01015e;
        public static final int npv_DividerMarginRight = 0x7f01015f;
        public static final int npv_EmptyItemHint = 0x7f01016d;
        public static final int npv_HintText = 0x7f01016c;
        public static final int npv_ItemPaddingHorizontal = 0x7f010170;
        public static final int npv_ItemPaddingVertical = 0x7f010171;
        public static final int npv_MarginEndOfHint = 0x7f01016f;
        public static final int npv_MarginStartOfHint = 0x7f01016e;
        public static final int npv_MaxValue = 0x7f010169;
        public static final int npv_MinValue = 0x7f010168;
        public static final int npv_RespondChangeInMainThread = 0x7f010172;
        public static final int npv_RespondChangeOnDetached = 0x7f01016b;
        public static final int npv_ShowCount = 0x7f01015b;
        public static final int npv_ShowDivider = 0x7f01015c;
        public static final int npv_TextArray = 0x7f010167;
        public static final int npv_TextColorHint = 0x7f010163;
        public static final int npv_TextColorNormal = 0x7f010161;
        public static final int npv_TextColorSelected = 0x7f010162;
        public static final int npv_TextEllipsize = 0x7f010173;
        public static final int npv_TextSizeHint = 0x7f010166;
        public static final int npv_TextSizeNormal = 0x7f010164;
        public static final int npv_TextSizeSelected = 0x7f010165;
        public static final int npv_WrapSelectorWheel = 0x7f01016a;
        public static final int right_iv = 0x7f010042;
        public static final int right_txt = 0x7f010041;
        public static final int right_type = 0x7f010040;
        public static final int ui_title = 0x7f0101d3;
        public static final int unit_code = 0x7f0101d4;
        public static final int unit_text = 0x7f0101d5;
        public static final int wide = 0x7f01017a;
    }

    public static final class styleable {
        public static final int[] ActionBar = {
            0x7f010001, 0x7f010020, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 
            0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 
            0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 
            0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 
            0x7f01009f
        };
        public static final int ActionBar_left_show = 0x00000002;
        public static final int ActionBar_right_iv = 0x00000005;
        public static final int ActionBar_right_txt = 0x00000004;
        public static final int ActionBar_right_type = 0x00000003;
        public static final int[] NumberPickerView = {
            0x7f01015b, 0x7f01015c, 0x7f01015d, 0x7f01015e, 0x7f01015f, 0x7f010160, 0x7f010161, 0x7f010162, 
            0x7f010163, 0x7f010164, 0x7f010165, 0x7f010166, 0x7f010167, 0x7f010168, 0x7f010169, 0x7f01016a, 
            0x7f01016b, 0x7f01016c, 0x7f01016d, 0x7f01016e, 0x7f01016f, 0x7f010170, 0x7f010171, 0x7f010172, 
            0x7f010173, 0x7f010174, 0x7f010175, 0x7f010176
        };
        public static final int NumberPickerView_npv_AlternativeHint = 0x0000001b;
        public static final int NumberPickerView_npv_AlternativeTextArrayWithMeasureHint = 0x00000019;
        public static final int NumberPickerView_npv_AlternativeTextArrayWithoutMeasureHint = 0x0000001a;
        public static final int NumberPickerView_npv_DividerColor = 0x00000002;
        public static final int NumberPickerView_npv_DividerHeight = 0x00000005;
        public static final int NumberPickerView_npv_DividerMarginLeft = 0x00000003;
        public static final int NumberPickerView_npv_DividerMarginRight = 0x00000004;
        public static final int NumberPickerView_npv_EmptyItemHint = 0x00000012;
        public static final int NumberPickerView_npv_HintText = 0x00000011;
        public static final int NumberPickerView_npv_ItemPaddingHorizontal = 0x00000015;
        public static final int NumberPickerView_npv_ItemPaddingVertical = 0x00000016;
        public static final int NumberPickerView_npv_MarginEndOfHint = 0x00000014;
        public static final int NumberPickerView_npv_MarginStartOfHint = 0x00000013;
        public static final int NumberPickerView_npv_MaxValue = 0x0000000e;
        public static final int NumberPickerView_npv_MinValue = 0x0000000d;
        public static final int NumberPickerView_npv_RespondChangeInMainThread = 0x00000017;
        public static final int NumberPickerView_npv_RespondChangeOnDetached = 0x00000010;
        public static final int NumberPickerView_npv_ShowCount = 0x00000000;
        public static final int NumberPickerView_npv_ShowDivider = 0x00000001;
        public static final int NumberPickerView_npv_TextArray = 0x0000000c;
        public static final int NumberPickerView_npv_TextColorHint = 0x00000008;
        public static final int NumberPickerView_npv_TextColorNormal = 0x00000006;
        public static final int NumberPickerView_npv_TextColorSelected = 0x00000007;
        public static final int NumberPickerView_npv_TextEllipsize = 0x00000018;
        public static final int NumberPickerView_npv_TextSizeHint = 0x0000000b;
        public static final int NumberPickerView_npv_TextSizeNormal = 0x00000009;
        public static final int NumberPickerView_npv_TextSizeSelected = 0x0000000a;
        public static final int NumberPickerView_npv_WrapSelectorWheel = 0x0000000f;
        public static final int[] Ratio = {
            0x7f010179, 0x7f01017a
        };
        public static final int Ratio_high = 0x00000000;
        public static final int Ratio_wide = 0x00000001;
        public static final int[] UIItemComm = {
            0x7f0101d3
        };
        public static final int UIItemComm_ui_title = 0x00000000;
        public static final int[] UrinDataView = {
            0x7f0101d4, 0x7f0101d5
        };
        public static final int UrinDataView_unit_code = 0x00000000;
        public static final int UrinDataView_unit_text = 0x00000001;
    }
}
