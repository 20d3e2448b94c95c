/*
 * Transfers the device profile when the stored ability supports it. A missing ability fails the
 * step at once. If profile is not supported, the step passes without any transfer. Otherwise, the
 * stream-line data is fetched first, and its profile is sent as a string through startTranFile.
 * Success at the end of the transfer advances past BLE_INIT_PROFILE. A failure at either stage
 * fails the chain at that step.
 */
package ble.init

import ble.step.BleInitStep
import ble.support.BleLogger
import com.dorrelix.ble.callback.DorreLixBleTranFileResultCallback
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback
import com.dorrelix.ble.model.DorreLixStreamLineOtap

class ProfileInterceptor : BleInitInterceptor {
    override fun intercept(chain: BleInitInterceptor.Chain) {
        val ability = chain.ability()
        // Without a stored ability, the step fails with the fixed code 700022 and empty info, and
        // returns so no device call is made.
        if(ability ==null){
            chain.fail(BleInitStep.BLE_INIT_PROFILE,700022,"")
            return
        }
        BleLogger.i("DorreLix_BLE_CONNECT_INIT","开始profile传递")
        if(ability.isSupportProfile){
            val device = chain.device()
            device.getStreamLineOtap(object : IEZIoTResultCallback<DorreLixStreamLineOtap>{
                override fun onSuccess(streamOtap: DorreLixStreamLineOtap) {
                    // The transfer only starts inside the fetch callback, so it always uses the
                    // profile just retrieved.
                    device.startTranFile(streamOtap.profile.toString(),object : DorreLixBleTranFileResultCallback{
                        override fun onSuccess() {
                            BleLogger.i("DorreLix_BLE_CONNECT_INIT","profile传递成功")
                            chain.process(BleInitStep.BLE_INIT_PROFILE)
                        }

                        // Progress updates are ignored; only the final success or error moves the
                        // chain.
                        override fun onProgress(progress: Int) {
                        }

                        // The chain is failed with errorCodeExt rather than errorCode.
                        override fun onError(errorCode: Int, errorCodeExt: Int, errorInfo: String?) {
                            BleLogger.i("DorreLix_BLE_CONNECT_INIT","profile传递失败 errorCode ${errorCodeExt}")
                            chain.fail(BleInitStep.BLE_INIT_PROFILE, errorCodeExt, errorInfo);
                        }
                    })
                }

                override fun onError(errorCode: Int, errorInfo: String?) {
                    BleLogger.i("DorreLix_BLE_CONNECT_INIT","获取profile失败")
                    chain.fail(BleInitStep.BLE_INIT_PROFILE, errorCode, errorInfo)
                }
            })
        }else{
            // A device without profile support is treated as a passed step, not a failure.
            BleLogger.i("DorreLix_BLE_CONNECT_INIT","不支持profile 下一步")
            chain.process(BleInitStep.BLE_INIT_PROFILE)
        }
    }
}
