/*
 * Runs the set-up steps of a device in order: connect, authenticate, read its abilities, hand it
 * its profile, mark it bound. The result is the authentication's answer, or the first failing
 * step's error; connection state changes are logged.
 */
package ble.init

import ble.step.BleInitStep
import ble.support.BleLogger
import com.dorrelix.ble.device.impl.DorreLixBleDevice
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback
import com.dorrelix.ble.model.DorreLixBleAuthResp
import com.dorrelix.ble.model.DorreLixBleDeviceAbility

class BleInitChain(
    private val device: DorreLixBleDevice,
    private val callback: IEZIoTResultCallback<DorreLixBleAuthResp>
) : BleInitInterceptor.Chain {
    private val interceptors = listOf(
        ConnectInterceptor(), DualAuthInterceptor(), AbilityInterceptor(), ProfileInterceptor(), BindStatusInterceptor()
    )
    private var index = 0
    private var ability: DorreLixBleDeviceAbility? = null
    private var authResp: DorreLixBleAuthResp? = null

    fun start() = interceptors[index].intercept(this)

    override fun device() = device

    override fun process(step: BleInitStep) {
        if (++index < interceptors.size) {
            interceptors[index].intercept(this)
        } else {
            callback.onSuccess(authResp!!)
        }
    }

    override fun fail(step: BleInitStep, errorCode: Int, errorInfo: String?) {
        BleLogger.i("DorreLix_BLE_CONNECT_INIT", "$step failed: $errorCode")
        callback.onError(errorCode, errorInfo)
    }

    override fun onConnectionStateChange(status: Int) {
        BleLogger.i("DorreLix_BLE_CONNECT_INIT", "connection state $status")
    }

    override fun ability() = ability

    override fun setAbility(ability: DorreLixBleDeviceAbility) {
        this.ability = ability
    }

    override fun setAuthResp(authResp: DorreLixBleAuthResp) {
        this.authResp = authResp
    }
}
