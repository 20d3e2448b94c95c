package com.oblatix.bandwidthcheck;

public final class R {
    private R() {
    }

    public static final class color {

        public static int black = 2131099694;

        public static int blue_bwc = 2131099699;

        public static int blue_bwc_50 = 2131099700;

        public static int common_text = 2131099735;

        public static int gray = 2131099795;

        public static int green = 2131099798;

        public static int red = 2131100486;

        public static int red_bwc = 2131100487;

        public static int red_bwc_70 = 2131100488;

        public static int title_text = 2131100528;

        public static int transparent = 2131100534;

        public static int tv_my_blue = 2131100536;

        public static int white = 2131100547;

        private color() {
        }
    }

    public static final class drawable {

        public static int bg_blue_8dp_disable = 2131230854;

        public static int bg_border_white_8dp = 2131230855;

        public static int bg_result_bwc = 2131230881;

        public static int bg_result_device_serial = 2131230882;

        public static int bg_solid_blue_4dp = 2131230883;

        public static int bg_solid_gray_16dp = 2131230884;

        public static int bg_solid_white_16dp = 2131230885;

        public static int bwc_bg_ios_dialog = 2131230908;

        public static int bwc_bg_ios_dialog_btn_left = 2131230909;

        public static int bwc_bg_ios_dialog_btn_right = 2131230910;

        public static int bwc_bg_ios_dialog_btn_single = 2131230911;

        public static int common_title_history = 2131230925;

        public static int ic_launcher_background = 2131231005;

        public static int selector_blue_8dp = 2131231185;

        public static int selector_red_8dp = 2131231190;

        private drawable() {
        }
    }

    public static final class id {

        public static int btn_ios_dialog_negative = 2131296391;

        public static int btn_ios_dialog_positive = 2131296392;

        public static int btn_pic_save = 2131296396;

        public static int btn_retry = 2131296399;

        public static int btn_start = 2131296402;

        public static int btn_stop = 2131296403;

        public static int et_device = 2131296555;

        public static int et_token = 2131296562;

        public static int gif_speed_testing = 2131296655;

        public static int ib_device_clear = 2131296681;

        public static int ib_token_clear = 2131296682;

        public static int iv_bwc_tool_device = 2131296723;

        public static int iv_bwc_tool_net = 2131296724;

        public static int iv_device_hint = 2131296726;

        public static int iv_token_hint = 2131296732;

        public static int listView = 2131296748;

        public static int ll_client_result = 2131296760;

        public static int ll_device = 2131296764;

        public static int ll_device_result = 2131296765;

        public static int ll_no_data = 2131296767;

        public static int ll_result = 2131296770;

        public static int ll_speed_test_fail = 2131296771;

        public static int main = 2131296783;

        public static int rl_bwc_device = 2131297059;

        public static int rl_bwc_net = 2131297060;

        public static int rl_speed_testing = 2131297061;

        public static int rl_speed_testing_anim = 2131297062;

        public static int text1 = 2131297240;

        public static int text2 = 2131297241;

        public static int title_bar = 2131297271;

        public static int tv_bwc_tool_device = 2131297317;

        public static int tv_bwc_tool_net = 2131297318;

        public static int tv_client_downward = 2131297322;

        public static int tv_client_downward_ref = 2131297323;

        public static int tv_client_latency = 2131297324;

        public static int tv_client_loss = 2131297325;

        public static int tv_client_upward = 2131297326;

        public static int tv_client_upward_ref = 2131297327;

        public static int tv_device = 2131297328;

        public static int tv_device_asterisk = 2131297329;

        public static int tv_device_latency = 2131297330;

        public static int tv_device_loss = 2131297331;

        public static int tv_device_upward = 2131297332;

        public static int tv_device_upward_ref = 2131297333;

        public static int tv_hint = 2131297338;

        public static int tv_ios_dialog_message = 2131297340;

        public static int tv_ios_dialog_title = 2131297341;

        public static int tv_ip = 2131297342;

        public static int tv_isp = 2131297343;

        public static int tv_net = 2131297344;

        public static int tv_result = 2131297350;

        public static int tv_result_title = 2131297351;

        public static int tv_speed_test_fail_error = 2131297356;

        public static int tv_speed_test_fail_reason = 2131297357;

        public static int tv_speed_testing = 2131297358;

        public static int tv_time = 2131297364;

        public static int v_ios_dialog_btn_divider = 2131297376;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_bwc_speed_result = 2131492894;

        public static int activity_bwc_speed_test = 2131492895;

        public static int activity_bwc_speed_test_input = 2131492896;

        public static int activity_bwc_speed_test_net_record = 2131492897;

        public static int activity_bwc_tool_select = 2131492898;

        public static int bwc_dialog_ios_alert = 2131492932;

        public static int item_bwc_speed_test_net_record = 2131492980;

        public static int layout_bwc_client_result = 2131492992;

        public static int layout_bwc_device_result = 2131492993;

        public static int layout_bwc_other_result = 2131492994;

        public static int pop_hint = 2131493067;

        private layout() {
        }
    }

    public static final class mipmap {

        public static int bwc_bg = 2131623940;

        public static int bwc_tool_device = 2131623941;

        public static int bwc_tool_net = 2131623942;

        public static int gif_speed_testing = 2131623944;

        public static int ic_arrow_right = 2131623946;

        public static int ic_bwc_result_header = 2131623947;

        public static int ic_delay = 2131623948;

        public static int ic_delete = 2131623949;

        public static int ic_download = 2131623950;

        public static int ic_hint = 2131623951;

        public static int ic_launcher = 2131623952;

        public static int ic_launcher_round = 2131623953;

        public static int ic_loss = 2131623954;

        public static int ic_upward = 2131623955;

        public static int iv_bwc_fail = 2131623957;

        public static int iv_bwc_nodata = 2131623958;

        public static int pop_bg_hint = 2131623960;

        private mipmap() {
        }
    }

    public static final class string {

        public static int app_closed = 2131820631;

        public static int app_name = 2131820638;

        public static int bwc_dialog_cancel = 2131820692;

        public static int bwc_dialog_stop = 2131820693;

        public static int bwc_permission_dialog_go_settings = 2131820694;

        public static int bwc_permission_dialog_message = 2131820695;

        public static int bwc_stop_speed_test_tip = 2131820696;

        public static int press_again_to_exit = 2131821181;

        private string() {
        }
    }

    public static final class style {

        public static int AppBaseTheme = 2131886089;

        public static int AppTheme = 2131886090;

        public static int BWCIOSAlertDialogStyle = 2131886091;

        public static int FullAppTheme = 2131886369;

        private style() {
        }
    }
}
