/*
 * Walks the touch-AP set-up screen, EZTouchApActivity. setUp points the Wi-Fi manager at the
 * device hotspot's SSID, gives the SDK a key and token, and builds the activity through a
 * controller that is kept for later lifecycle calls. reachStep3 fills the Wi-Fi and serial fields,
 * fetches a config token, opens Wi-Fi settings and then pauses and resumes the activity; after
 * that the config button must be enabled. Each test then runs the config or device-info step and
 * checks the message views, the toasts or the account's device list.
 */
package com.videogo.ui.adddevice;

import static com.videogo.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;


import app.res.ids.IdIds;

/** Touch-AP set-up of a device whose hotspot the phone has joined, through the SDK and device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TouchApJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept because reachStep3 drives pause and resume to act out the return from
     * the Wi-Fi settings.
     */
    private ActivityController<EZTouchApActivity> controller;
    private EZTouchApActivity activity;

    @Before
    public void setUp() {
        EZOpenSDK.initLib(app, "demoAppKey");
        EZOpenSDK.getInstance().setAccessToken("at.demo");
        // The connection info is set before the activity is built, so its first read already sees
        // this SSID.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("OBLATIX_D777");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        controller = Robolectric.buildActivity(EZTouchApActivity.class).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the form, gets a token and comes back from the Wi-Fi settings on the device's hotspot. */
    private void reachStep3(String password) {
        type(IdIds.wifiSsidEt, "Home");
        type(IdIds.wifiPwdEt, password);
        type(IdIds.devSerialEt, "D777");
        activity.findViewById(IdIds.getTokenBtn).performClick();
        // The config token field is filled only by the token click, so an empty field here means
        // that step failed.
        assertFalse(text(IdIds.configTokenEt).isEmpty());
        activity.findViewById(IdIds.openWifiSettingsBtn).performClick();
        // Robolectric only records the settings intent, so nothing really opens; the lifecycle
        // calls below act out the return.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The test relies on the resume after returning from settings to enable step 3.
        controller.pause().resume();
        assertTrue(activity.findViewById(IdIds.apConfigWifiBtn).isEnabled());
    }

    @Test
    public void configSendsTheWifiAndTheDeviceEndsBoundToTheAccount() throws Exception {
        reachStep3("12345678");
        activity.findViewById(IdIds.apConfigWifiBtn).performClick();
        // Binding finishes off the main thread, so the test waits for the running message before
        // asking the account for D777.
        waitFor(() -> "设备已绑定".equals(text(IdIds.runningMessageTv)));
        assertEquals("D777", EZOpenSDK.getInstance().getDeviceInfo("D777").getDeviceSerial());
    }

    @Test
    public void emptyPasswordIsRefusedAndAPasswordTheDeviceRefusesLeavesItUnbound() throws Exception {
        reachStep3("12345678");
        // An empty password must be refused with a toast before anything is sent to the device.
        type(IdIds.wifiPwdEt, "");
        activity.findViewById(IdIds.apConfigWifiBtn).performClick();
        assertEquals("请输入Wi-Fi密码", ShadowToast.getTextOfLatestToast());

        // The eight-character password in reachStep3 binds the device; "short" is one the device
        // refuses, so continuing the query ends with a log saying it is still unbound.
        type(IdIds.wifiPwdEt, "short");
        activity.findViewById(IdIds.apConfigWifiBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(IdIds.continueQueryBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(IdIds.logPrintTv), text(IdIds.logPrintTv).endsWith("设备尚未绑定"));
        // Stopping must reset the running message even after a failed query.
        activity.findViewById(IdIds.stopWifiConfigBtn).performClick();
        assertEquals("已停止配网", text(IdIds.runningMessageTv));
    }

    @Test
    public void deviceInfoFailsOffTheDeviceHotspot() {
        // The SSID is overridden to "Home" before reachStep3, so the step still enables, but the
        // device-info call runs off the hotspot and must fail with code 100001.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        reachStep3("12345678");
        activity.findViewById(IdIds.getDeviceInfoBtn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误(100001)"));
    }
}
