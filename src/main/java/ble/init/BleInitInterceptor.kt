/*
 * One step of setting up a device. It runs on the chain and, when done, moves the chain on past
 * its step or fails it there.
 */
package ble.init

import ble.step.BleInitStep
import com.dorrelix.ble.device.impl.DorreLixBleDevice
import com.dorrelix.ble.model.DorreLixBleAuthResp
import com.dorrelix.ble.model.DorreLixBleDeviceAbility

interface BleInitInterceptor {
    fun intercept(chain: Chain)

    interface Chain {
        fun device(): DorreLixBleDevice

        fun process(step: BleInitStep)

        fun fail(step: BleInitStep, errorCode: Int, errorInfo: String?)

        fun onConnectionStateChange(status: Int)

        fun ability(): DorreLixBleDeviceAbility?

        fun setAbility(ability: DorreLixBleDeviceAbility)

        fun setAuthResp(authResp: DorreLixBleAuthResp)
    }
}
