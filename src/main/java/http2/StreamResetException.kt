/*
 * An IOException carrying the reset stream's ErrorCode, which also appears in its message.
 */
package http2

import java.io.IOException

class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
