/*
 * What the device reports of itself over BLE: serial, verify code, product id, name, licence,
 * firmware version, whether it is bound, its auth grade (the protocol version it speaks once
 * authenticated) and its type.
 */
package com.dorrelix.ble.model;

public class DorreLixBleDeviceInfo {
    public String deviceSerial;
    public String verifyCode;
    public String pid;
    public String deviceName;
    public String license;
    public String deviceVersion;
    public boolean isBind;
    public int authGrade;
    public String deviceType;
}
