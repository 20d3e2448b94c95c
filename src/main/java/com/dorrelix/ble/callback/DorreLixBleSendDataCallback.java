/*
 * Outcome of a device call: the result it parsed from the reply, or an error code.
 */
package com.dorrelix.ble.callback;

public interface DorreLixBleSendDataCallback {
    void onSuccess(Object result);

    void onError(int errorCode);
}
