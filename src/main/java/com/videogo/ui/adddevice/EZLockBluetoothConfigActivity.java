/*
 * Pairs a Bluetooth lock: the Bluetooth pairing page, with the lock's pairing code required.
 */
package com.videogo.ui.adddevice;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/app/add/EZLockBluetoothConfigActivity")
public class EZLockBluetoothConfigActivity extends EZBluetoothConfigActivity {

    @Override
    protected boolean isPinRequired() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return "门锁蓝牙配对";
    }
}
