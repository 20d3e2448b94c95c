/*
 * Asked to answer the device for each fragment of a fragmented frame it received.
 */
package ble.callback;

public interface BleReplyListener {
    void replyDeviceResult(byte sequenceNumber, String cmdId, boolean success, byte[] data);
}
