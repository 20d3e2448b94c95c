/*
 * Frames the device sends on its own, outside a request.
 */
package app.ble.feature;

import com.dorrelix.ble.model.DorreLixBleResp;

public interface BleNotifyListener {
    void onNotify(DorreLixBleResp resp);
}
