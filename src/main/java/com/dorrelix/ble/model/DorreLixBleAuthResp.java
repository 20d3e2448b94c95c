/*
 * Result of authenticating a device: what it reported of itself and the connection's session key.
 */
package com.dorrelix.ble.model;

public class DorreLixBleAuthResp {
    public DorreLixBleDeviceInfo deviceInfo;
    public String sessionKey;
}
