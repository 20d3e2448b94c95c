/*
 * One step of a file transfer, run on the transfer's chain.
 */
package app.ble.transfer.interceptor

import app.ble.transfer.BleFileTranRequest
import app.ble.transfer.FileSource

interface FileTranInterceptor {
    fun intercept(chain: Chain)

    interface Chain {
        fun fileSource(): FileSource

        fun request(): BleFileTranRequest

        fun process()

        fun onProgress(progress: Int)

        fun onError(errorCode: Int, errorCodeSub: Int, errorMsg: String)

        fun complete()
    }
}
