/*
 * What the app tells the BLE layer: its account, client, platform address (getApiDomain) and
 * logging, and the device facts it keeps.
 */
package com.dorrelix.ble;

import com.dorrelix.ble.http.core.callback.IResultCallback;
import com.dorrelix.ble.model.DorreLixBleTimeZone;

import java.util.HashMap;

public interface DorreLixBlePubParams {
    String getUserId();

    String getSession();

    String getAppId();

    String getLanguage();

    String getClientVersion();

    String getClientType();

    String getApiDomain();

    String getHardwareCode();

    void log(String tag, String msg);

    void dclog(String log);

    DorreLixBleTimeZone getDeviceTimeZone(String deviceSerial, String localIndex);

    void setCustomDeviceTimeZone(String deviceSerial, String localIndex, IResultCallback iResultCallback);

    String getDeviceModel(String deviceSerial);

    void saveDeviceSerialAndMac(HashMap<String, String> deviceSerialMacMap);

    HashMap<String, String> getDeviceSerialAndMacMap();
}
