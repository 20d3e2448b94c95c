/*
 * Builds outgoing frames for one BLE command and routes incoming responses to the request that
 * owns that command. A subclass supplies the command. packPayload or buildCommand decide from the
 * worker's auth mode, state and session whether the body is AES-encrypted, buildFrame sets the two
 * control bytes, and assembleFrame lays out header, length, control, optional fragment fields,
 * message id, body and checksum. The request registers with a wrapper worker when it is
 * constructed and unregisters in cancelTimeout, so onReceive gets responses only between those two
 * points. Each assembled frame uses the worker's attempts counter as its message id and then
 * advances it.
 */
package ble.request

import android.text.TextUtils
import app.ble.request.BaseRequest
import app.ble.wrapper.OblatixBleWorkerWrapper
import app.ble2.BleWorker
import ble.auth.BleException
import ble.callback.BleResponseListener
import ble.command.BleCommand
import ble.support.AesUtil
import ble.support.BleLogger
import ble.support.BleUtils
import ble.support.SdkConstants
import ble.util.HexUtil
import com.dorrelix.ble.model.DorreLixBleResp
import com.dorrelix.ble.params.BleParams
import java.util.Arrays
import java.util.UUID

abstract class BleRequest(
    dorreLixBleWorker: BleWorker,
    private var bleCommand: BleCommand?
) : BaseRequest(dorreLixBleWorker), BleResponseListener {
    /**
     * Registering makes the wrapper deliver parsed responses to onReceive. The matching unregister
     * is in cancelTimeout.
     */
    init {
        if (worker is OblatixBleWorkerWrapper) {
            (worker as OblatixBleWorkerWrapper).register(this)
        }
    }

    /**
     * This has only a getter and no backing field, so init above can read it even though it is
     * declared later. It always returns the base class session.
     */
    private val worker: BleWorker
        get() = session

    open val command: BleCommand?
        get() = bleCommand

    /**
     * A response reaches onResponse in two cases: its cmdId equals this command's id, or it is a
     * generic response whose parsed cmdType names this command. Anything that handleResponse
     * claims first is dropped.
     */
    override fun onReceive(dorreLixBleResp: DorreLixBleResp) {
        if(handleResponse(dorreLixBleResp)) return
        if (dorreLixBleResp.cmdId == command?.cmdId()) {
            onResponse(dorreLixBleResp)
        } else if (dorreLixBleResp.cmdId == BleCommand.RESP_CMD_ID.cmdId()
        ) {
            // A generic response carries the id of the command it answers inside its payload. That
            // is why the payload is parsed before the id is compared.
            val commonResp =
                BleUtils.parseCommonResp(dorreLixBleResp.rawPayload)
            if (commonResp.cmdType == command?.cmdId()) {
                onResponse(dorreLixBleResp)
            }
        }
    }


    /**
     * This returns true, which stops onReceive, for a null response or when no command is set.
     * Otherwise the base class decides.
     */
    override fun handleResponse(resp: DorreLixBleResp?): Boolean {
        if (resp == null) {
            return true
        }
        if (command == null) return true
        return super.handleResponse(resp)
    }



    override fun onTimeout() {
        super.onTimeout()
        if (command != null) {
            BleLogger.d(TAG,"request timeout cmdId : " + command!!.cmdId())
        } else {
            BleLogger.d(TAG,"request timeout ")
        }
    }

    override fun cancelTimeout() {
        super.cancelTimeout()
        if (worker is OblatixBleWorkerWrapper) {
            (worker as OblatixBleWorkerWrapper).unregister(this)
        }
    }

    /**
     * Commands that do not require auth always use the plain write characteristic. A command that
     * requires auth also uses the plain one while the worker state is at most 2 and is not
     * STATUS_CONNECTED_AUTH. In every other state it uses the auth characteristic.
     */
    protected val writeCharacteristic: UUID?
        // 使用加密通道
        get() {
            val currentCommand = command
            if (currentCommand != null && currentCommand.requiresAuth()) {
                if (worker.state <= 2
                    && worker.state != SdkConstants.STATUS_CONNECTED_AUTH
                ) {
                    return BleParams.EZ_CHARACTERISTICS_WRITE
                }
                return BleParams.EZ_CHARACTERISTICS_WRITE_AUTH
            }

            return BleParams.EZ_CHARACTERISTICS_WRITE
        }

    /**
     * This chooses between the plain and auth characteristics by the same rule as
     * writeCharacteristic, but for writes without a response.
     */
    protected val writeNoRespCharacteristic: UUID?
        // 使用加密通道
        get() {
            val currentCommand = command
            if (currentCommand != null && currentCommand.requiresAuth()) {
                if (worker.state <= 2
                    && worker.state != SdkConstants.STATUS_CONNECTED_AUTH
                ) {
                    return BleParams.EZ_CHARACTERISTICS_WRITE_WITH_NORESP
                }
                return BleParams.EZ_CHARACTERISTICS_WRITE_WITH_NORESP_AUTH
            }

            return BleParams.EZ_CHARACTERISTICS_WRITE_WITH_NORESP
        }

    /**
     * Encryption is needed only when the command requires auth, the auth mode is above 1, and the
     * state is STATUS_DEVICE_AUTHED or STATUS_CONNECTED_AUTH. In that case an empty session is an
     * error rather than a fallback to plaintext.
     */
    protected val isEncryptionRequired: Boolean
        // 判断是否需要使用加密通道
        @Throws(BleException::class)
        get() {
            val currentCommand = command
            if (currentCommand == null
                || !currentCommand.requiresAuth()
            ) {
                return false
            }

            val authMode =
                worker.authMode
            val state =
                worker.state
            val authSession = worker.authSession

            // ble协议v2版本以上，且已配网状态和自动登录状态，需要走加密通道
            if (authMode > 1
                && (state == SdkConstants.STATUS_DEVICE_AUTHED
                        || state == SdkConstants.STATUS_CONNECTED_AUTH)
            ) {
                if (TextUtils.isEmpty(authSession)) {
                    // The caller receives error code 700031. No frame is built.
                    throw BleException(
                        0,
                        700031,
                        "auth session is empty"
                    )
                } else {
                    return true
                }
            }
            return false
        }

    /**
     * This builds an unfragmented frame. With both fragment fields null, the first control byte
     * stays 0x00.
     */
    @Throws(BleException::class)
    protected fun packPayload(payload: ByteArray): ByteArray? {
        return buildCommand(null, null, payload)
    }

    @Throws(BleException::class)
    protected fun buildCommand(
        totalFragmentBytes: ByteArray?,
        currentFragmentBytes: ByteArray?,
        payloadBytes: ByteArray?
    ): ByteArray {
        // This requires a non-null command and throws NullPointerException otherwise. The id's
        // bytes come out in reversed order, which matches parseResponse reading byte 1 before byte
        // 0.
        val cmdType = BleUtils.hexToBytesReversed(command!!.cmdId())

        val isEncryptionRequired = isEncryptionRequired

        return buildFrame(
            cmdType,
            totalFragmentBytes,
            currentFragmentBytes,
            payloadBytes,
            isEncryptionRequired
        )
    }

    // 构建帧数据
    protected fun buildFrame(
        cmdType: ByteArray, totalFragmentBytes: ByteArray?,
        currentFragmentBytes: ByteArray?, payloadBytes: ByteArray?,
        isEncryptionRequire: Boolean
    ): ByteArray {
        // The second control byte carries the encryption flag in its lowest bit. The string
        // "00000001" read as hex is 1, and "00000000" is 0.
        val encryptFlag =
            if (isEncryptionRequire) "1" else "0"
        val rawBitStr =
            "0000000$encryptFlag"
        val controlBytes = ByteArray(2)
        controlBytes[0] = BleUtils.hexToByte("00")
        // The first control byte becomes 0x80 only when both fragment fields are supplied.
        // parseResponse reads that bit, bit 7, to decide whether fragment fields follow.
        if (currentFragmentBytes != null && totalFragmentBytes != null) {
            controlBytes[0] = BleUtils.hexToByte("80")
        }
        controlBytes[1] = BleUtils.hexToByte(
            (rawBitStr.toInt(16)).toString()
        )

        return assembleFrame(
            cmdType, controlBytes,
            totalFragmentBytes, currentFragmentBytes, payloadBytes,
            isEncryptionRequire
        )
    }


    fun assembleFrame(  // 消息ID指令
        cmdType: ByteArray, frameControl: ByteArray,  // 控制字节（2字节）
        totalFragmentBytes: ByteArray?,  // 分片总数（2字节）
        currentFragmentBytes: ByteArray?,  // 当前分片（2字节）
        playLoad: ByteArray?,  // 载荷内容
        isEncryptionRequire: Boolean
    ): ByteArray {
        // The body to send is the command id followed by the payload, or only the id when the
        // payload is null.
        var cmdPayload: ByteArray = cmdType
        val authHeader =
            BleUtils.hexToBytesReversed(BleCommand.AUTH_COMMAND.cmdId() )
        val messageIdBytes: Byte = BleUtils.intToByte(
            worker.attempts
        )

        // 拼接 帧长度 帧头（帧类型） + 序列号 + 消息ID指令 + 控制字节 + 分片消息（如果 分片） + 载荷内容
        if (playLoad != null) {
            cmdPayload = BleUtils.concat(
                cmdType,
                playLoad
            )
        }
        // The body is logged while still in plaintext. The command id and payload are encrypted
        // together with the session key decoded from hex, while the message id byte stays outside
        // the ciphertext.
        if (isEncryptionRequire) {
            BleLogger.d(
                TAG,
                "request messageId : " + BleUtils.byteToHex(
                    cmdType[1]
                ) + BleUtils.byteToHex(
                    cmdType[0]
                ) + " not encrypt playLoad count : " + cmdPayload.size + " data : " + BleUtils.bytesToSpacedHex(
                    cmdPayload
                )
            )


            val encryptedPayloadData: ByteArray = AesUtil.encrypt(
                HexUtil.decodeHex(
                    worker.authSession
                ), BleParams.iv,
                cmdPayload
            )
            cmdPayload = encryptedPayloadData
        }
        val payloadLength: Int = cmdPayload.size
        // frameLength counts the control bytes, message id, body, checksum and any fragment
        // fields. For example, an unfragmented frame whose 2-byte id and 3-byte payload form a
        // 5-byte body gives 2+1+5+1 = 9.
        val frameLength = frameControl.size + 1 + payloadLength + 1 +
                (if (totalFragmentBytes != null) 2 else 0) +
                (if (currentFragmentBytes != null) 2 else 0)


        var payload: Int
        // The extra 3 or 4 bytes are the two-byte header plus a length field of one byte, or of
        // two bytes when authMode is above 2. In the example that makes 12 bytes, or 13.
        if (worker.authMode > 2) {
            payload = frameLength + 4
        } else {
            payload = frameLength + 3
        }
        val fullFrame = ByteArray(payload)

        var offset = 0
        // Every frame starts with the reversed id of AUTH_COMMAND. parseResponse rejects any
        // response that does not start the same way.
        System.arraycopy(authHeader, 0, fullFrame, offset, authHeader.size)
        offset += authHeader.size

        // 写入帧长度
        if (worker.authMode > 2) {
            // When authMode is above 2, the length is written as its two low bytes in
            // little-endian order.
            val rawFrameLength =
                BleUtils.intToLittleEndianBytes(frameLength)
            val frameLengthBytes = Arrays.copyOfRange(rawFrameLength, 0, 2)

            System.arraycopy(frameLengthBytes, 0, fullFrame, offset, frameLengthBytes.size)
            offset += 2
        } else {

            fullFrame[offset] = BleUtils.intToByte(frameLength)
            offset += 1
        }

        // 写入帧头（帧类型）
        System.arraycopy(frameControl, 0, fullFrame, offset, frameControl.size)
        offset += frameControl.size

        // 如果是分片消息 ，写入分片数据
        if (totalFragmentBytes != null && currentFragmentBytes != null) {
            // Total count goes first, then the current index, matching the order parseResponse
            // reads them in.
            System.arraycopy(
                totalFragmentBytes,
                0,
                fullFrame,
                offset,
                totalFragmentBytes.size
            )
            offset += 2
            System.arraycopy(
                currentFragmentBytes,
                0,
                fullFrame,
                offset,
                currentFragmentBytes.size
            )
            offset += 2
        }

        // 写入数据
        fullFrame[offset] = messageIdBytes
        // The pre-increment puts the body immediately after the message id byte.
        System.arraycopy(cmdPayload, 0, fullFrame, ++offset, cmdPayload.size)

        // 计算crc
        var sum = 0
        // The checksum sums every byte from index 3 up to, but not including, the last byte.
        for (i in 3 until fullFrame.size - 1) {
            sum += BleUtils.toUnsigned(fullFrame[i])
        }
        // The sum is reduced modulo 256. For example, a sum of 300 gives 44.
        val crc = (sum % 256).toByte()
        // 写入CRC校验位
        if (worker.authMode > 2) {
            // Both branches write to the last index of the array, because it was sized
            // frameLength+4 or frameLength+3.
            fullFrame[frameLength + 3] = crc
        } else {
            fullFrame[frameLength + 2] = crc
        }
        if (playLoad != null) {
            BleLogger.d(
                TAG,
                "request messageId : " + BleUtils.byteToHex(
                    cmdType[1]
                ) + BleUtils.byteToHex(cmdType[0]) + "  | playLoad count : " + playLoad.size + "  | data : " + BleUtils.bytesToSpacedHex(
                    fullFrame
                )
            )
        } else {
            BleLogger.d(
                TAG,
                "request messageId : " + BleUtils.byteToHex(
                    cmdType[1]
                ) + BleUtils.byteToHex(cmdType[0])
                        + " | data : " + BleUtils.bytesToSpacedHex(fullFrame)
            )
        }

        // The counter advances each time a frame is built, whether or not the frame is ever
        // written.
        worker.incrementAttempts()


        return fullFrame
    }

    companion object {
        private const val TAG = "DorreLix_BLE_BleRequestWithOblatix"
    }
}
