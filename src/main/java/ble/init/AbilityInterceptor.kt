/*
 * Reads the device's abilities and hands them to the init chain. The ability object is logged as
 * JSON and stored on the chain. The chain then advances past BLE_INIT_GET_ABILITY. A failure
 * instead ends the chain at that step with the device's code and info.
 */
package ble.init

import ble.step.BleInitStep
import ble.support.BleLogger
import ble.support.JsonUtils
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback
import com.dorrelix.ble.model.DorreLixBleDeviceAbility

class AbilityInterceptor : BleInitInterceptor{
    override fun intercept(chain: BleInitInterceptor.Chain) {
        BleLogger.i("DorreLix_BLE_CONNECT_INIT","开始获取设备能力")
        chain.device().getDeviceAbility(object : IEZIoTResultCallback<DorreLixBleDeviceAbility> {
            override fun onSuccess(deviceAbility: DorreLixBleDeviceAbility) {
                BleLogger.i("DorreLix_BLE_CONNECT_INIT","设备能力获取成功 ： ${JsonUtils.toJson(deviceAbility)}")
                // Stored before process because ProfileInterceptor later reads it through
                // chain.ability() and fails without it.
                chain.setAbility(deviceAbility)
                chain.process(BleInitStep.BLE_INIT_GET_ABILITY)
            }

            override fun onError(errorCode: Int, errorInfo: String?) {
                BleLogger.i("DorreLix_BLE_CONNECT_INIT","设备能力获取失败 errorCode ：${errorCode} ")
                chain.fail(BleInitStep.BLE_INIT_GET_ABILITY, errorCode, errorInfo)
            }
        })
    }
}
