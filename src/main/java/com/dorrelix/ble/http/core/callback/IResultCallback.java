/*
 * Outcome of a call that returns nothing: done, or an error code and message.
 */
package com.dorrelix.ble.http.core.callback;

public interface IResultCallback {
    void onSuccess();

    void onError(int code, String msg);

    default void onError(int code) {
        onError(code, null);
    }
}
