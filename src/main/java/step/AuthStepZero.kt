/*
 * Step 0: reads what the device reports of itself.
 */
package step

import ble.auth.BleAuthFlow
import com.dorrelix.ble.callback.DorreLixBleSendDataCallback
import com.dorrelix.ble.model.DorreLixBleDeviceInfo

/**
 * Reads the device's own description into flow.deviceInfo, which later steps dereference with !!,
 * then advances the flow. The result is cast to DorreLixBleDeviceInfo, and an error fails the flow
 * with its code and no message.
 */
class AuthStepZero : AuthStep {
    override fun run(flow: BleAuthFlow) {
        flow.api.readDeviceInfo(object : DorreLixBleSendDataCallback {
            override fun onSuccess(result: Any) {
                flow.deviceInfo = result as DorreLixBleDeviceInfo
                flow.next()
            }

            override fun onError(errorCode: Int) = flow.fail(errorCode, null)
        })
    }
}
