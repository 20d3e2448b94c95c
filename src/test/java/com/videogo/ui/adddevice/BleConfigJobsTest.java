/*
 * Runs the scan, bond and configuration flows of the BLE configuration activity against a local
 * BleAuthServer, with SimulatedBleDevice behind Robolectric's shadow GATT. setUp grants the
 * Bluetooth permissions, gives the SDK a token, writes the product profile for the server, and
 * starts the server before the activity; tearDown stops it. Each configuration test fills the form
 * through configure, which makes the app open its GATT, and only then lets the device accept it.
 * Outcomes are read from the status text.
 */
package com.videogo.ui.adddevice;

import static com.videogo.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelix.ble.SimulatedBleDevice;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Set;

import app.res.ids.IdIds;
import app.res.ids.StringRes;
import ble.util.HexUtil;
import bleserver.BleAuthServer;

/** Scanning for and configuring a BLE device, simulated behind the shadow GATT, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleConfigJobsTest {
    private static final String MAC = "00:11:22:AA:BB:CD";
    /**
     * Longer than 64 bytes, so it needs more than one 0x0022 package, which the transfer-drop test
     * relies on.
     */
    private static final String PROFILE = "{\"productId\":\"P100\",\"fields\":[\"power\",\"wifi\",\"light\",\"motion\"],"
            + "\"note\":\"a profile longer than one 64-byte package of the device\"}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private BleAuthServer server;
    private EZBluetoothConfigActivity activity;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        EZOpenSDK.initLib(app, "demoAppKey");
        EZOpenSDK.getInstance().setAccessToken("at.demo");
        File profiles = folder.newFolder();
        Files.write(new File(profiles, "P100.json").toPath(), PROFILE.getBytes(StandardCharsets.UTF_8));
        // The port is taken from the app's configured domain, so the app's requests reach this
        // server, which gets the same secret as the matching devices.
        server = new BleAuthServer(URI.create(app.getString(StringRes.ble_api_domain)).getPort(), "demoProductSecret", profiles);
        server.start();
        activity = Robolectric.setupActivity(EZBluetoothConfigActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String status() {
        return ((TextView) activity.findViewById(IdIds.btStatusTv)).getText().toString();
    }

    /**
     * Fills in the MAC, serial and Wi-Fi fields, presses configure and drains the looper. The
     * returned device is the one to hand to acceptConnection.
     */
    private BluetoothDevice configure(String serial) {
        ((EditText) activity.findViewById(IdIds.btMacEt)).setText(MAC);
        ((EditText) activity.findViewById(IdIds.btSerialEt)).setText(serial);
        ((EditText) activity.findViewById(IdIds.btSsidEt)).setText("home");
        ((EditText) activity.findViewById(IdIds.btWifiPwdEt)).setText("secret123");
        activity.findViewById(IdIds.btConfigBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    }

    @Test
    public void scanFillsInTheDeviceThatOffersTheSetUpService() {
        // Enables the adapter before the scan.
        BluetoothAdapter.getDefaultAdapter().enable();
        // Three advertising structures, each made of a length byte, a type byte and data: flags, a
        // 16-bit service list, and the complete local name "B600", which fills the serial field.
        byte[] advert = {2, 0x01, 0x06, 3, 0x03, (byte) 0xCC, (byte) 0xFC, 5, 0x09, 'B', '6', '0', '0'};
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), ScanRecord.parseFromBytes(advert), -50, 0));
        activity.findViewById(IdIds.btScanBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAC, ((EditText) activity.findViewById(IdIds.btMacEt)).getText().toString());
        assertEquals("B600", ((EditText) activity.findViewById(IdIds.btSerialEt)).getText().toString());
        assertEquals("发现设备 B600", status());
    }

    @Test
    public void bondingReplacesAPhoneBondThatTheDeviceLost() throws Exception {
        // The phone starts out believing it is bonded.
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(remote).setCreatedBond(true);
        shadowOf(remote).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(remote));
        ((EditText) activity.findViewById(IdIds.btMacEt)).setText(MAC);
        ((EditText) activity.findViewById(IdIds.btSerialEt)).setText("B604");
        activity.findViewById(IdIds.btBondBtn).performClick();
        // If the click removed that bond, bond creation is allowed again and a bond-state
        // broadcast reaches the activity's receiver.
        if (remote.getBondState() == BluetoothDevice.BOND_NONE) {
            shadowOf(remote).setCreatedBond(true);
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, remote).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        }
        // The status is polled until it carries the pairing prefix.
        waitFor(() -> status().startsWith("配对"));
        assertEquals("配对成功", status());
    }

    @Test
    public void configuringAuthenticatesSetsUpHandsOverWifiAddsTheDeviceAndDisconnects() throws Exception {
        SimulatedBleDevice device = new SimulatedBleDevice("demoProductSecret", "B600");
        // Makes the app send the profile, so the transfer is covered.
        device.supportProfile = true;
        device.acceptConnection(configure("B600"));
        waitFor(() -> status().startsWith("添加成功"), 10000);

        assertEquals("添加成功 B600", status());
        // The device received the bind, the Wi-Fi details and the whole profile. Its MD5 matches
        // the one announced in 0x0021, the verify code was stored with the device, and the app
        // closed its GATT.
        assertTrue(device.bound);
        assertEquals("home", device.ssid);
        assertEquals("secret123", device.password);
        assertEquals(PROFILE, device.file.toString("UTF-8"));
        assertEquals(HexUtil.encodeHexStr(MessageDigest.getInstance("MD5").digest(PROFILE.getBytes(StandardCharsets.UTF_8))), device.fileMd5);
        assertEquals("ABCDEF", EZOpenSDK.getInstance().getDeviceInfo("B600").getVerifyCode());
        assertTrue(device.isClosed());
    }

    @Test
    public void aLinkLostInTheProfileTransferEndsTheSetUp() throws Exception {
        SimulatedBleDevice device = new SimulatedBleDevice("demoProductSecret", "B605");
        device.supportProfile = true;
        // The link drops at the second profile package, so no Wi-Fi is handed over and the
        // expected code is 700020.
        device.dropsInTransfer = true;
        device.acceptConnection(configure("B605"));
        waitFor(() -> status().startsWith("设备连接或认证失败"), 10000);
        assertEquals("设备连接或认证失败(700020)", status());
        assertNull(device.ssid);
    }

    @Test
    public void aDeviceWithoutTheProductKeyFailsAuthenticationAndIsNotAdded() throws Exception {
        // The key comes from another secret, so the expected code is 401, nothing is added and the
        // link is closed.
        SimulatedBleDevice device = new SimulatedBleDevice("anotherSecret", "B601");
        device.acceptConnection(configure("B601"));
        waitFor(() -> status().startsWith("设备连接或认证失败"), 10000);

        assertEquals("设备连接或认证失败(401)", status());
        assertNull(device.ssid);
        assertNull(EZOpenSDK.getInstance().getDeviceInfo("B601"));
        assertTrue(device.isClosed());
    }

    @Test
    public void aDeviceThatDoesNotConnectOrAnswerTimesOut() throws Exception {
        // No device accepts this connection. Advancing 21 seconds of looper time gives code
        // 700011.
        configure("B602");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("设备连接或认证失败(700011)", status());

        SimulatedBleDevice device = new SimulatedBleDevice("demoProductSecret", "B603");
        // This device acknowledges writes but never answers. The test waits for the first write,
        // then advances 21 seconds and polls for the same code.
        device.answers = false;
        BluetoothDevice remote = configure("B603");
        device.acceptConnection(remote);
        waitFor(() -> device.writes > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitFor(() -> status().equals("设备连接或认证失败(700011)"));
    }
}
