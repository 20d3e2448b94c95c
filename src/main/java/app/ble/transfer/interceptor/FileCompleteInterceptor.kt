/*
 * Ends a transfer whose packages have all been acknowledged.
 */
package app.ble.transfer.interceptor

class FileCompleteInterceptor : FileTranInterceptor {
    override fun intercept(chain: FileTranInterceptor.Chain) = chain.complete()
}
