/*
 * Stand-in for the WeChat sign-in service, which cannot be had here: it holds no app id or
 * secret, and every login attempt ends as cancelled, so the app stays not logged in.
 */
package app.core;

import android.content.Context;

public class WeChatManager {

    public interface LoginCallback {
        void onLoginSuccess(String code, String state);

        void onLoginFail(int errorCode, String message);

        void onLoginCancel();
    }

    private static final WeChatManager INSTANCE = new WeChatManager();

    private LoginCallback mCallback;

    public static WeChatManager getInstance() {
        return INSTANCE;
    }

    public static String getAppId(Context context) {
        return "";
    }

    public static String getAppSecret(Context context) {
        return "";
    }

    /** No WeChat client answers the authorization request, so the login is cancelled. */
    public void loginWithWeChat(Context context, LoginCallback callback) {
        mCallback = callback;
        mCallback.onLoginCancel();
    }

    public void clearCallback() {
        mCallback = null;
    }
}
