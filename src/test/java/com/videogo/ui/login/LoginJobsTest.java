/*
 * Tests the launcher, WiseCameraMainActivity, and SettingsActivity. setUp clears static config
 * fields that could otherwise carry over between tests. startAgreed stores the consent flag first,
 * so the privacy dialog is skipped. When asked, it also runs a TokenServer on port 8765 and waits
 * until TOKEN_DEV is filled, and tearDown stops that server. The tests check which activity gets
 * started, what SdkInitParams saved, and how the consent dialog, logout, WeChat login and the web
 * page behave.
 */
package com.videogo.ui.login;

import static com.videogo.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.videogo.global.WiseCameraConfig;
import com.videogo.main.WebViewBrowserActivity;
import com.videogo.ui.devicelist.EZDeviceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.core.CommonUtils;
import app.core.DbHelper;
import app.res.ids.IdIds;
import tokenserver.TokenServer;

/** The launcher's jobs: consent, both logins, settings and the web page. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startAgreed(true); tearDown stops it so the port is free for the next test.
     */
    private TokenServer server;

    @Before
    public void setUp() {
        // These are static, so each test starts with no key, no token and no init params.
        WiseCameraConfig.APPKEY_DEV = "";
        WiseCameraConfig.TOKEN_DEV = "";
        WiseCameraMainActivity.mInitParams = null;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private WiseCameraMainActivity startAgreed(boolean withTokenServer) throws Exception {
        if (withTokenServer) {
            // TOKEN_DEV is filled only after this server runs, which is what the wait below
            // checks.
            server = new TokenServer(8765);
            server.start();
        }
        // commit writes synchronously, so the flag is stored before the activity's onCreate reads
        // it.
        app.getSharedPreferences(PrivacyConsentDialog.PREFS_NAME, 0).edit()
                .putBoolean(PrivacyConsentDialog.KEY_AGREED, true).commit();
        WiseCameraMainActivity activity = Robolectric.setupActivity(WiseCameraMainActivity.class);
        // The token arrives asynchronously, so logging in before this wait would find it still
        // empty.
        if (withTokenServer) waitFor(() -> !WiseCameraConfig.TOKEN_DEV.isEmpty());
        return activity;
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        // Starts can come from asynchronous callbacks, so the test waits until one is queued and
        // then removes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startExperienceLogsInWithTheServersTokenAndOpensTheDeviceList() throws Exception {
        WiseCameraMainActivity activity = startAgreed(true);
        activity.findViewById(IdIds.tv_login_by_access_token).performClick();
        assertEquals(EZDeviceListActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // The token login must persist the app key and the exact token the server handed out.
        SdkInitParams saved = SdkInitParams.loadLast();
        assertEquals("demoAppKey", saved.appKey);
        assertEquals(WiseCameraConfig.TOKEN_DEV, saved.token);
    }

    @Test
    public void accountLoginOpensTheDeviceListAfterTheLoginPageSucceeds() throws Exception {
        WiseCameraMainActivity activity = startAgreed(true);
        activity.findViewById(IdIds.tv_login_by_oblatix_account).performClick();
        assertEquals(EZDeviceListActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertEquals("demoAppKey", SdkInitParams.loadLast().appKey);
    }

    @Test
    public void withoutATokenServerTheStartSaysTheKeyIsMissing() throws Exception {
        // Without the server nothing fills the key or token, so the click must end at the
        // missing-key toast and start nothing.
        WiseCameraMainActivity activity = startAgreed(false);
        activity.findViewById(IdIds.tv_login_by_access_token).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AppKey不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstStartAsksForConsentAndDecliningEndsTheApp() {
        // With no consent stored, the dialog shows, its agree button stays disabled and no init
        // params exist yet.
        WiseCameraMainActivity activity = Robolectric.setupActivity(WiseCameraMainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyConsentDialog && dialog.isShowing());
        assertFalse(dialog.findViewById(IdIds.agreeButton).isEnabled());
        assertNull(WiseCameraMainActivity.mInitParams);
        // Declining must finish the activity and leave consent unrecorded.
        dialog.findViewById(IdIds.declineButton).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PrivacyConsentDialog.hasAgreed(app));
    }

    @Test
    public void agreeingStoresConsentAndTheStartGoesOn() {
        Robolectric.setupActivity(WiseCameraMainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the checkbox is what enables the agree button; clicking agree then stores
        // consent and lets init run.
        dialog.findViewById(IdIds.agreeCheckBox).performClick();
        dialog.findViewById(IdIds.agreeButton).performClick();
        assertTrue(PrivacyConsentDialog.hasAgreed(app));
        assertFalse(dialog.isShowing());
        assertTrue(WiseCameraMainActivity.mInitParams != null);
    }

    @Test
    public void settingsShowsTheStoredAccountAndLogoutClearsIt() {
        // Seeds a stored WeChat record and its openid preference, so settings has an account to
        // show.
        DbHelper.saveWeiXinInfo(app, "oid", "uid", "小明", "男", "", "", "", "", null);
        CommonUtils.putPreference(app, "openid", "oid");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        TextView nickname = settings.findViewById(IdIds.tv_nickname);
        assertEquals("小明", nickname.getText().toString());

        settings.findViewById(IdIds.item_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DbHelper.loadWeiXinInfo(app));
        assertFalse(CommonUtils.isWeiXinLoggedIn(app));
        assertEquals("未登录", nickname.getText().toString());

        // After logout in this environment, the WeChat login item ends at a cancelled toast.
        settings.findViewById(IdIds.item_wechat_login).performClick();
        assertEquals("微信登录已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensTheBundledPageAndBadAddressesShowTheErrorPage() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(IdIds.item_privacy_policy).performClick();
        // Robolectric only records the start, so the page is built from that intent to see what
        // its WebView loaded.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewBrowserActivity page = Robolectric.buildActivity(WebViewBrowserActivity.class, intent).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(IdIds.web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + WebViewBrowserActivity.DEFAULT_PRIVACY_ASSET, url);
        // Opening the asset throws IOException if it does not exist, so this also checks that the
        // bundled page ships.
        app.getAssets().open(WebViewBrowserActivity.DEFAULT_PRIVACY_ASSET).close();

        // A path that climbs out with "/.." must not be loaded; the page shows its error text
        // through loadDataWithBaseURL instead.
        intent = new Intent(app, WebViewBrowserActivity.class).putExtra(WebViewBrowserActivity.EXTRA_URL, "/../secret.html");
        page = Robolectric.buildActivity(WebViewBrowserActivity.class, intent).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(IdIds.web_view))
                .getLastLoadDataWithBaseURL().data.contains("无效的页面地址"));
    }
}
