/*
 * Constants of the BLE layer. STATUS_*: the worker's state (getState) once the device has
 * authenticated this connection, or a device that was authenticated before; requests then use the
 * authenticated characteristics. WRITE_WITH_RESPONSE and WRITE_NO_RESPONSE choose a single write with or
 * without response; CHUNK_WITH_RESPONSE and CHUNK_NO_RESPONSE choose chunked writes with or without response.
 */
package ble.support;

public final class SdkConstants {
    public static final int STATUS_DEVICE_AUTHED = 3;
    public static final int STATUS_CONNECTED_AUTH = 4;

    public static final int WRITE_WITH_RESPONSE = 0;
    public static final int WRITE_NO_RESPONSE = 1;
    public static final int CHUNK_WITH_RESPONSE = 1;
    public static final int CHUNK_NO_RESPONSE = 2;
}
