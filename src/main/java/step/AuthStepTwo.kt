/*
 * Step 2: hands the random to the device, which answers with its cipher of it and its device id.
 */
package step

import ble.auth.BleAuthFlow
import com.dorrelix.ble.http.bean.SetAuthRandomResp

class AuthStepTwo : AuthStep {
    override fun run(flow: BleAuthFlow) {
        flow.api.setAuthRandom(flow.random, flow.callback<SetAuthRandomResp> {
            flow.devCipher = it.devCipher
            flow.devDeviceId = it.devDeviceId
            flow.next()
        })
    }
}
