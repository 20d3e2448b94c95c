/*
 * Sends the file's bytes in packages of the size the device takes, each acknowledged.
 */
package app.ble.transfer.interceptor

import com.dorrelix.ble.callback.DorreLixInternalBleTranFileComplete

/**
 * The whole byte array goes in one call, with the package size that FileHeaderInterceptor stored
 * on the source. The two zero arguments are passed as they stand.
 */
class FilePackageInterceptor : FileTranInterceptor {
    override fun intercept(chain: FileTranInterceptor.Chain) {
        val source = chain.fileSource()
        chain.request().sendFilePackage(0, source.bytes, source.packageSize, 0, object : DorreLixInternalBleTranFileComplete {
            // Any success moves the chain to its next step, whatever finished says.
            override fun onSuccess(finished: Boolean) = chain.process()

            // Code, sub-code and message pass through unchanged.
            override fun onError(errorCode: Int, errorCodeSub: Int, errorMsg: String) = chain.onError(errorCode, errorCodeSub, errorMsg)

            override fun onProgress(progress: Int) = chain.onProgress(progress)
        })
    }
}
