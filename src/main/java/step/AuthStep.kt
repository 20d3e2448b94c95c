/*
 * One step of authentication: it does its call and then moves the flow on or fails it.
 */
package step

import ble.auth.BleAuthFlow

interface AuthStep {
    fun run(flow: BleAuthFlow)
}

/** Adapts a flow to the callbacks of its calls: errors fail it, results go to onResult. */
internal fun <T> BleAuthFlow.callback(onResult: (T) -> Unit) =
    object : com.dorrelix.ble.http.core.callback.IEZIoTResultCallback<Any> {
        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(result: Any) = onResult(result as T)

        override fun onError(code: Int, msg: String?) = fail(code, msg)
    }
