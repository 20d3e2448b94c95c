/*
 * Outcome of the authentication steps: what the device reported and the connection's session key,
 * or the error of the step that failed.
 */
package com.dorrelix.ble.callback;

import com.dorrelix.ble.model.DorreLixBleAuthResp;

public interface DorreLixInternalBleAuthComplete {
    void onSuccess(DorreLixBleAuthResp resp);

    void onError(int errorCode, String errorInfo);
}
