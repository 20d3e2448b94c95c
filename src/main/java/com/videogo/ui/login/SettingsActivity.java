/*
 * Shows the stored WeChat profile with settings entries, and runs WeChat sign-in and sign-out.
 * onCreate binds the views and click handlers, then refreshProfile fills the nickname, account and
 * avatar from the record DbHelper keeps. Sign-in runs from startWechatLogin through the
 * WeChatManager callback to fetchProfile, which works on a background thread: it trades the
 * authorization code for a token, fetches the user info, saves it to the database and preferences,
 * broadcasts "LoadWeiXinUserInfo" and then refreshes on the UI thread. Logout clears the same
 * stored data and preference keys and sends the same broadcast; onDestroy drops the WeChat
 * callback.
 */
package com.videogo.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.videogo.main.WebViewBrowserActivity;

import java.util.HashMap;

import org.json.JSONObject;

import app.core.CommonUtils;
import app.core.DbHelper;
import app.core.HttpUtils;
import app.core.WeChatManager;
import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;

/**
 * 设置页：微信登录状态、隐私政策、关于、退出登录。
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Log tag for avatar-download and login failures.
     */
    private static final String TAG = "SettingsActivity";

    /**
     * Bound once in onCreate before refreshProfile first runs; both UI-thread code and posted
     * background results write into these views.
     */
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvAccount;
    private TextView tvWechatLogin;
    private TextView tvVersion;

    /**
     * Starts the screen with no extras, since the activity reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_settings);

        ivAvatar = findViewById(IdIds.iv_avatar);
        tvNickname = findViewById(IdIds.tv_nickname);
        tvAccount = findViewById(IdIds.tv_account);
        tvWechatLogin = findViewById(IdIds.tv_wechat_login);
        tvVersion = findViewById(IdIds.tv_version);

        ImageButton back = findViewById(IdIds.btn_back);
        back.setOnClickListener(v -> finish());

        // The profile header and the dedicated row start the same flow, and that flow turns away a
        // user who is already signed in.
        View loginEntry = findViewById(IdIds.layout_profile);
        loginEntry.setOnClickListener(v -> startWechatLogin());
        findViewById(IdIds.item_wechat_login).setOnClickListener(v -> startWechatLogin());
        findViewById(IdIds.item_privacy_policy).setOnClickListener(v -> CommonUtils.openPrivacyPolicy(SettingsActivity.this));
        // Opens a bundled HTML page by file name, with the localized title.
        findViewById(IdIds.item_children_privacy).setOnClickListener(v -> WebViewBrowserActivity.open(SettingsActivity.this,
                "children_privacy_policy.html", getString(StringRes.children_privacy_policy)));
        findViewById(IdIds.item_about).setOnClickListener(v -> showAbout());
        findViewById(IdIds.item_logout).setOnClickListener(v -> logout());

        // appVersion yields "" when the lookup fails, so the format is then filled with an empty
        // value.
        tvVersion.setText(getString(StringRes.version_format, appVersion()));
        // First fill from stored data; login and logout call this again so the header always
        // matches what is stored.
        refreshProfile();
    }

    /**
     * Login state comes only from a non-empty "Nickname" in the stored map. A record holding only
     * "Headimgurl" therefore shows the not-logged-in texts but still loads the avatar. With
     * nickname "Tom", the account line becomes account_format filled with "Tom".
     */
    private void refreshProfile() {
        HashMap<String, Object> weiXinInfo = DbHelper.loadWeiXinInfo(this);
        // A null map and a missing key both end up as "" through these two null checks.
        Object nicknameObj = weiXinInfo == null ? null : weiXinInfo.get("Nickname");
        Object avatarObj = weiXinInfo == null ? null : weiXinInfo.get("Headimgurl");
        String nickname = nicknameObj == null ? "" : nicknameObj.toString();
        String avatar = avatarObj == null ? "" : avatarObj.toString();

        boolean loggedIn = !TextUtils.isEmpty(nickname);
        tvNickname.setText(loggedIn ? nickname : getString(StringRes.nickname_not_logged_in));
        tvAccount.setText(loggedIn
                ? getString(StringRes.account_format, nickname)
                : getString(StringRes.account_not_logged_in));
        tvWechatLogin.setText(loggedIn ? StringRes.wechat_logged_in : StringRes.wechat_login);

        // An empty URL gets the tinted default icon; any other URL goes to loadAvatar, which
        // removes the tint first.
        if (TextUtils.isEmpty(avatar)) {
            ivAvatar.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this,
                    StringRes.avatar_placeholder_tint)));
            ivAvatar.setImageResource(DrawableRes.ic_avatar_default);
        } else {
            loadAvatar(avatar);
        }
    }

    private void loadAvatar(String avatarUrl) {
        // Cleared on the UI thread before the download so an earlier placeholder tint does not
        // recolor the photo.
        ivAvatar.setImageTintList(null);
        // Each call starts its own thread with no cancellation. An empty download, an undecodable
        // download or an error leaves the current image unchanged.
        new Thread(() -> {
            try {
                byte[] data = HttpUtils.httpGetBytes(avatarUrl);
                if (data == null || data.length == 0) return;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) return;
                runOnUiThread(() -> {
                    // The download can finish after the screen has closed, so the views are left
                    // alone in that case.
                    if (isFinishing() || isDestroyed()) return;
                    RoundedBitmapDrawable drawable =
                            RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    drawable.setCircular(true);
                    ivAvatar.setImageDrawable(drawable);
                });
            } catch (Exception e) {
                // Network and decode errors are only logged, and the user sees nothing.
                Log.e(TAG, "加载微信头像失败：" + e.getMessage());
            }
        }).start();
    }

    private void startWechatLogin() {
        // An already signed-in user gets a toast and no second authorization.
        if (CommonUtils.isWeiXinLoggedIn(this)) {
            toast(getString(StringRes.wechat_logged_in));
            return;
        }
        // On success the one-time code from the callback goes straight to fetchProfile; onDestroy
        // clears this callback.
        WeChatManager.getInstance().loginWithWeChat(this, new WeChatManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String code, String state) {
                Log.i(TAG, "微信登录授权成功，正在换取用户信息");
                fetchProfile(code);
            }

            @Override
            public void onLoginFail(int errorCode, String message) {
                Log.e(TAG, "微信登录失败：" + errorCode + " " + message);
                // Falls back to the numeric code when the message is empty; errorCode 5 with an
                // empty message shows "5".
                toast(getString(StringRes.wechat_login_failed,
                        TextUtils.isEmpty(message) ? String.valueOf(errorCode) : message));
            }

            @Override
            public void onLoginCancel() {
                toast(getString(StringRes.wechat_login_cancelled));
            }
        });
    }

    private void fetchProfile(String code) {
        new Thread(() -> {
            try {
                // First step: trades the single-use authorization code for a token, using the app
                // id and secret that WeChatManager supplies.
                String accessUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                        + WeChatManager.getAppId(getApplicationContext())
                        + "&secret=" + WeChatManager.getAppSecret(getApplicationContext())
                        + "&code=" + code
                        + "&grant_type=authorization_code";
                JSONObject tokenJson = new JSONObject(HttpUtils.httpGet(accessUrl));
                // An error response carries "errcode". Throwing sends it to the catch below, which
                // toasts errmsg or the default text.
                if (tokenJson.has("errcode")) {
                    throw new Exception(tokenJson.optString("errmsg", "微信认证失败"));
                }

                String accessToken = tokenJson.optString("access_token");
                String openId = tokenJson.optString("openid");
                // unionid can be absent; optString then returns "", and that empty value is what
                // gets stored.
                String unionId = tokenJson.optString("unionid");
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                    throw new Exception("微信认证未返回 access_token/openid");
                }

                // Second step: fetches the profile with the token and openid, asking for
                // Chinese-language field values.
                String infoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
                        + accessToken + "&openid=" + openId + "&lang=zh_CN";
                JSONObject info = new JSONObject(HttpUtils.httpGet(infoUrl));
                if (info.has("errcode")) {
                    throw new Exception(info.optString("errmsg", "获取微信用户信息失败"));
                }

                String nickname = info.optString("nickname");
                String sex = info.optString("sex").replace("1", "男").replace("2", "女")
                        .replace("0", "未知");
                String province = info.optString("province");
                String city = info.optString("city");
                String country = info.optString("country");
                String avatar = info.optString("headimgurl");

                // The database record is what refreshProfile reads. The preference keys below must
                // stay in step with the key list in logout, which resets them. "WeiXinID" also
                // holds unionId.
                DbHelper.saveWeiXinInfo(getApplicationContext(), openId, unionId, nickname, sex,
                        province, city, country, avatar, null);
                CommonUtils.putPreference(this, "openid", openId);
                CommonUtils.putPreference(this, "UnionID", unionId);
                CommonUtils.putPreference(this, "WeiXinID", unionId);
                CommonUtils.putPreference(this, "NickName", nickname);
                CommonUtils.putPreference(this, "Sex", sex);
                CommonUtils.putPreference(this, "province", province);
                CommonUtils.putPreference(this, "city", city);
                CommonUtils.putPreference(this, "country", country);
                CommonUtils.putPreference(this, "HeadImg", avatar);

                // Tells other receivers that the user info changed; "Action" tells login apart
                // from logout.
                Intent intent = new Intent("LoadWeiXinUserInfo");
                intent.putExtra("Action", "WeiXinLogin");
                sendBroadcast(intent);

                // Refreshes and toasts on the UI thread, skipped if the screen has already closed.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    refreshProfile();
                    toast(getString(StringRes.wechat_login_success));
                });
            } catch (Exception e) {
                Log.e(TAG, "微信登录换取用户信息失败：" + e.getMessage());
                // getMessage can be null; it becomes "" so the failure text is formatted with an
                // empty reason.
                String msg = e.getMessage() == null ? "" : e.getMessage();
                runOnUiThread(() -> {
                    // Checks only isFinishing here, not isDestroyed.
                    if (!isFinishing()) {
                        toast(getString(StringRes.wechat_login_failed, msg));
                    }
                });
            }
        }).start();
    }

    private void logout() {
        // Without a stored login there is nothing to clear, so no dialog is shown.
        if (!CommonUtils.isWeiXinLoggedIn(this)) {
            toast(getString(StringRes.not_logged_in));
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(StringRes.logout_title)
                .setMessage(StringRes.logout_message)
                .setPositiveButton(StringRes.logout_confirm, (dialog, which) -> {
                    // Runs on the UI thread after confirmation. The database is cleared first, so
                    // the refreshProfile below reads an empty nickname and shows the logged-out
                    // state.
                    DbHelper.clearAccountData(this);
                    // Same keys that fetchProfile writes; each one is set to "" rather than
                    // removed.
                    String[] keys = {"openid", "UnionID", "WeiXinID", "NickName", "Sex",
                            "province", "city", "country", "HeadImg"};
                    for (String key : keys) {
                        CommonUtils.putPreference(this, key, "");
                    }
                    refreshProfile();
                    toast(getString(StringRes.logout_success));
                    // Same broadcast as login, marked as a logout so listeners can reset their own
                    // state.
                    Intent intent = new Intent("LoadWeiXinUserInfo");
                    intent.putExtra("Action", "WeiXinLogOut");
                    sendBroadcast(intent);
                })
                .setNegativeButton(StringRes.cancel, null)
                .show();
    }

    /**
     * Plain information dialog with the app name put into the message and a single OK button.
     */
    private void showAbout() {
        new AlertDialog.Builder(this)
                .setTitle(StringRes.about_title)
                .setMessage(getString(StringRes.about_message, getString(StringRes.app_name)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Returns "" both when the package is not found and when versionName is null, so callers never
     * get null.
     */
    private String appVersion() {
        try {
            String v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Short toast against this activity, used for every status and error message on this screen.
     */
    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the login callback registered in startWechatLogin when the screen is destroyed.
        WeChatManager.getInstance().clearCallback();
        super.onDestroy();
    }
}
