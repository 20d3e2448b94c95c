/*
 * Starts the BLE connection for the init chain. A successful connect advances past
 * BLE_INIT_CONNECT, and a failed one fails the chain at that step with the given code and info.
 * Connection state changes are logged and passed on to the chain separately from those two
 * outcomes.
 */
package ble.init

import ble.step.BleInitStep
import ble.support.BleLogger
import com.dorrelix.ble.callback.DorreLixBleConnectCallback

class ConnectInterceptor : BleInitInterceptor {
    override fun intercept(chain: BleInitInterceptor.Chain) {
        BleLogger.i("DorreLix_BLE_CONNECT_INIT","开始蓝牙连接")
        chain.device().connect(object : DorreLixBleConnectCallback {
            override fun connectFailed(errorCode: Int, errorInfo: String?) {
                BleLogger.i("DorreLix_BLE_CONNECT_INIT","蓝牙连接失败 errorCode ：${errorCode}")
                chain.fail(BleInitStep.BLE_INIT_CONNECT,errorCode,errorInfo)
            }

            override fun connectSuccess() {
                BleLogger.i("DorreLix_BLE_CONNECT_INIT","蓝牙连接成功")
                chain.process(BleInitStep.BLE_INIT_CONNECT)
            }

            // Every reported status is forwarded, independently of whether the connect step
            // already succeeded or failed.
            override fun onConnectionStateChange(status: Int) {
                BleLogger.i("DorreLix_BLE_CONNECT_INIT","蓝牙状态变更 status ：${status}")
                chain.onConnectionStateChange(status)
            }
        })
    }
}
