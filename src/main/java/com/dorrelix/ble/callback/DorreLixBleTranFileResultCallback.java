/*
 * Outcome of sending a file to the device: done, progress in percent, or an error (its code and
 * the code of the step under it).
 */
package com.dorrelix.ble.callback;

public interface DorreLixBleTranFileResultCallback {
    void onSuccess();

    void onProgress(int progress);

    void onError(int errorCode, int errorCodeExt, String errorInfo);
}
