/*
 * The answer of an IoT platform call: the result, or an error code and message.
 */
package com.dorrelix.ble.http.core.callback;

public interface IEZIoTResultCallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);

    default void onError(int code) {
        onError(code, null);
    }
}
