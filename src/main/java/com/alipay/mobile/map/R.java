package com.alipay.mobile.map;

public final class R {
	private R() {
	}

	public static final class color {
		public static final int custom_callout_black_style_arrow_color = 0x7f0600ad;

		public static final int custom_callout_black_style_desc_color = 0x7f0600ae;

		public static final int custom_callout_black_style_split_color = 0x7f0600af;

		public static final int custom_callout_black_style_time_color = 0x7f0600b0;

		public static final int custom_callout_black_style_time_unit_color = 0x7f0600b1;

		public static final int custom_callout_white_style_arrow_color = 0x7f0600b2;
		public static final int custom_callout_white_style_desc_color = 0x7f0600b3;
		public static final int custom_callout_white_style_split_color = 0x7f0600b4;
		public static final int custom_callout_white_style_time_color = 0x7f0600b5;
		public static final int custom_callout_white_style_time_unit_color = 0x7f0600b6;

		private color() {
		}
	}

	public static final class drawable {
		public static final int amap_down = 0x7f08005a;

		public static final int amap_end = 0x7f08005b;

		public static final int amap_start = 0x7f08005c;

		public static final int amap_switch = 0x7f08005d;

		public static final int amap_through = 0x7f08005e;

		public static final int amap_up = 0x7f08005f;

		public static final int dark_bg = 0x7f0800df;

		public static final int infowindow_bg = 0x7f080208;

		public static final int location = 0x7f08021a;

		public static final int map_texture = 0x7f08021d;

		public static final int map_texture_transparent = 0x7f08021e;

		public static final int marker = 0x7f08021f;

		public static final int white_bg = 0x7f08035b;

		private drawable() {
		}
	}

	public static final class id {
		public static final int custom_callout_container = 0x7f09015f;
		public static final int custom_callout_desc = 0x7f090160;
		public static final int custom_callout_left_layout = 0x7f090161;
		public static final int custom_callout_left_value = 0x7f090162;
		public static final int custom_callout_left_value_unit = 0x7f090163;
		public static final int custom_callout_right_arrow = 0x7f090164;
		public static final int custom_callout_right_desc = 0x7f090165;
		public static final int custom_callout_split_line = 0x7f090166;
		public static final int icon_from_view_icon = 0x7f0902ac;
		public static final int icon_from_view_str = 0x7f0902ad;
		private id() {
		}
	}

	public static final class layout {
		public static final int mp_mpaas_map_custom_callout_layout = 0x7f0c0114;
		public static final int mp_mpaas_map_custom_callout_white_style_layout = 0x7f0c0115;
		public static final int mp_mpaas_map_default_callout_layout = 0x7f0c0116;
		public static final int mp_mpaas_map_marker_icon_from_view = 0x7f0c0117;

		private layout() {
		}
	}
}
