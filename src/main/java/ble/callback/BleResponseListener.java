/*
 * A parsed frame from the device, handed to each request registered on the worker.
 */
package ble.callback;

import com.dorrelix.ble.model.DorreLixBleResp;

public interface BleResponseListener {
    void onReceive(DorreLixBleResp resp);
}
