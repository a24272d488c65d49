package com.mpaas.nebula.adapter.build;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int h5_loading_back_button_width = 2131165676;
        public static final int h5_loading_divider_height = 2131165680;
        public static final int h5_loading_divider_width = 2131165681;
        public static final int h5_loading_dot_margin = 2131165682;
        public static final int h5_loading_dot_margin_center = 2131165683;
        public static final int h5_loading_dot_margin_top = 2131165684;
        public static final int h5_loading_dot_margin_top_new = 2131165685;
        public static final int h5_loading_dot_size = 2131165686;
        public static final int h5_loading_icon_margin_top = 2131165687;
        public static final int h5_loading_icon_size = 2131165688;
        public static final int h5_loading_title_height = 2131165689;
        public static final int h5_loading_title_margin_left = 2131165690;
        public static final int h5_loading_title_margin_top = 2131165691;
        public static final int h5_loading_title_margin_top_new = 2131165692;
        public static final int h5_loading_title_width = 2131165693;
        public static final int h5_loading_titlebar_height = 2131165694;

        private dimen() {
        }
    }

    public static final class color {
        public static final int H5_AU_COLOR_SEARCH_INPUT_HINT = 2131099709;
        public static final int H5_AU_COLOR_SEARCH_INPUT_ICON = 2131099710;
        public static final int h5_web_loading_default_bg = 2131099917;
        public static final int h5_web_loading_dot_dark = 2131099918;
        public static final int h5_web_loading_dot_dark_new = 2131099919;
        public static final int h5_web_loading_dot_light = 2131099920;
        public static final int h5_web_loading_dot_light_new = 2131099921;
        public static final int h5_web_loading_text = 2131099922;
        public static final int mpadapter_UIControlStateHighlighted = 2131099984;
        public static final int mpadapter_black = 2131099985;
        public static final int mpadapter_gray = 2131099986;

        private color() {
        }
    }

    public static final class style {
        public static final int mp_nebula_adapter_TransparentNoAnimationTheme = 2131952378;
        public static final int mp_nebula_adapter_h5noTitleTransBgDialogStyle = 2131952379;

        private style() {
        }
    }

    public static final class id {
        public static final int h5_bt_image = 2131296794;
        public static final int h5_bt_image1 = 2131296795;
        public static final int h5_bt_options = 2131296796;
        public static final int h5_bt_options1 = 2131296797;
        public static final int h5_bt_text = 2131296798;
        public static final int h5_bt_text1 = 2131296799;
        public static final int h5_h_divider_intitle = 2131296834;
        public static final int h5_ll_title = 2131296845;
        public static final int h5_nav_close = 2131296865;
        public static final int h5_nav_options = 2131296870;
        public static final int h5_nav_options1 = 2131296871;
        public static final int h5_rl_title = 2131296883;
        public static final int h5_rl_title_bar = 2131296884;
        public static final int h5_status_bar_adjust_view = 2131296891;
        public static final int h5_title_bar = 2131296899;
        public static final int h5_title_bar_layout = 2131296900;
        public static final int h5_tv_nav_back = 2131296903;
        public static final int h5_tv_subtitle = 2131296908;
        public static final int h5_tv_title = 2131296909;
        public static final int h5_tv_title_img = 2131296910;
        public static final int h5_v_divider = 2131296911;
        public static final int keyboard_layout = 2131297068;
        public static final int keyboard_view = 2131297069;
        public static final int my_longclickdialog_itemtxt = 2131297230;

        private id() {
        }
    }

    public static final class layout {
        public static final int mp_nebula_adapter_h5_keyboard = 2131493144;
        public static final int mpaas_default_title_bar = 2131493151;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int default_nebulaadapter_loading_icon = 2131230948;
        public static final int h5_title_bar_back_btn = 2131231137;
        public static final int h5_title_bar_back_btn_press = 2131231139;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_bg_selector = 2131231276;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_selector = 2131231277;
        public static final int mpaas_default_title_back = 2131231279;
        public static final int mpaas_default_title_close = 2131231280;
        public static final int mpadapter_btn_keyboard_key = 2131231281;
        public static final int mpadapter_ic_ime_delete = 2131231282;
        public static final int mpadapter_iconfont_enter = 2131231283;

        private drawable() {
        }
    }

    public static final class xml {
        public static final int mpadapter_h5_input_num = 2132082691;

        private xml() {
        }
    }

    public static final class string {
        public static final int add_favorites_failed = 2131886121;
        public static final int add_favorites_success = 2131886122;
        public static final int cancel = 2131886156;
        public static final int canceldownload = 2131886159;
        public static final int dec_qrcode = 2131886186;
        public static final int download = 2131886202;
        public static final int downloadfail = 2131886214;
        public static final int downloading = 2131886215;
        public static final int downloadsuccess = 2131886216;
        public static final int favoriteurl = 2131886238;
        public static final int getcontact_failed_auth = 2131886258;
        public static final int h5_app_update_data = 2131886281;
        public static final int h5_biz_cannot_find_service = 2131886283;
        public static final int h5_biz_cannot_save_result = 2131886284;
        public static final int h5_biz_no_permission = 2131886285;
        public static final int h5_biz_service_already_started = 2131886286;
        public static final int h5_cancel = 2131886292;
        public static final int h5_choose_album = 2131886294;
        public static final int h5_download_warn = 2131886309;
        public static final int h5_download_warn_not_wifi = 2131886310;
        public static final int h5_download_warn_title = 2131886311;
        public static final int h5_error_app_msg = 2131886315;
        public static final int h5_error_getAppInfo = 2131886316;
        public static final int h5_error_message = 2131886317;
        public static final int h5_file_notFound = 2131886328;
        public static final int h5_list_empty = 2131886336;
        public static final int h5_no_right = 2131886373;
        public static final int h5_no_right_invoke = 2131886374;
        public static final int h5_photo = 2131886378;
        public static final int h5_provider = 2131886379;
        public static final int h5_shareurl = 2131886405;
        public static final int h5_update_again = 2131886416;
        public static final int h5_update_fail = 2131886417;
        public static final int h5_update_loading = 2131886418;
        public static final int h5_upload_file = 2131886419;
        public static final int h5_video = 2131886421;
        public static final int inputsafe = 2131886576;
        public static final int invalidparam = 2131886582;
        public static final int locate_failed = 2131886640;
        public static final int locate_failed_auth = 2131886641;
        public static final int locate_failed_gps = 2131886642;
        public static final int locate_net_error = 2131886644;
        public static final int locate_timeout = 2131886645;
        public static final int locationmsg = 2131886648;
        public static final int locationnegbtn = 2131886649;
        public static final int locationposbtn = 2131886650;
        public static final int logoutfail = 2131886651;
        public static final int long_string_error = 2131886652;
        public static final int lossparam = 2131886653;
        public static final int nav_share = 2131886724;
        public static final int networkbusi = 2131886738;
        public static final int norightinvoke = 2131886747;
        public static final int not_get_value = 2131886751;
        public static final int notagreeuseloc = 2131886753;
        public static final int ok = 2131886755;
        public static final int ppdownload = 2131886780;
        public static final int registerfail = 2131886873;
        public static final int rpc_exception = 2131886883;
        public static final int rpc_exception_message = 2131886884;
        public static final int save_failed = 2131886886;
        public static final int save_image_failed = 2131886887;
        public static final int save_image_to = 2131886888;
        public static final int save_to_phone = 2131886890;
        public static final int send_to_contact = 2131886903;
        public static final int send_to_favorites = 2131886904;
        public static final int startdownload = 2131886948;
        public static final int syncupfail = 2131886988;
        public static final int whetherdownload = 2131887060;
        public static final int wifidownload = 2131887061;

        private string() {
        }
    }
}
