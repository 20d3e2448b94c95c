/*
 * Pairs a Bluetooth device with the phone through BleDeviceBound: the user enters the device's
 * Bluetooth address, serial and, if it asks for one, its pairing code; the page shows pairing,
 * paired, failed (with the code) or already bound to the account.
 */
package com.videogo.ui.adddevice;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorrelix.ble.callback.DorreLixBleBondCallback;
import com.dorrelix.ble.device.impl.DorreLixBleDevice;
import com.dorrelix.ble.device.impl.presenter.BleDeviceBound;
import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;

@Route(path = "/app/add/EZBluetoothConfigActivity")
public class EZBluetoothConfigActivity extends RootActivity {
    private EditText macEt, serialEt, pinEt;
    private TextView statusTv;
    private BleDeviceBound mBound;

    /** Whether pairing needs the device's code (locks do). */
    protected boolean isPinRequired() {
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
        findViewById(IdIds.btBondBtn).setOnClickListener(v -> bond());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBound != null) {
            mBound.destroy();
        }
    }

    private void bond() {
        String mac = macEt.getText().toString().trim().toUpperCase();
        String pin = pinEt.getText().toString().trim();
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            showToast("请输入正确的蓝牙地址");
            return;
        }
        if (isPinRequired() && pin.isEmpty()) {
            showToast("请输入配对码");
            return;
        }
        if (mBound != null) {
            mBound.destroy();
        }
        mBound = new BleDeviceBound(this, mac);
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

    private void status(String text) {
        runOnUiThread(() -> statusTv.setText(text));
    }
}
