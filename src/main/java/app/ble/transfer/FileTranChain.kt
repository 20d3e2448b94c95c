/*
 * Runs a BLE file transfer through an ordered list of interceptors, each given this chain to reach
 * the request, the file source and the caller's callback, to which errors, progress and completion
 * are forwarded.
 */
package app.ble.transfer

import app.ble.transfer.interceptor.FileTranInterceptor
import ble.support.BleLogger
import com.dorrelix.ble.callback.DorreLixInternalBleTranFileComplete

class FileTranChain(
    source: String, private val request: BleFileTranRequest,
    private val complete: DorreLixInternalBleTranFileComplete,
    private val interceptors: MutableList<FileTranInterceptor>
) : FileTranInterceptor.Chain {
    private var indexInterceptor = 0
    private val fileSource = FileSource()

    init {
        fileSource.setSource(source)
    }

    override fun fileSource(): FileSource {
        return fileSource
    }

    override fun onError(errorCode: Int, errorCodeSub: Int, errorMsg: String) {
        complete.onError(errorCode, errorCodeSub, errorMsg)
    }

    override fun process() {
        BleLogger.i("DorreLix_BLE_BleFileTranRealChain", "process: indexInterceptor $indexInterceptor")
        if (indexInterceptor < interceptors.size) {
            // The index advances before intercept runs, so a process call from the interceptor's
            // callback, on whatever thread it comes, reaches the next interceptor, and a call past
            // the end reports success.
            val interceptor = interceptors[indexInterceptor++]
            interceptor.intercept(this)
        } else {
            complete.onSuccess()
        }
    }

    override fun onProgress(progress: Int) {
        complete?.onProgress(progress)
    }

    override fun request(): BleFileTranRequest {
        return request
    }

    override fun complete() {
        // Passes true here, while the end of process calls the no-argument onSuccess.
        complete?.onSuccess(true)
    }
}
