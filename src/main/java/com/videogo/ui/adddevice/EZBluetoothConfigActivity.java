/*
 * Adds a Bluetooth device. Scanning finds the nearest device that offers the BLE set-up service and
 * fills in its address and name (its serial). Pairing goes through BleDeviceBound: with the
 * device's address, serial and, if it asks for one, its pairing code, the page shows pairing,
 * paired, failed (with the code) or already bound to the account. Configuring connects over BLE,
 * authenticates the device through the platform and sets it up, hands it the Wi-Fi network entered,
 * adds it to the account and disconnects; the page shows each step's outcome or error code.
 */
package com.videogo.ui.adddevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorrelix.ble.callback.DorreLixBleBondCallback;
import com.dorrelix.ble.device.impl.DorreLixBleDevice;
import com.dorrelix.ble.device.impl.presenter.BleDeviceBound;
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback;
import com.dorrelix.ble.http.core.callback.IResultCallback;
import com.dorrelix.ble.model.DorreLixBleAuthResp;
import com.dorrelix.ble.model.DorreLixBleDeviceInfo;
import com.dorrelix.ble.params.BleParams;
import com.videogo.EzvizApplication;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.widget.TitleBar;

import java.util.Collections;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;

@Route(path = "/app/add/EZBluetoothConfigActivity")
public class EZBluetoothConfigActivity extends RootActivity {
    /**
     * These fields hold the values typed by the user or filled in by the scan; every action reads
     * them afresh when its button is tapped.
     */
    private EditText macEt, serialEt, pinEt, ssidEt, wifiPwdEt;
    private TextView statusTv;
    /**
     * At most one pairing session, one scanner and one BLE connection live at a time. Each is
     * released before its replacement is made, and all three are released in onDestroy.
     */
    private BleDeviceBound mBound;
    private BluetoothLeScanner mScanner;
    private DorreLixBleDevice mBleDevice;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Scanning stops at the first match, so the first device the filtered scan reports is
            // the one taken.
            stopScan();
            BluetoothDevice device = result.getDevice();
            // The advertised name, when present, is used as the serial. Otherwise the serial field
            // keeps what it had, and the status names the address.
            String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
            macEt.setText(device.getAddress());
            if (name != null) {
                serialEt.setText(name);
            }
            status("发现设备 " + (name == null ? device.getAddress() : name));
        }

        @Override
        public void onScanFailed(int errorCode) {
            // The failed scanner is dropped without stopScan, so a later scan starts a new one.
            mScanner = null;
            status("扫描失败(" + errorCode + ")");
        }
    };

    /** Whether pairing needs the device's code (locks do). */
    protected boolean isPinRequired() {
        // Subclasses override this; here pairing proceeds with or without a code.
        return false;
    }

    protected String getPageTitle() {
        return "蓝牙配对";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.bluetoothConfig);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle(getPageTitle());
        titleBar.addBackButton(v -> onBackPressed());
        macEt = findViewById(IdIds.btMacEt);
        serialEt = findViewById(IdIds.btSerialEt);
        pinEt = findViewById(IdIds.btPinEt);
        statusTv = findViewById(IdIds.btStatusTv);
        ssidEt = findViewById(IdIds.btSsidEt);
        wifiPwdEt = findViewById(IdIds.btWifiPwdEt);
        findViewById(IdIds.btBondBtn).setOnClickListener(v -> bond());
        findViewById(IdIds.btScanBtn).setOnClickListener(v -> scan());
        findViewById(IdIds.btConfigBtn).setOnClickListener(v -> configure());
    }

    private void scan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            showToast("请打开蓝牙");
            return;
        }
        // Any running scan is stopped first so the one callback is never registered twice.
        stopScan();
        mScanner = adapter.getBluetoothLeScanner();
        // Only devices advertising the BLE set-up service UUID are reported.
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleParams.Companion.getEZ_SERVER_UUID())).build();
        status("扫描中…");
        mScanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), mScanCallback);
    }

    private void stopScan() {
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
    }

    private void configure() {
        String mac = enteredMac();
        String ssid = ssidEt.getText().toString().trim();
        // The address is checked before the Wi-Fi name; an invalid address shows its own toast
        // from enteredMac.
        if (mac == null) {
            return;
        }
        if (ssid.isEmpty()) {
            showToast("请输入Wi-Fi名称");
            return;
        }
        // A previous connection is closed before a new device object is created for the entered
        // address and serial.
        closeBleDevice();
        DorreLixBleDevice device = new DorreLixBleDevice(this,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), serialEt.getText().toString().trim());
        mBleDevice = device;
        status("连接设备…");
        // init connects and authenticates. Only on its success is the Wi-Fi sent, and only after
        // that succeeds is the device added to the account. Each end path, success or error,
        // closes the device.
        device.init(new IEZIoTResultCallback<DorreLixBleAuthResp>() {
            @Override
            public void onSuccess(DorreLixBleAuthResp resp) {
                status("设备认证成功，下发Wi-Fi…");
                // The password is read when authentication succeeds, not when configure was
                // tapped, and it is not trimmed.
                device.configWifi(ssid, wifiPwdEt.getText().toString(), new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        addToAccount(resp.deviceInfo);
                        device.close();
                        status("添加成功 " + resp.deviceInfo.deviceSerial);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        device.close();
                        status("Wi-Fi配置失败(" + code + ")");
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                device.close();
                status("设备连接或认证失败(" + code + ")");
            }
        });
    }

    /**
     * Builds the account entry from what the device reported, with a single camera numbered 1 and
     * named like the device.
     */
    private static void addToAccount(DorreLixBleDeviceInfo info) {
        EZDeviceInfo device = new EZDeviceInfo();
        device.setDeviceSerial(info.deviceSerial);
        device.setDeviceName(info.deviceName);
        device.setVerifyCode(info.verifyCode);
        EZCameraInfo camera = new EZCameraInfo();
        camera.setDeviceSerial(info.deviceSerial);
        camera.setCameraNo(1);
        camera.setCameraName(info.deviceName);
        device.getCameraInfoList().add(camera);
        EzvizApplication.getOpenSDK().addDevice(device);
    }

    private void closeBleDevice() {
        if (mBleDevice != null) {
            mBleDevice.close();
            mBleDevice = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairing, scan and connection are each torn down; each step checks for null first, so
        // having nothing to release is fine.
        super.onDestroy();
        if (mBound != null) {
            mBound.destroy();
        }
        stopScan();
        closeBleDevice();
    }

    private void bond() {
        String mac = enteredMac();
        String pin = pinEt.getText().toString().trim();
        if (mac == null) {
            return;
        }
        // The code is checked only when the page demands one, and an empty code is passed to
        // createBound as null.
        if (isPinRequired() && pin.isEmpty()) {
            showToast("请输入配对码");
            return;
        }
        // An earlier pairing session is destroyed before a new one is made for the address.
        if (mBound != null) {
            mBound.destroy();
        }
        mBound = new BleDeviceBound(this, mac);
        // Pairing uses a device object made from the serial alone; each callback only updates the
        // status line.
        mBound.createBound(pin.isEmpty() ? null : pin, new DorreLixBleDevice(serialEt.getText().toString().trim()),
                new DorreLixBleBondCallback() {
                    @Override
                    public void bounding() {
                        status("配对中…");
                    }

                    @Override
                    public void boundSuccess() {
                        status("配对成功");
                    }

                    @Override
                    public void boundFail(int errorCode) {
                        status("配对失败(" + errorCode + ")");
                    }

                    @Override
                    public void isBounded() {
                        status("设备已绑定");
                    }
                });
    }

    /** The Bluetooth address entered, or null (after saying so) when it is not one. */
    private String enteredMac() {
        // Upper-cased because checkBluetoothAddress accepts only capital hex digits; for example,
        // aa:bb:cc:dd:ee:ff becomes AA:BB:CC:DD:EE:FF and passes.
        String mac = macEt.getText().toString().trim().toUpperCase();
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            showToast("请输入正确的蓝牙地址");
            return null;
        }
        return mac;
    }

    private void status(String text) {
        // Posted to the UI thread, so scan, BLE and pairing callbacks can call it from any thread.
        runOnUiThread(() -> statusTv.setText(text));
    }
}
