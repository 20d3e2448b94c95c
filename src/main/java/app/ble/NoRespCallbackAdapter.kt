/*
 * Adapts a no-response send callback to a caller's response callback: success is reported with a
 * new default DorreLixBleResp, and errors pass through unchanged.
 */
package app.ble

import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataNoRespCallback
import com.dorrelix.ble.model.DorreLixBleResp

class NoRespCallbackAdapter(
    private val callback: DorreLixInternalBleSendDataCallback
) : DorreLixInternalBleSendDataNoRespCallback {

    override fun onSuccess() {
        callback.onSuccess(DorreLixBleResp())
    }

    override fun onError(errorCode: Int) {
        callback.onError(errorCode)
    }

}
