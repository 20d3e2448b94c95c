/*
 * Version of this BLE layer, reported in BLE report payloads.
 */
package ble.support;

public final class EZIoTBleConfigs {
    public static String version = "1.0.0";
}
