/*
 * Step 1: asks the platform for a random for the device's product and name.
 */
package step

import ble.auth.BleAuthFlow

class AuthStepOne : AuthStep {
    override fun run(flow: BleAuthFlow) {
        val info = flow.deviceInfo!!
        flow.api.fetchRandom(info.pid, info.deviceName, flow.callback<String> {
            flow.random = it
            flow.next()
        })
    }
}
