/*
 * Runs the authentication steps in order, each on what the ones before it found; the first error
 * ends the flow with its code, and success after the last step hands over what the device reported and the session key.
 */
package ble.auth

import ble.support.BleLogger
import com.dorrelix.ble.callback.DorreLixInternalBleAuthComplete
import com.dorrelix.ble.model.DorreLixBleAuthResp
import com.dorrelix.ble.model.DorreLixBleDeviceInfo
import step.AuthStep

class BleAuthFlow(
    val deviceSerial: String,
    val devMac: String,
    private val steps: List<Any>,
    val api: AuthApi,
    private val complete: DorreLixInternalBleAuthComplete
) {
    var deviceInfo: DorreLixBleDeviceInfo? = null
    var random = ""
    var devCipher = ""
    var devDeviceId = ""
    var cipher = ""
    var sessionKey = ""
    private var index = 0

    fun start() {
        index = 0
        next()
    }

    fun next() {
        if (index < steps.size) {
            val step = steps[index++] as AuthStep
            BleLogger.i("DorreLix_BLE_AUTH", "$deviceSerial auth step ${step.javaClass.simpleName}")
            step.run(this)
        } else {
            val resp = DorreLixBleAuthResp()
            resp.deviceInfo = deviceInfo
            resp.sessionKey = sessionKey
            complete.onSuccess(resp)
        }
    }

    fun fail(errorCode: Int, errorInfo: String?) {
        BleLogger.i("DorreLix_BLE_AUTH", "$deviceSerial auth failed at step $index errorCode $errorCode")
        complete.onError(errorCode, errorInfo)
    }
}
