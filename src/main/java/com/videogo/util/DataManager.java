/*
 * Holds the verify codes that the user entered for encrypted devices, by device serial.
 */
package com.videogo.util;

import java.util.HashMap;
import java.util.Map;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private final Map<String, String> mVerifyCodes = new HashMap<>();

    public static DataManager getInstance() { return INSTANCE; }

    public void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        mVerifyCodes.put(deviceSerial, verifyCode);
    }

    public String getDeviceSerialVerifyCode(String deviceSerial) {
        return mVerifyCodes.get(deviceSerial);
    }

    public void clearAllDeviceSerialVerifyCode() {
        mVerifyCodes.clear();
    }
}
