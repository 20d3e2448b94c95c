/*
 * Defines the callbacks a frame reader makes for each stream: request headers, response headers,
 * stream resets and data. The header and data callbacks return a Boolean. The shared NO_OP
 * listener returns true from every Boolean callback and ignores resets. For data, it skips the
 * reported byteCount bytes from the source, so the payload is consumed rather than left unread.
 */
package http2

import app.buffer.Source

/**
 * http2流读取监听器
 */
interface FrameListener {
    /**
     * http2请求header
     * @param streamId 流id
     * @param requestHeaders 请求头
     */
    fun onRequestHeaders(streamId: Int, requestHeaders: List<*>): Boolean

    /**
     * http2响应header
     * @param streamId 流id
     * @param responseHeaders 响应头
     */
    fun onResponseHeaders(
        streamId: Int,
        responseHeaders: List<*>,
        endStream: Boolean
    ): Boolean

    /**
     * The stream identified by `streamId` was reset.
     *
     * @param streamId 流id
     * @param errorCode 错误码
     */
    fun onStreamReset(streamId: Int, errorCode: ErrorCode)

    fun onData(streamId: Int, source: Source, byteCount: Int, inFinished: Boolean): Boolean

    companion object {
        @JvmField
        val NO_OP: FrameListener = NoOpFrameListener()

        private class NoOpFrameListener : FrameListener {
            override fun onRequestHeaders(streamId: Int, requestHeaders: List<*>): Boolean = true
            override fun onResponseHeaders(streamId: Int, responseHeaders: List<*>, endStream: Boolean): Boolean = true
            override fun onStreamReset(streamId: Int, errorCode: ErrorCode) = Unit
            // Skipping exactly byteCount bytes consumes only this frame's payload before the call
            // returns true.
            override fun onData(streamId: Int, source: Source, byteCount: Int, inFinished: Boolean): Boolean {
                // Discard the data
                source.skip(byteCount.toLong())
                return true
            }
        }
    }
}
