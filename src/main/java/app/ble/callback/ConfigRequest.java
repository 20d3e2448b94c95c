/*
 * Result of an MTU request: the new value and the GATT status.
 */
package app.ble.callback;

public interface ConfigRequest {
    void onValueChanged(int value, int status);
}
