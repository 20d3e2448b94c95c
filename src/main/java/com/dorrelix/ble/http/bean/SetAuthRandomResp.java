/*
 * The device's answer to the platform's random: its cipher (hex) and device id.
 */
package com.dorrelix.ble.http.bean;

public class SetAuthRandomResp {
    public String devCipher;
    public String devDeviceId;
}
