/*
 * A frame received from the device: its command id, frame control, fragment numbers (when
 * fragmented), sequence number, payload (decrypted) and check byte.
 */
package com.dorrelix.ble.model;

public class DorreLixBleResp {
    public String cmdId;
    public byte[] frameControl;
    public byte[] totalFragment;
    public byte[] currentFragment;
    public byte sequenceNumber;
    public byte[] rawData;
    public byte[] rawDecryptRawData;
    public byte[] rawPayload = new byte[0];
    public String payLoad;
    public byte crc8;
}
