/*
 * The steps of setting up a connected device, in the order they run.
 */
package ble.step;

public enum BleInitStep {
    BLE_INIT_CONNECT,
    BLE_INIT_AUTH,
    BLE_INIT_GET_ABILITY,
    BLE_INIT_PROFILE,
    BLE_INIT_BIND_STATUS
}
