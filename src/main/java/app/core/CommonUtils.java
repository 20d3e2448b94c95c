/*
 * Small helpers of the app: the account preferences kept in one private preference file, whether
 * a WeChat account is logged in (its openid is stored there), and opening the privacy policy page.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.main.WebViewBrowserActivity;

public class CommonUtils {
    private static final String PREFS_NAME = "account_prefs";

    public static void putPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isWeiXinLoggedIn(Context context) {
        return !TextUtils.isEmpty(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("openid", ""));
    }

    public static void openPrivacyPolicy(Context context) {
        WebViewBrowserActivity.openAsset(context, WebViewBrowserActivity.DEFAULT_PRIVACY_ASSET);
    }
}
