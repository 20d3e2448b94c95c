/*
 * The calls the authentication steps make: two on the platform (a random for the device, the check
 * of its cipher) and three on the device (device info, the random, the platform's cipher).
 */
package ble.auth

import com.dorrelix.ble.callback.DorreLixBleSendDataCallback
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback
import com.dorrelix.ble.http.core.callback.IResultCallback

interface AuthApi {
    fun checkCipher(
        devCipher: String, productId: String, devName: String, devDeviceId: String, mac: String,
        devVersion: String, extra: String?, callback: IEZIoTResultCallback<Any>
    )

    fun fetchRandom(productId: String, devName: String, callback: IEZIoTResultCallback<Any>)

    fun setAuthRandom(randomData: String, callback: IEZIoTResultCallback<Any>)

    fun verifyCipher(cipher: String, deviceId: String, callback: IResultCallback)

    fun readDeviceInfo(callback: DorreLixBleSendDataCallback)
}
