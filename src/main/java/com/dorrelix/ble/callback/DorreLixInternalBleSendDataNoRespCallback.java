/*
 * Outcome of a command sent without response: written, or an error code.
 */
package com.dorrelix.ble.callback;

public interface DorreLixInternalBleSendDataNoRespCallback {
    void onSuccess();

    void onError(int errorCode);
}
