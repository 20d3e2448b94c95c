/*
 * Runs the device's graded authentication step of the BLE init chain. intercept returns right
 * away, and the chain resumes from the callback. On success, the auth response is stored on the
 * chain before it advances past BLE_INIT_AUTH. On error, the chain fails at that step with the
 * device's code and info.
 */
package ble.init

import ble.step.BleInitStep
import ble.support.BleLogger
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback
import com.dorrelix.ble.model.DorreLixBleAuthResp

class DualAuthInterceptor : BleInitInterceptor {
    override fun intercept(chain: BleInitInterceptor.Chain) {
        BleLogger.i("DorreLix_BLE_CONNECT_INIT","开始双向认证")
        chain.device().startAuthWithGrade(object : IEZIoTResultCallback<DorreLixBleAuthResp> {
            override fun onSuccess(authResp: DorreLixBleAuthResp) {
                BleLogger.i("DorreLix_BLE_CONNECT_INIT","双向认证成功")
                // The response is stored before process, so steps run after this one can read it
                // from the chain.
                chain.setAuthResp(authResp)
                chain.process(BleInitStep.BLE_INIT_AUTH)
            }

            override fun onError(errorCode: Int, errorInfo: String?) {
                BleLogger.i("DorreLix_BLE_CONNECT_INIT","双向认证失败 errorCode $errorCode")
                chain.fail(BleInitStep.BLE_INIT_AUTH, errorCode, errorInfo)
            }
        })
    }
}
