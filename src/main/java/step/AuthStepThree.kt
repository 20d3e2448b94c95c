/*
 * Step 3: the platform checks the device's cipher and answers with its own cipher and the
 * session key.
 */
package step

import ble.auth.BleAuthFlow
import com.dorrelix.ble.http.bean.CheckCipherResp

class AuthStepThree : AuthStep {
    override fun run(flow: BleAuthFlow) {
        val info = flow.deviceInfo!!
        flow.api.checkCipher(
            flow.devCipher, info.pid, info.deviceName, flow.devDeviceId, flow.devMac, info.deviceVersion, null,
            flow.callback<CheckCipherResp> {
                flow.cipher = it.cipher
                flow.sessionKey = it.sessionKey
                flow.next()
            })
    }
}
