/*
 * Outcome of an HTTP call to the platform: the answer when its meta code is 200, else the failed
 * answer (or null when there was none).
 */
package com.dorrelix.ble.http.core.callback;

public interface Callback<T> {
    void onSuccess(T result);

    void onFail(T result);
}
