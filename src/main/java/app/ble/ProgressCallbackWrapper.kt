/*
 * Forwards progress, success and error unchanged to the wrapped callback; writeCharacteristic
 * wraps the caller's callback in it before chunked sending starts.
 */
package app.ble

import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback
import com.dorrelix.ble.model.DorreLixBleResp

class ProgressCallbackWrapper(private val callback: DorreLixInternalBleSendDataCallback) : DorreLixInternalBleSendDataCallback {
    override fun onProgress(progress: Int) {
        callback.onProgress(progress)
    }

    override fun onSuccess(response: DorreLixBleResp) {
        callback.onSuccess(response)
    }

    override fun onError(errorCode: Int) {
        callback.onError(errorCode)
    }
}
