/*
 * The device calls of a file transfer: the handshake, the file's header (its MD5 and size), and
 * the file's bytes.
 */
package app.ble.transfer

import com.dorrelix.ble.callback.DorreLixBleSendDataCallback
import com.dorrelix.ble.callback.DorreLixInternalBleTranFileComplete

interface BleFileTranRequest {
    fun startHandshake(callback: DorreLixBleSendDataCallback)

    fun sendFileHeader(md5: String, fileSize: Long, callback: DorreLixBleSendDataCallback)

    fun sendFilePackage(protectVal1: Int, pkgs: ByteArray, packageSize: Int, flag: Int, complete: DorreLixInternalBleTranFileComplete)
}
