/*
 * Makes sure the device is marked as bound before the BLE init chain continues. If local device
 * info exists and reports unbound, the device is told to set bind status to true. The chain
 * advances after that succeeds, or fails at BLE_INIT_BIND_STATUS with the device's error. In every
 * other case, it advances at once.
 */
package ble.init

import ble.step.BleInitStep
import ble.support.BleLogger
import com.dorrelix.ble.http.core.callback.IResultCallback

class BindStatusInterceptor : BleInitInterceptor {
    override fun intercept(chain: BleInitInterceptor.Chain) {
        val device = chain.device()
        val localDeviceInfo = device.localDeviceInfo
        BleLogger.i("DorreLix_BLE_CONNECT_INIT","开始校验bind状态 状态为 ： ${localDeviceInfo?.isBind}")
        // Null local info counts the same as already bound: nothing is sent and the step passes.
        if(localDeviceInfo != null && !localDeviceInfo.isBind){
            device.setDeviceBindStatus(true, object :IResultCallback{
                override fun onError(errorCode: Int, errorInfo: String?) {
                    BleLogger.i("DorreLix_BLE_CONNECT_INIT","bind状态下发失敗 错误码 $errorCode")
                    chain.fail(BleInitStep.BLE_INIT_BIND_STATUS,errorCode,errorInfo)
                }

                override fun onSuccess() {
                    BleLogger.i("DorreLix_BLE_CONNECT_INIT","bind状态下发成功")
                    chain.process(BleInitStep.BLE_INIT_BIND_STATUS)
                }

            })
        }else{
            chain.process(BleInitStep.BLE_INIT_BIND_STATUS)
        }
    }
}
