/*
 * Layout ids under the names the screens use, equal to the R that aapt makes from src/main/res.
 */
package app.res.ids;

import com.videogo.R;

/**
 * Only constants. A renamed or removed layout file fails the build here rather than at the screen
 * that uses it.
 */
public final class LayoutIds {
    public static final int activity_settings = R.layout.activity_settings;
    public static final int activity_stream_config_setting = R.layout.activity_stream_config_setting;
    public static final int activity_stream_type_setting = R.layout.activity_stream_type_setting;
    public static final int activity_tk_token = R.layout.activity_tk_token;
    public static final int activity_web_view_browser = R.layout.activity_web_view_browser;
    /**
     * Names mix forms. activityTest stands for activity_test while dialog_input keeps its file
     * name, so search res/layout by the right-hand side.
     */
    public static final int activityTest = R.layout.activity_test;
    public static final int dialog_input = R.layout.dialog_input;
    public static final int dialogTokenBatch = R.layout.dialog_token_batch;
    public static final int inputDialog = R.layout.input_dialog;
    public static final int privacyConsentDialog = R.layout.privacy_consent_dialog;
    public static final int test_main = R.layout.test_main;
    /**
     * realPlayActivity and ezRealplayPage are two different files: real_play_activity and
     * ez_realplay_page.
     */
    public static final int realPlayActivity = R.layout.real_play_activity;
    public static final int ezRealplayPage = R.layout.ez_realplay_page;
    /**
     * edit_pair and panel keep their resource names unchanged.
     */
    public static final int edit_pair = R.layout.edit_pair;
    public static final int panel = R.layout.panel;
    public static final int eztouchApActivity = R.layout.eztouch_ap_activity;
    public static final int hotspotInfo = R.layout.hotspot_info;
    public static final int deviceBind = R.layout.device_bind;
    public static final int configWifiExecuting = R.layout.config_wifi_executing;
    public static final int ezPlaybackListPage = R.layout.ez_playback_list_page;
    public static final int bluetoothConfig = R.layout.bluetooth_config;
}
