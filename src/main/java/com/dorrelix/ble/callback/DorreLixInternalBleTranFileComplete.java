/*
 * Steps of sending a file: onSuccess(false) when a part is sent, onSuccess(true) when the file is,
 * onSuccess() when no step is left; progress in percent; an error with the code of the step under
 * it.
 */
package com.dorrelix.ble.callback;

public interface DorreLixInternalBleTranFileComplete {
    default void onSuccess() {
        onSuccess(true);
    }

    void onSuccess(boolean finished);

    void onError(int errorCode, int errorCodeSub, String errorMsg);

    default void onProgress(int progress) {
    }
}
