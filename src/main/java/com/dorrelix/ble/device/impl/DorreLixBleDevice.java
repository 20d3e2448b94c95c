/*
 * A BLE device being added: its serial, and whether the platform has it bound to the account
 * (1) or not (0); a platform error reaches the callback's onError.
 */
package com.dorrelix.ble.device.impl;

import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback;
import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;

public class DorreLixBleDevice {
    private final String mDeviceSerial;

    public DorreLixBleDevice(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    public void isRemoteBound(IEZIoTResultCallback<Integer> callback) {
        try {
            callback.onSuccess(EzvizApplication.getOpenSDK().getDeviceInfo(mDeviceSerial) == null ? 0 : 1);
        } catch (BaseException e) {
            callback.onError(e.getErrorInfo().errorCode, e.getErrorInfo().description);
        }
    }
}
