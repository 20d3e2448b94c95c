/*
 * Checks two add-device jobs under Robolectric. The first navigates each ARouter path
 * "/app/add/<SimpleName>" from a plain activity and reads back which component was started. The
 * Bluetooth tests fill the pairing form through startPairing, feed bond-state broadcasts through
 * bondState, and read the status line through status. The lock screen is passed to startPairing as
 * a subclass of EZBluetoothConfigActivity, so both screens share the same form ids. setUp grants
 * the connect permission and gives the SDK a key and token before each test.
 */
package com.videogo.ui.adddevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.res.ids.IdIds;

/** The add-device routes the start registers, and Bluetooth pairing through BleDeviceBound. */
@RunWith(RobolectricTestRunner.class)
public class RouteAndBluetoothJobsTest {
    /**
     * The same address is typed into the form and put into every broadcast and bonded set, so all
     * of them refer to one device.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // This is granted before any activity starts, since Bluetooth calls on newer API levels
        // can throw SecurityException without it.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        EZOpenSDK.initLib(app, "demoAppKey");
        EZOpenSDK.getInstance().setAccessToken("at.demo");
    }

    @Test
    public void eachAddDeviceRouteOpensItsPage() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Each pass consumes exactly one started intent, so the order of the pages does not
        // matter.
        for (Class<?> page : new Class<?>[]{EZTouchApActivity.class, EZDeviceBindActivity.class,
                EZBluetoothConfigActivity.class, EZLockBluetoothConfigActivity.class}) {
            // Robolectric has no dex for ARouter to find its own interceptor service in, so the
            // navigation skips interceptors; the route table is the one the start registered.
            ARouter.getInstance().build("/app/add/" + page.getSimpleName()).greenChannel().navigation(from);
            // Runs the main-thread work the navigation queued, so the start is recorded before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so the next pass sees only its
            // own page's start.
            assertEquals(page.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Each call builds a fresh activity with serial "B500" and the given pin, clicks bond and
     * idles, so the status line starts from that activity's own first state.
     */
    private EZBluetoothConfigActivity startPairing(Class<? extends EZBluetoothConfigActivity> page, String pin) {
        EZBluetoothConfigActivity activity = Robolectric.setupActivity(page);
        ((EditText) activity.findViewById(IdIds.btMacEt)).setText(MAC);
        ((EditText) activity.findViewById(IdIds.btSerialEt)).setText("B500");
        ((EditText) activity.findViewById(IdIds.btPinEt)).setText(pin);
        activity.findViewById(IdIds.btBondBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only the state varies between calls; the reason extra is always 9, which the failure case
     * expects to see echoed in the status text.
     */
    private void bondState(int state) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra("android.bluetooth.device.extra.REASON", 9));
        // Lets the activity's receiver handle the broadcast before the caller asserts on the
        // status.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(IdIds.btStatusTv)).getText().toString();
    }

    @Test
    public void pairingReportsBondingThenPairedOrTheFailureReason() {
        // An empty pin is enough for the plain screen; BONDING and then BONDED should move the
        // status through two texts.
        EZBluetoothConfigActivity activity = startPairing(EZBluetoothConfigActivity.class, "");
        bondState(BluetoothDevice.BOND_BONDING);
        assertEquals("配对中…", status(activity));
        bondState(BluetoothDevice.BOND_BONDED);
        assertEquals("配对成功", status(activity));

        // A new activity is used so the failure case does not start from the already-paired
        // status; BOND_NONE with reason 9 gives the "(9)" suffix.
        activity = startPairing(EZBluetoothConfigActivity.class, "");
        bondState(BluetoothDevice.BOND_NONE);
        assertEquals("配对失败(9)", status(activity));
    }

    @Test
    public void aPairedDeviceOnTheAccountIsAlreadyBoundAndALockNeedsItsCode() {
        // Puts serial B500 on the account and marks the MAC as bonded before pairing, so the
        // screen should report the device as already bound.
        EZDeviceInfo device = new EZDeviceInfo();
        device.setDeviceSerial("B500");
        EZOpenSDK.getInstance().addDevice(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)));
        assertEquals("设备已绑定", status(startPairing(EZBluetoothConfigActivity.class, "")));

        // The lock subclass with an empty pin is expected to stop at a toast asking for the code
        // rather than change the status.
        startPairing(EZLockBluetoothConfigActivity.class, "");
        assertEquals("请输入配对码", ShadowToast.getTextOfLatestToast());
    }
}
