/*
 * The platform's answer to a device cipher: its own cipher for the device to check, and the
 * session key of the connection.
 */
package com.dorrelix.ble.http.bean;

public class CheckCipherResp {
    public String cipher;
    public String sessionKey;
}
