package com.alipay.mpaasadapter.ui;

public final class R {
	private R() {

	}

	public static final class color {
		public static final int TextColorBlack = 0x7f06003f;
		public static final int citylist_item_click_color = 0x7f060092;
		public static final int citylist_item_default_color = 0x7f060093;
		public static final int colorEnableFalse = 0x7f060096;
		public static final int emotion_btn_gray = 0x7f0600eb;
		public static final int emotion_btn_white = 0x7f0600ec;
		public static final int h5_web_loading_bottom_tip_text = 0x7f06010c;
		public static final int h5_web_loading_default_bg = 0x7f06010d;
		public static final int h5_web_loading_dot_dark = 0x7f06010e;
		public static final int h5_web_loading_dot_dark_new = 0x7f06010f;
		public static final int h5_web_loading_dot_light = 0x7f060110;
		public static final int h5_web_loading_dot_light_new = 0x7f060111;
		public static final int h5_web_loading_text = 0x7f060112;
		public static final int launcher_title_bar_bg = 0x7f060123;
		public static final int list_line_color = 0x7f06012e;
		public static final int permission_dialog_color = 0x7f060196;
		public static final int poi_snippet = 0x7f06019b;
		public static final int poi_title = 0x7f06019c;
		public static final int search_text_color_dark = 0x7f0601e9;
		public static final int text_light_gray = 0x7f060211;
		public static final int tf_default_click_color = 0x7f060215;
		public static final int tf_default_item_color = 0x7f060216;
		public static final int white = 0x7f06024c;

		private color() {
		}
	}

	public static final class dimen {
		public static final int BL_LARGE = 0x7f070047;
		public static final int BL_SMALL = 0x7f070048;
		public static final int default_left_margin = 0x7f070104;
		public static final int default_left_margin15px = 0x7f070105;
		public static final int default_left_margin20px = 0x7f070106;
		public static final int default_left_margin30px = 0x7f070107;
		public static final int default_right_margin = 0x7f070109;
		public static final int default_right_margin15px = 0x7f07010a;
		public static final int default_row_margin = 0x7f07010b;
		public static final int default_sub_row_margin = 0x7f07010c;
		public static final int default_top_margin = 0x7f07010d;
		public static final int expression_min_width = 0x7f0701d0;
		public static final int h5_loading_back_button_width = 0x7f0701ec;
		public static final int h5_loading_bottom_tip_height = 0x7f0701ed;
		public static final int h5_loading_bottom_tip_margin_bottom = 0x7f0701ee;
		public static final int h5_loading_bottom_tip_width = 0x7f0701ef;
		public static final int h5_loading_divider_height = 0x7f0701f0;
		public static final int h5_loading_divider_width = 0x7f0701f1;
		public static final int h5_loading_dot_margin = 0x7f0701f2;
		public static final int h5_loading_dot_margin_center = 0x7f0701f3;
		public static final int h5_loading_dot_margin_top = 0x7f0701f4;
		public static final int h5_loading_dot_margin_top_new = 0x7f0701f5;
		public static final int h5_loading_dot_size = 0x7f0701f6;
		public static final int h5_loading_icon_margin_top = 0x7f0701f7;
		public static final int h5_loading_icon_size = 0x7f0701f8;
		public static final int h5_loading_title_height = 0x7f0701f9;
		public static final int h5_loading_title_margin_left = 0x7f0701fa;
		public static final int h5_loading_title_margin_top = 0x7f0701fb;
		public static final int h5_loading_title_margin_top_new = 0x7f0701fc;
		public static final int h5_loading_title_width = 0x7f0701fd;
		public static final int h5_loading_titlebar_height = 0x7f0701fe;
		public static final int home_title_search_btn_height = 0x7f070215;
		public static final int icon_height = 0x7f070216;
		public static final int icon_width = 0x7f070217;
		public static final int lifepay_letters_item_fontsize = 0x7f070225;
		public static final int lifepay_letters_item_little_fontsize = 0x7f070226;
		public static final int titlemenu_margin_right = 0x7f07033b;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int custom_info_bubble = 0x7f0800de;
		public static final int default_commonbiz_loading_icon = 0x7f0800e2;
		public static final int icon_goto = 0x7f0801ff;
		public static final int item_bg = 0x7f080209;
		public static final int item_highlight_bg = 0x7f08020a;
		public static final int item_hot_city_bg = 0x7f08020b;
		public static final int item_hot_city_bg_highlight = 0x7f08020c;
		public static final int item_hot_city_bg_normal = 0x7f08020d;
		public static final int item_normal_bg = 0x7f08020e;
		public static final int location = 0x7f08021a;
		public static final int marker = 0x7f08021f;

		private drawable() {
		}
	}

	public static final class id {
		public static final int badge = 0x7f0900a8;
		public static final int blade = 0x7f0900b8;
		public static final int city = 0x7f090124;
		public static final int container = 0x7f090141;
		public static final int gridLayout = 0x7f0901fc;
		public static final int list = 0x7f090349;
		public static final int map_container = 0x7f090387;
		public static final int pois = 0x7f090437;
		public static final int snippet = 0x7f090538;
		public static final int text = 0x7f090586;
		public static final int title = 0x7f0905b4;
		public static final int title_bar = 0x7f0905bb;

		private id() {
		}
	}

	public static final class layout {
		public static final int activity_chooselocation = 0x7f0c0022;
		public static final int activity_city_select = 0x7f0c0023;
		public static final int activity_h5map = 0x7f0c0028;
		public static final int item_city = 0x7f0c00f3;
		public static final int item_footer = 0x7f0c00f4;
		public static final int item_hot_city = 0x7f0c00f5;
		public static final int item_hotcities = 0x7f0c00f6;
		public static final int item_poi = 0x7f0c00fb;
		public static final int item_section = 0x7f0c00fe;
		public static final int view_info_window = 0x7f0c01b6;

		private layout() {
		}
	}

	public static final class string {
		public static final int amap = 0x7f120034;
		public static final int baidu_map = 0x7f12003a;
		public static final int baidu_map_not_installed = 0x7f12003b;
		public static final int city_select = 0x7f120059;
		public static final int current = 0x7f120066;
		public static final int current_city = 0x7f120067;
		public static final int get_location_auth_failed = 0x7f1200af;
		public static final int get_location_failed = 0x7f1200b0;
		public static final int get_location_net_failed = 0x7f1200b1;
		public static final int hot = 0x7f120160;
		public static final int hot_city = 0x7f120161;
		public static final int locate_failed = 0x7f120230;
		public static final int locate_failed_auth = 0x7f120231;
		public static final int locate_failed_gps = 0x7f120232;
		public static final int locate_in_progress = 0x7f120233;
		public static final int locate_net_error = 0x7f120234;
		public static final int locate_timeout = 0x7f120235;
		public static final int location_failure = 0x7f120236;
		public static final int location_perm_required = 0x7f120237;
		public static final int notagreeuseloc = 0x7f1202a1;
		public static final int webar_permission_camera_allow = 0x7f1203d0;
		public static final int webar_permission_camera_content = 0x7f1203d1;
		public static final int webar_permission_camera_deny = 0x7f1203d2;
		public static final int webar_permission_camera_title = 0x7f1203d3;

		private string() {
		}
	}
}
