/*
 * Runs the device authentication operations over two transports: HTTP calls through DorreLixBleApi
 * (cipher check and random fetch) and BLE command writes through BleChunkWriter on the held
 * BleWorker. Each operation wraps the caller's callback in an inner adapter that checks the reply
 * and either turns it into a result object or maps it to a numeric error code. BLE replies are
 * split into type-tagged units by BleUtils.parseUnits, and a reply whose cmdId differs from the
 * sent command gives 700023. startAuth passes the five step objects and this service to
 * BleAuthFlow, which runs the sequence.
 */
package ble.auth

import app.ble.BleChunkWriter
import app.ble2.BleWorker
import com.dorrelix.ble.callback.DorreLixBleSendDataCallback
import com.dorrelix.ble.callback.DorreLixInternalBleAuthComplete
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback
import com.dorrelix.ble.http.api.DorreLixBleApi
import com.dorrelix.ble.http.bean.CheckCipherResp
import com.dorrelix.ble.http.bean.SetAuthRandomResp
import com.dorrelix.ble.http.core.callback.Callback
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback
import com.dorrelix.ble.http.core.callback.IResultCallback
import com.dorrelix.ble.http.core.model.DataWrapper
import com.dorrelix.ble.model.EZIoTADUnit
import com.dorrelix.ble.model.DorreLixBleDeviceInfo
import com.dorrelix.ble.model.DorreLixBleResp
import ble.command.BleCommand
import step.AuthStepFour
import step.AuthStepOne
import step.AuthStepThree
import step.AuthStepTwo
import step.AuthStepZero
import ble.support.BleUtils
import ble.support.JsonUtils
import ble.util.HexUtil
import android.text.TextUtils
import org.json.JSONObject

/**
 * 认证服务实现
 * 职责：封装 SDK (HTTP) 调用和 BLE (写特征值) 调用
 */
class BleAuthService(
    private var connection: BleWorker?
) : AuthApi {

    // --- HTTP API 实现 (SDK 调用) ---

    override fun checkCipher(
        devCipher: String,
        productId: String,
        devName: String,
        devDeviceId: String,
        mac: String,
        devVersion: String,
        extra: String?,
        callback: IEZIoTResultCallback<Any>
    ) {
        // devVersion is passed ahead of mac here, the reverse of this method's own parameter
        // order.
        DorreLixBleApi.checkCipher(devCipher, productId, devName, devDeviceId, devVersion, mac, extra, CheckCipherCallback(callback))
    }

    override fun fetchRandom(productId: String, devName: String, callback: IEZIoTResultCallback<Any>) {
        DorreLixBleApi.getRandom(productId, devName, RandomCallback(callback))
    }

    // --- BLE API 实现 (写特征值) ---

    override fun setAuthRandom(randomData: String, callback: IEZIoTResultCallback<Any>) {
        // Needs a live connection: a null connection throws here instead of reaching the callback.
        val conn = connection!!
        val writer = BleChunkWriter(conn, BleCommand.SET_AUTH_RANDOM)
        // The random is sent as the bytes of its text, not hex-decoded.
        val data = randomData.toByteArray()
        writer.writeWithResponse(data, SetAuthRandomCallback(callback))
    }

    override fun verifyCipher(cipher: String, deviceId: String, callback: IResultCallback) {
        // Payload is unit 0x01 holding the hex-decoded cipher followed by unit 0x02 holding the
        // device id text; for example, cipher "A1B2" becomes the two bytes 0xA1 0xB2.
        val cipherData = BleUtils.packUnit(BleUtils.hexToByte("01"), HexUtil.decodeHex(cipher))
        val idData = BleUtils.packUnitFromString(BleUtils.hexToByte("02"), deviceId)
        val writer = BleChunkWriter(connection!!, BleCommand.VERIFY_CIPHER)
        writer.writeWithResponse(BleUtils.concat(cipherData, idData), VerifyCipherCallback(callback))
    }

    override fun readDeviceInfo(callback: DorreLixBleSendDataCallback) {
        // Of the BLE methods, only this one checks for a missing connection, and it reports
        // 700012.
        if (null == connection) {
            callback.onError(700012)
            return
        }
        // A null payload is sent, so the command id alone asks for the info.
        BleChunkWriter(connection!!, BleCommand.DEVICE_INFO).writeWithResponse(null, object : DorreLixInternalBleSendDataCallback {
            override fun onError(errorCode: Int) {
                callback.onError(errorCode)
            }

            override fun onSuccess(dorreLixBleResp: DorreLixBleResp) {
                if (dorreLixBleResp.cmdId != null && dorreLixBleResp.cmdId == BleCommand.DEVICE_INFO.cmdId()) {
                    val units: ArrayList<EZIoTADUnit> = ArrayList<EZIoTADUnit>()
                    // Fills the list with every unit parsed from offset 0 of the payload.
                    BleUtils.parseUnits(units, 0, dorreLixBleResp.rawPayload)
                    val deviceInfo = DorreLixBleDeviceInfo()
                    for (unit in units) {
                        // Units with no type are skipped, and types outside 01–09 fall through the
                        // when. A repeated type overwrites the earlier value.
                        if (unit.type == null) {
                            continue;
                        }
                        when(unit.type) {
                            "01" -> {
                                deviceInfo.deviceSerial = String(unit.values)
                            }
                            "02" -> {
                                deviceInfo.verifyCode = String(unit.values)
                            }
                            "03" -> {
                                deviceInfo.pid = String(unit.values)
                            }
                            "04" -> {
                                deviceInfo.deviceName = String(unit.values)
                            }
                            "05" -> {
                                deviceInfo.license = String(unit.values)
                            }
                            "06" -> {
                                // Needs at least six bytes, each read unsigned: bytes 1,2,3,24,5,9
                                // give "V1.2.3 build 240509".
                                deviceInfo.deviceVersion = "V${BleUtils.toUnsigned(unit.values[0])}.${BleUtils.toUnsigned(unit.values[1])}.${BleUtils.toUnsigned(unit.values[2])} build ${padTwoDigits(BleUtils.toUnsigned(unit.values[3]))}${padTwoDigits(BleUtils.toUnsigned(unit.values[4]))}${padTwoDigits(BleUtils.toUnsigned(unit.values[5]))}"
                            }
                            "07" -> {
                                // Bound only when the little-endian value is exactly 1.
                                deviceInfo.isBind = BleUtils.bytesToLittleEndianInt(unit.values) == 1
                            }
                            "08" -> {
                                deviceInfo.authGrade = BleUtils.bytesToLittleEndianInt(unit.values)
                            }
                            "09" -> {
                                deviceInfo.deviceType = String(unit.values)
                            }
                        }
                    }
                    callback.onSuccess(deviceInfo)
                    return
                }
                // Any reply with another cmdId, or none, is reported as 700023.
                callback.onError(700023)
            }
        })
    }

    // --- 启动认证流程 ---

    fun startAuth(deviceSerial: String, devMac: String, authCallback: DorreLixInternalBleAuthComplete) {
        val steps = createSteps()
        val authFlow = BleAuthFlow(deviceSerial, devMac, steps, this, authCallback)
        // Returns once the flow has started; the outcome arrives through authCallback.
        authFlow.start()
    }

    // --- 工厂方法 ---

    companion object Factory {
        /**
         * Builds a service around the given connection, which may be null.
         */
        fun create(connection: BleWorker?): BleAuthService = BleAuthService(connection)
    }

    // --- 辅助方法 ---

    private fun padTwoDigits(number: Int): String {
        // Pads one-digit values only: 5 gives "05", 12 stays "12", 255 stays "255".
        return if (number.toString().length == 1) "0$number" else number.toString()
    }

    /**
     * The steps are handed to BleAuthFlow in order zero to four.
     */
    private fun createSteps(): List<Any> {
        return arrayListOf(
            AuthStepZero(),
            AuthStepOne(),
            AuthStepTwo(),
            AuthStepThree(),
            AuthStepFour()
        )
    }

    // --- 内部回调类 ---

    private class CheckCipherCallback(private val callback: IEZIoTResultCallback<Any>) : Callback<DataWrapper?> {
        override fun onSuccess(wrapper: DataWrapper?) {
            // A non-null data field gates success, but the response is parsed from the raw text;
            // if parsing yields null, the result is 500002.
            if (wrapper?.data != null) {
                val result = JsonUtils.fromJson(wrapper.raw, CheckCipherResp::class.java)
                if (result != null) {
                    callback.onSuccess(result)
                } else {
                    callback.onError(500002)
                }
            } else {
                callback.onError(500002)
            }
        }

        override fun onFail(wrapper: DataWrapper?) {
            // If the wrapper or its meta is null, the callback is not called at all.
            wrapper?.meta?.let {
                callback.onError(it.code, it.message)
            }
        }
    }

    private class RandomCallback(private val callback: IEZIoTResultCallback<Any>) : Callback<DataWrapper?> {
        override fun onSuccess(wrapper: DataWrapper?) {
            if (wrapper?.data != null) {
                // The data's text is parsed as a JSON object, and its "random" field is read; a
                // missing or empty field gives 500002.
                val json = JSONObject(wrapper.data.toString()).optString("random")
                if (!TextUtils.isEmpty(json)) {
                    callback.onSuccess(json)
                } else {
                    callback.onError(500002)
                }
            } else {
                callback.onError(500002)
            }
        }

        /**
         * Same as CheckCipherCallback: no meta means no callback.
         */
        override fun onFail(wrapper: DataWrapper?) {
            wrapper?.meta?.let {
                callback.onError(it.code, it.message)
            }
        }
    }

    private class SetAuthRandomCallback(private val callback: IEZIoTResultCallback<Any>) : DorreLixInternalBleSendDataCallback {
        override fun onError(errorCode: Int) {
            callback.onError(errorCode)
        }

        override fun onSuccess(response: DorreLixBleResp) {
            // Unit 01 becomes the hex string of the cipher, and unit 02 becomes the device id
            // text. A missing unit leaves an empty string, yet success is still reported.
            if (response.cmdId != null && response.cmdId == BleCommand.SET_AUTH_RANDOM.cmdId()) {
                val units = ArrayList<EZIoTADUnit>()
                BleUtils.parseUnits(units, 0, response.rawPayload)
                var cipher = ""
                var deviceId = ""
                for (unit in units) {
                    if (unit.type == "01") {
                        cipher = HexUtil.encodeHexStr(unit.values)
                    } else if (unit.type == "02") {
                        deviceId = String(unit.values)
                    }
                }
                val resp = SetAuthRandomResp()
                resp.devCipher = cipher
                resp.devDeviceId = deviceId
                callback.onSuccess(resp)
                return
            }
            callback.onError(700023)
        }
    }

    private class VerifyCipherCallback(private val callback: IResultCallback) : DorreLixInternalBleSendDataCallback {
        override fun onError(errorCode: Int) {
            callback.onError(errorCode)
        }

        override fun onSuccess(response: DorreLixBleResp) {
            if (response.cmdId != null && response.cmdId == BleCommand.VERIFY_CIPHER.cmdId()) {
                val payload = response.rawPayload
                // The reply must be exactly one status byte; any other length gives 700020.
                if (payload.size != 1) {
                    callback.onError(700020)
                } else {
                    // Status 0 means success and 1 gives 700027; any other value calls neither
                    // method.
                    val status = BleUtils.toUnsigned(payload[0])
                    if (status == 1) {
                        callback.onError(700027)
                    } else if (status == 0) {
                        callback.onSuccess()
                    }
                }
                return
            }
            // A reply with another cmdId gives 700023, as in the other BLE callbacks.
            callback.onError(700023)
        }
    }
}
