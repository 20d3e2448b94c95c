/*
 * Progress of pairing a BLE device with the phone: pairing, paired, failed (with the error code),
 * or already bound to the account.
 */
package com.dorrelix.ble.callback;

public interface DorreLixBleBondCallback {
    void bounding();

    void boundSuccess();

    void boundFail(int errorCode);

    void isBounded();
}
