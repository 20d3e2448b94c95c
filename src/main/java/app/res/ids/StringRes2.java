/*
 * String ids under the names the screens use, equal to the R that aapt makes from src/main/res.
 */
package app.res.ids;

import com.videogo.R;

public final class StringRes2 {
    public static final int about_message = R.string.about_message;
    public static final int about_title = R.string.about_title;
    public static final int account_format = R.string.account_format;
    public static final int account_not_logged_in = R.string.account_not_logged_in;
    public static final int app_name = R.string.app_name;
    public static final int autoTestDialogMessage = R.string.autoTestDialogMessage;
    public static final int autoTestDialogTitle = R.string.autoTestDialogTitle;
    public static final int cancel = R.string.cancel;
    public static final int cancel_login = R.string.cancel_login;
    public static final int children_privacy_policy = R.string.children_privacy_policy;
    public static final int clearVerifyCodeMessage = R.string.clearVerifyCodeMessage;
    public static final int clearVerifyCodeSuccess = R.string.clearVerifyCodeSuccess;
    public static final int confirm = R.string.confirm;
    public static final int logout_confirm = R.string.logout_confirm;
    public static final int logout_message = R.string.logout_message;
    public static final int logout_success = R.string.logout_success;
    public static final int logout_title = R.string.logout_title;
    public static final int meeting_apist_400031_remark = R.string.meeting_apist_400031_remark;
    public static final int meeting_apptk_invaild_remark = R.string.meeting_apptk_invaild_remark;
    public static final int mustAgreeToast = R.string.mustAgreeToast;
    public static final int nickname_not_logged_in = R.string.nickname_not_logged_in;
    public static final int not_logged_in = R.string.not_logged_in;
    public static final int privacyPolicyHtml = R.string.privacyPolicyHtml;
    public static final int spaceIdDialogTitle = R.string.spaceIdDialogTitle;
    public static final int spaceIdEmpty = R.string.spaceIdEmpty;
    public static final int spaceIdHint = R.string.spaceIdHint;
    public static final int spaceIdSaved = R.string.spaceIdSaved;
    public static final int token_app_key = R.string.token_app_key;
    public static final int token_app_secret = R.string.token_app_secret;
    public static final int token_server_url = R.string.token_server_url;
    public static final int version_format = R.string.version_format;
    public static final int wechat_logged_in = R.string.wechat_logged_in;
    public static final int wechat_login = R.string.wechat_login;
    public static final int wechat_login_cancelled = R.string.wechat_login_cancelled;
    public static final int wechat_login_failed = R.string.wechat_login_failed;
    public static final int wechat_login_success = R.string.wechat_login_success;
    public static final int realPlayTitle = R.string.realPlayTitle;
    public static final int realPlayFailTip = R.string.realPlayFailTip;
    public static final int share_file = R.string.share_file;
    public static final int share_file_failed = R.string.share_file_failed;
    public static final int share_file_chooser_title = R.string.share_file_chooser_title;
    public static final int lanUserHint = R.string.lanUserHint;
    public static final int lanPasswordHint = R.string.lanPasswordHint;
    public static final int lanPasswordEmpty = R.string.lanPasswordEmpty;
    public static final int lanLoginFailed = R.string.lanLoginFailed;
    public static final int realtime_frame_rate_default = R.string.realtime_frame_rate_default;
    public static final int realtime_frame_rate_format = R.string.realtime_frame_rate_format;
    public static final int play_delay_count_format = R.string.play_delay_count_format;
    public static final int stream_type_prefix = R.string.stream_type_prefix;
    public static final int talkbackNoResource = R.string.talkbackNoResource;
    public static final int talkbackFail = R.string.talkbackFail;
    public static final int talkbackHalfDuplex = R.string.talkbackHalfDuplex;
    public static final int talkbackFullDuplex = R.string.talkbackFullDuplex;
    public static final int talkbackModeTitle = R.string.talkbackModeTitle;
    public static final int talkbackStarting = R.string.talkbackStarting;
    public static final int realplay_capture_fail = R.string.realplay_capture_fail;
    public static final int realplay_saved = R.string.realplay_saved;
    public static final int realplay_record_fail = R.string.realplay_record_fail;
    public static final int realplay_camera_not_found = R.string.realplay_camera_not_found;
    public static final int realplay_stopped = R.string.realplay_stopped;
}
