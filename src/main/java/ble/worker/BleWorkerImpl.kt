/*
 * Receives notifications from the GATT connection, turns them into parsed responses, and fans them
 * out to registered listeners. parseResponse checks the fixed header, reads the control bytes,
 * fragment fields, sequence number and command id, and decrypts the body with the session key when
 * the encryption bit is set. Fragmented replies are accumulated per command id in fragmentCache.
 * Each fragment is acknowledged, and only the reassembled last fragment is broadcast. close clears
 * both the listeners and the cache.
 */
package ble.worker

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import app.ble2.DorrelixBleWorker
import ble.callback.BleReplyListener
import ble.callback.BleResponseListener
import ble.command.BleCommand
import ble.support.AesUtil
import ble.support.BleLogger
import ble.support.BleUtils
import ble.util.HexUtil
import com.dorrelix.ble.model.DorreLixBleResp
import com.dorrelix.ble.params.BleParams
import java.util.concurrent.CopyOnWriteArrayList

open class BleWorkerImpl(
    device: BluetoothDevice,
    context: Context,
    private val dorreLixReplyListener: BleReplyListener
)
    : DorrelixBleWorker(device,context) {

    private val TAG = "DorreLix_BLE_DorreLixBleWorkerImpl"

    // 分包数据缓存（仅更新内容，容器始终存在）
    private var fragmentCache = HashMap<String, ByteArray>()
    // 监听器集合（添加/删除操作原子化）
    private var responseListeners: MutableList<BleResponseListener> = CopyOnWriteArrayList<BleResponseListener>()


    /**
     * The parameter data is not read here; the bytes come from characteristic.value. Only the
     * indicate and notify characteristics are handled, and empty values are ignored.
     */
    override fun onCharacteristicChangedInternal(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        data: ByteArray?
    ) {

        // The base class sees every notification first, including those dropped by the filters
        // below.
        super.onCharacteristicChangedInternal(gatt, characteristic, data)

        BleLogger.i(TAG,"response onCharacteristicChanged")
        characteristic?: return
        if (characteristic.uuid != BleParams.EZ_CHARACTERISTICS_INDICATE && characteristic.uuid != BleParams.EZ_CHARACTERISTICS_NOTIFY) {
            BleLogger.i(TAG,"response onCharacteristicChanged character is error")
            return
        }

        if(characteristic.value == null || characteristic.value.isEmpty()){
            BleLogger.i(TAG,"response onCharacteristicChanged value is null")
            return
        }


        // A malformed frame, for example one too short for its indexes, is logged and dropped
        // instead of propagating out of the GATT callback.
        val dorreLixBleResp =try {
            parseResponse(characteristic.value)
        } catch (e: Exception){
            BleLogger.d(TAG,"response onCharacteristicChanged data parse error" + " data : " + BleUtils.bytesToSpacedHex(characteristic.value))
            e.printStackTrace()
            return
        }
        // parseResponse returns null when the frame does not start with the AUTH_COMMAND header.
        dorreLixBleResp ?: run {
            BleLogger.i(TAG,"response onCharacteristicChanged dorreLixBleResp is null")
            return
        }
        BleLogger.d(
            TAG,"response messageId :" + dorreLixBleResp.cmdId
                + "  | frameControl : " + BleUtils.bytesToSpacedHex(
                dorreLixBleResp.frameControl
            )
                + "  | totalFragment : " + BleUtils.bytesToSpacedHex(
                dorreLixBleResp.totalFragment
            )
                + "  | currentFragment : " + BleUtils.bytesToSpacedHex(
                dorreLixBleResp.currentFragment
            )
                + "  | rawPayload : " + BleUtils.bytesToSpacedHex(dorreLixBleResp.rawPayload)
                + "  | data : " + BleUtils.bytesToSpacedHex(characteristic.value)
        )
        // 处理分包逻辑
        if (dorreLixBleResp.currentFragment != null && dorreLixBleResp.totalFragment != null) {
            // Both counts are little-endian. With a total of 3, fragments 0 and 1 are stored and
            // acknowledged, and only fragment 2 continues to the broadcast.
            val currentFragment: Int = BleUtils.bytesToLittleEndianInt(dorreLixBleResp.currentFragment)
            val totalFragments: Int = BleUtils.bytesToLittleEndianInt(dorreLixBleResp.totalFragment)

            // Index 0 always starts a new buffer, so stale data left in the cache under the same
            // command id is discarded.
            val accumulatedData = if (currentFragment == 0) {
                ByteArray(0) // 第一次分片初始化容器
            } else {
                fragmentCache[dorreLixBleResp.cmdId] ?: ByteArray(0) // 从缓存获取
            }
            val newData = BleUtils.concat(accumulatedData, dorreLixBleResp.rawPayload)
            val cmdId = dorreLixBleResp.cmdId
            fragmentCache[cmdId] = newData
            // A fragment that is not the last is acknowledged to the device and kept back from
            // listeners.
            if (currentFragment != totalFragments - 1) {
                dorreLixReplyListener.replyDeviceResult(
                    dorreLixBleResp.sequenceNumber,
                    cmdId!!, true, null
                )
                return
            }
            // The last fragment's response object carries the whole reassembled payload. Its cache
            // entry is left in place until the next index 0 replaces it.
            dorreLixBleResp.rawPayload = newData
            dorreLixBleResp.payLoad = String(newData, Charsets.UTF_8)
            dorreLixReplyListener.replyDeviceResult(
                dorreLixBleResp.sequenceNumber,
                cmdId!!, true, null
            )
        }


        // 广播结果
        for (listener in responseListeners) {
            // Because the list is copy-on-write, a listener that unregisters during onReceive, for
            // example through cancelTimeout, does not disturb this loop.
            listener.onReceive(dorreLixBleResp)
        }
    }


    fun addListener(dorreLixOblatixCharacteristicChangedListener: BleResponseListener) {
        responseListeners.add(dorreLixOblatixCharacteristicChangedListener)
    }

    /**
     * The cache is cleared, so a fragment sequence that was cut off is not resumed after
     * reconnecting.
     */
    override fun close() {
        super.close()
        responseListeners.clear()
        fragmentCache.clear()
    }

    fun removeListener(dorreLixOblatixCharacteristicChangedListener: BleResponseListener) {
        responseListeners.remove(dorreLixOblatixCharacteristicChangedListener)
    }

    /**
     * Layout for authMode of 2 or less, unfragmented: bytes 0–1 are the header, byte 2 is the
     * length, bytes 3–4 are control, byte 5 is the sequence number, bytes 6–7 are the command id
     * (byte 7 printed first), then the payload, and the last byte is the CRC. When authMode is
     * above 2, everything from control onward shifts by one.
     */
    override fun parseResponse(respData: ByteArray): DorreLixBleResp? {
        val dorreLixBleResp = DorreLixBleResp()
        val command =
            BleUtils.byteToHex(respData[1]) + BleUtils.byteToHex(
                respData[0]
            )
        // Header bytes are read in reversed order, matching how requests write them.
        if (command != BleCommand.AUTH_COMMAND.cmdId()) {
            return null
        }
        // 解析帧长度
        val frameLength = BleUtils.toUnsigned(
            respData[2]
        )
        var offset = 0
        // The offset skips the header and the length field, which is one or two bytes depending on
        // auth mode, as in assembleFrame.
        if (authMode > 2) {
            offset = 4
        } else {
            offset = 3
        }


        // 解析帧头（帧类型）
        dorreLixBleResp.frameControl = byteArrayOf(respData[offset], respData[offset + 1])

        // 解析帧头 第1个字节
        val byteArray: ByteArray = BleUtils.byteToBitsLsbFirst(
            dorreLixBleResp.frameControl!![0]
        )
        val encryptionRequired = byteArray[4]
        val encryptionAlgorithm = byteArray[5]
        val startCode2 = byteArray[6]
        // Bit 7 of the first control byte is the fragment marker that requests set as 0x80.
        val startCode = byteArray[7]
        // 解析帧头 第2个字节
        val encryptFlag: ByteArray = BleUtils.byteToBitsLsbFirst(
            dorreLixBleResp.frameControl!![1]
        )
        offset += 2
        // When fragments are present, four bytes follow the control bytes: the total count, then
        // the current index.
        if (startCode.toInt() == 1) {
            // 解析分片数据 第3-4字节 + 第5-6字节
            val totalFragmentBytes =
                byteArrayOf(respData[offset], respData[offset + 1])
            val currentFragmentBytes =
                byteArrayOf(respData[offset + 2], respData[offset + 3])
            dorreLixBleResp.currentFragment = currentFragmentBytes
            dorreLixBleResp.totalFragment = totalFragmentBytes
            offset += 2
            offset += 2
        }

        // 解析序列号
        val sequenceNumber =
            respData[offset]
        // The sequence byte sits where requests put the message id, and the listener passes it
        // back in replyDeviceResult.
        dorreLixBleResp.sequenceNumber = sequenceNumber

        // 解析控制字
        val cmdIdOffset = offset + 1
        var controlBytes = (BleUtils.byteToHex(
            respData[offset + 2]
        )
                + BleUtils.byteToHex(respData[cmdIdOffset]))

        dorreLixBleResp.rawData = respData
        dorreLixBleResp.rawDecryptRawData = respData

        // 提取原始载荷
        var rawPayload =
            BleUtils.copyRange(respData, offset + 3, respData.size - 1)

        // Bit 0 of the second control byte is the encryption flag that requests set in buildFrame.
        if (encryptFlag[0].toInt() == 1) {

            // The ciphertext starts at the command id, because requests encrypt the command id
            // together with the payload.
            val originalPayload =
                BleUtils.copyRange(respData, cmdIdOffset, respData.size - 1)


            val decryptedData =
                AesUtil.decrypt(
                    HexUtil.decodeHex(authSession),
                    BleParams.iv,
                    originalPayload
                )

            BleLogger.i(
                TAG,
                "response encrypt cmdPayloadBytes : " + BleUtils.bytesToSpacedHex(
                    decryptedData
                )
            )
            // 解析操作码，记载消息指示字 后两位
            controlBytes =
                (BleUtils.byteToHex(
                    decryptedData[1]
                )
                        + BleUtils.byteToHex(decryptedData[0]))


            // 解析载 处理接收的解密数据（需使用的时候拼接成正常的数据）
            rawPayload = BleUtils.copyRange(decryptedData, 2, decryptedData.size)

            // The raw frame is rebuilt with the plaintext in place of the ciphertext: the original
            // bytes before the command id, then the decrypted bytes, then the final CRC byte.
            val decryptReceiveData = BleUtils.concat(
                BleUtils.copyRange(respData, 0, cmdIdOffset),
                decryptedData, byteArrayOf(
                    respData[respData.size - 1]
                )
            )
            dorreLixBleResp.rawDecryptRawData = decryptReceiveData
        }

        // 赋值控制字
        dorreLixBleResp.cmdId = controlBytes

        // 赋值载荷
        dorreLixBleResp.rawPayload = rawPayload
        dorreLixBleResp.payLoad = String(rawPayload, Charsets.UTF_8)

        // The last byte is stored as the CRC. Nothing in this method compares it with the frame
        // contents.
        val crc8 = respData[respData.size - 1]
        dorreLixBleResp.crc8 = crc8
        return dorreLixBleResp
    }


}
