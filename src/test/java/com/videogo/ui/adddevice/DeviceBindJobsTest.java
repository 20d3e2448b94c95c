/*
 * Covers the Wi-Fi device-adding pages through Robolectric shadows. The Wi-Fi list reads scan
 * results from the shadow WifiManager. The bind page takes a network from that list and opens the
 * hotspot page, which fills any blank hotspot fields before the executing page runs the
 * configuration. Pages pass data in intent extras such as "SerialNo", "ssid" and "wifi_password".
 * Before each test, setUp gives the SDK an app key and token and grants fine location. joinWifi
 * sets the network the phone appears to be on, which the executing page compares with the hotspot
 * name.
 */
package com.videogo.ui.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.lang.ref.WeakReference;
import java.util.Arrays;

import app.res.IdRes;
import app.res.ids.IdIds;
import oblatix.ezopensdkcommon.configwifi.EZConfigWifiExecutingActivity;
import oblatix.ezopensdkcommon.configwifi.EZWiFiListActivity;
import oblatix.ezopensdkcommon.configwifi.ManualInputDeviceHotspotInfoActivity;

/** Adding a device: pick a Wi-Fi, remember its password, name the device hotspot, run the config. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @Before
    public void setUp() {
        EZOpenSDK.initLib(app, "demoAppKey");
        EZOpenSDK.getInstance().setAccessToken("at.demo");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The fields are public and set directly. 2412 and 2437 MHz are 2.4 GHz channels, and 5180 MHz
     * is a 5 GHz channel.
     */
    private static ScanResult scan(String ssid, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiListShowsEachNetworkOnceStrongestFirstAndReturnsThePick() {
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Weak", -90, 2412), scan("Home", -40, 2437),
                scan("Home", -60, 2437), scan("Fast5G", -30, 5180)));
        EZWiFiListActivity list = Robolectric.setupActivity(EZWiFiListActivity.class);
        // The list reloads on this broadcast, which is delivered once the looper is drained.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.findViewById(IdRes.navView);
        // Without measure and layout, the RecyclerView has no child views and getChildAt returns
        // null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // The list has three rows because the second "Home" is collapsed. Fast5G has the strongest
        // signal, yet "Home" leads and the third row carries the 5G message.
        assertEquals(3, recycler.getAdapter().getItemCount());
        View first = recycler.getChildAt(0);
        assertEquals("Home", ((TextView) first.findViewById(IdRes.textLabel)).getText().toString());
        assertEquals("设备不支持5G Wi-Fi", ((TextView) recycler.getChildAt(2).findViewById(IdRes.textMessage)).getText().toString());

        // Clicking a row ends the list with RESULT_OK and the name in "ssid".
        first.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Home", shadowOf(list).getResultIntent().getStringExtra("ssid"));
    }

    @Test
    public void aClosedWifiListIsNotHeldByItsUngrantedLocationRequest() throws Exception {
        // With location denied, the list's permission request is never granted, and after destroy
        // nothing may keep the activity reachable.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<EZWiFiListActivity> controller = Robolectric.buildActivity(EZWiFiListActivity.class).setup();
        WeakReference<Activity> list = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        // Cleared so the test's own local variable does not keep the activity alive.
        controller = null;
        // One System.gc() does not guarantee collection, so the test makes up to 20 tries, 50 ms
        // apart.
        for (int i = 0; i < 20 && list.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(list.get());
    }

    @Test
    public void bindPageRemembersTheWifiPasswordAndRefusesAnEmptyOne() {
        EZDeviceBindActivity bind = Robolectric.setupActivity(EZDeviceBindActivity.class);
        type(bind, IdIds.bindSerialEt, "D888");
        bind.findViewById(IdIds.bindWifiTv).performClick();
        // The picker is started for a result, and receiveResult plays back choosing "Home".
        Intent pick = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(EZWiFiListActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(bind).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ssid", "Home"));
        // An empty password is refused with a toast, which appears once the looper is drained.
        bind.findViewById(IdIds.bindNextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入Wi-Fi密码", ShadowToast.getTextOfLatestToast());

        type(bind, IdIds.bindWifiPwdEt, "12345678");
        bind.findViewById(IdIds.bindNextBtn).performClick();
        Intent hotspot = shadowOf(bind).getNextStartedActivity();
        assertEquals("D888", hotspot.getStringExtra("SerialNo"));

        // A fresh bind page fills in the password saved for "Home" as soon as "Home" is picked
        // again.
        EZDeviceBindActivity again = Robolectric.setupActivity(EZDeviceBindActivity.class);
        again.findViewById(IdIds.bindWifiTv).performClick();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ssid", "Home"));
        assertEquals("12345678", text(again, IdIds.bindWifiPwdEt));
    }

    @Test
    public void blankHotspotFieldsTakeTheBrandDefaults() {
        Intent intent = new Intent(app, ManualInputDeviceHotspotInfoActivity.class)
                .putExtra("SerialNo", "D888").putExtra("very_code", "ABCDEF");
        ManualInputDeviceHotspotInfoActivity page = Robolectric.buildActivity(ManualInputDeviceHotspotInfoActivity.class, intent).setup().get();
        // Both fields are left blank, so the SSID becomes a fixed prefix plus the serial and the
        // password that prefix plus "very_code".
        page.findViewById(IdIds.hotspotNextBtn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("OBLATIX_D888", next.getStringExtra("device_hotspot_ssid"));
        assertEquals("OBLATIX_ABCDEF", next.getStringExtra("device_hotspot_password"));
        assertEquals("D888", next.getStringExtra("SerialNo"));
    }

    /**
     * Uses serial D888, its hotspot name, the network "Home" and the given password. Tests read
     * the status right after setup, without waiting.
     */
    private EZConfigWifiExecutingActivity execute(String wifiPassword) {
        Intent intent = new Intent(app, EZConfigWifiExecutingActivity.class)
                .putExtra("SerialNo", "D888").putExtra("device_hotspot_ssid", "OBLATIX_D888")
                .putExtra("wifi_ssid", "Home").putExtra("wifi_password", wifiPassword);
        return Robolectric.buildActivity(EZConfigWifiExecutingActivity.class, intent).setup().get();
    }

    @Test
    public void configOnTheDeviceHotspotBindsTheDevice() throws Exception {
        // On the device hotspot, the run binds the device, which the SDK then knows.
        joinWifi("OBLATIX_D888");
        EZConfigWifiExecutingActivity run = execute("12345678");
        assertEquals("配网成功，设备已绑定", text(run, IdIds.configStatusTv));
        assertEquals("D888", EZOpenSDK.getInstance().getDeviceInfo("D888").getDeviceSerial());
    }

    @Test
    public void configFailsOffTheHotspotAndWhenTheDeviceRefusesThePassword() {
        // Off the hotspot, the page asks for it by name and shows the retry button.
        joinWifi("Home");
        EZConfigWifiExecutingActivity run = execute("12345678");
        assertTrue(text(run, IdIds.configStatusTv).startsWith("请先连接设备热点 OBLATIX_D888"));
        assertEquals(View.VISIBLE, run.findViewById(IdIds.configRetryBtn).getVisibility());

        joinWifi("OBLATIX_D888");
        // Back on the hotspot, "short" is refused where "12345678" worked, with code 100002.
        run = execute("short");
        assertTrue(text(run, IdIds.configStatusTv).startsWith("设备未接受Wi-Fi信息(100002)"));
    }
}
