/*
 * Outcome of a command sent with response: the device's reply or an error code, and progress of
 * a chunked send.
 */
package com.dorrelix.ble.callback;

import com.dorrelix.ble.model.DorreLixBleResp;

public interface DorreLixInternalBleSendDataCallback {
    void onSuccess(DorreLixBleResp response);

    void onError(int errorCode);

    default void onProgress(int progress) {
    }
}
