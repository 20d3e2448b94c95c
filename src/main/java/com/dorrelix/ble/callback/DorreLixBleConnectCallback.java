/*
 * Outcome of connecting a device, and the connection's state changes.
 */
package com.dorrelix.ble.callback;

public interface DorreLixBleConnectCallback {
    void connectSuccess();

    void connectFailed(int errorCode, String errorInfo);

    void onConnectionStateChange(int status);
}
