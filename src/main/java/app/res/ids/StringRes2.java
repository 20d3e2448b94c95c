/*
 * String ids under the names the screens use, equal to the R that aapt makes from src/main/res.
 */
package app.res.ids;

import com.videogo.R;

public final class StringRes2 {
    public static final int autoTestDialogMessage = R.string.autoTestDialogMessage;
    public static final int autoTestDialogTitle = R.string.autoTestDialogTitle;
    public static final int cancel = R.string.cancel;
    public static final int cancel_login = R.string.cancel_login;
    public static final int clearVerifyCodeMessage = R.string.clearVerifyCodeMessage;
    public static final int clearVerifyCodeSuccess = R.string.clearVerifyCodeSuccess;
    public static final int confirm = R.string.confirm;
    public static final int meeting_apist_400031_remark = R.string.meeting_apist_400031_remark;
    public static final int meeting_apptk_invaild_remark = R.string.meeting_apptk_invaild_remark;
    public static final int spaceIdDialogTitle = R.string.spaceIdDialogTitle;
    public static final int spaceIdEmpty = R.string.spaceIdEmpty;
    public static final int spaceIdHint = R.string.spaceIdHint;
    public static final int spaceIdSaved = R.string.spaceIdSaved;
    public static final int token_app_key = R.string.token_app_key;
    public static final int token_app_secret = R.string.token_app_secret;
    public static final int token_server_url = R.string.token_server_url;
}
