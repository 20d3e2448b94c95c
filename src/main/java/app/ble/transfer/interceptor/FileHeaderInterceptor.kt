/*
 * Greets the device for a transfer, then tells it the file's MD5 and size; the package size it
 * answers is kept for the packages (700019 when it answers none).
 */
package app.ble.transfer.interceptor

import app.ble.transfer.FileTranInfo
import com.dorrelix.ble.callback.DorreLixBleSendDataCallback

class FileHeaderInterceptor : FileTranInterceptor {
    override fun intercept(chain: FileTranInterceptor.Chain) {
        val request = chain.request()
        val source = chain.fileSource()
        request.startHandshake(object : DorreLixBleSendDataCallback {
            override fun onSuccess(result: Any) {
                request.sendFileHeader(source.md5(), source.bytes.size.toLong(), object : DorreLixBleSendDataCallback {
                    override fun onSuccess(result: Any) {
                        val size = (result as FileTranInfo).packageSize
                        if (size == null) {
                            onError(700019)
                        } else {
                            source.packageSize = size
                            chain.process()
                        }
                    }

                    override fun onError(errorCode: Int) = chain.onError(700018, errorCode, "file header")
                })
            }

            override fun onError(errorCode: Int) = chain.onError(700018, errorCode, "handshake")
        })
    }
}
