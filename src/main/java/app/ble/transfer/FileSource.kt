/*
 * The file being sent: its bytes (the source text in UTF-8), their MD5 (hex) and size, and the
 * package size the device takes.
 */
package app.ble.transfer

import ble.util.HexUtil
import java.security.MessageDigest

class FileSource {
    var bytes = ByteArray(0)
        private set
    var packageSize = 0

    fun setSource(source: String) {
        bytes = source.toByteArray(Charsets.UTF_8)
    }

    fun md5(): String = HexUtil.encodeHexStr(MessageDigest.getInstance("MD5").digest(bytes))
}
