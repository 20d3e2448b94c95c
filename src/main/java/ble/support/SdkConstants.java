/*
 * Constants of the BLE layer. STATUS_*: the worker's state (getState) once the device has
 * authenticated this connection, or a device that was authenticated before; requests then use the
 * authenticated characteristics. errorCount and stateFlag choose a single write with or without
 * response; enabledFlag and pendingCount choose chunked writes with or without response.
 */
package ble.support;

public final class SdkConstants {
    public static final int STATUS_DEVICE_AUTHED = 3;
    public static final int STATUS_CONNECTED_AUTH = 4;

    public static final int errorCount = 0;
    public static final int stateFlag = 1;
    public static final int enabledFlag = 1;
    public static final int pendingCount = 2;
}
