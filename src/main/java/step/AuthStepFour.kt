/*
 * Step 4: the device checks the platform's cipher.
 */
package step

import ble.auth.BleAuthFlow
import com.dorrelix.ble.http.core.callback.IResultCallback

/**
 * Sends the platform cipher from step 3 and the device id from step 2 for the device to verify.
 * Success advances the flow, and an error fails it with its code and message.
 */
class AuthStepFour : AuthStep {
    override fun run(flow: BleAuthFlow) {
        flow.api.verifyCipher(flow.cipher, flow.devDeviceId, object : IResultCallback {
            override fun onSuccess() = flow.next()

            override fun onError(code: Int, msg: String?) = flow.fail(code, msg)
        })
    }
}
