/*
 * Outcome of a connection: connected (after how many retries), failed with a code, and each GATT
 * connection state change on the way.
 */
package com.dorrelix.ble.callback;

public interface DorreLixInternalBleConCallback {
    void connectSuccess(int retryCount);

    void connectFailed(int errorCode, String errorInfo);

    default void onConnectionStateChange(int newState) {
    }
}
