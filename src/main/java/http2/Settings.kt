/*
 * Connection settings are kept in a fixed array of COUNT slots indexed by setting id, with
 * presentMask recording which slots were explicitly assigned. set records a value only for ids 0
 * to 9, marks its bit and returns this, so calls can be chained. The getters check the bit and
 * fall back to a default when it is clear. size counts the marked slots, and merge copies in only
 * the slots the other instance marked.
 */
package http2

/**
 * 连接配置
 */
class Settings {
    /**
     * Bit i is on when values[i] was assigned; setting ids 4 and 7 gives a mask of 0x90 and size()
     * 2.
     */
    private var presentMask: Int = 0
    private val values: IntArray = IntArray(COUNT)

    /**
     * Returns the raw slot with no presence check, so an unset id reads 0; ids outside 0..9 throw
     * ArrayIndexOutOfBoundsException.
     */
    operator fun get(id: Int): Int = values[id]

    /** @return -1 if unset. */
    val enablePush: Int
        get() {
            return if (presentMask and (1 shl ENABLE_PUSH) != 0) values[ENABLE_PUSH] else -1
        }

    val initialWindowSize: Int
        get() {
            // When unset, this falls back to 65535.
            return if (presentMask and (1 shl INITIAL_WINDOW_SIZE) != 0) values[INITIAL_WINDOW_SIZE] else 65535
        }

    /** @return true if a value was set for `id`. */
    fun isSet(id: Int): Boolean {
        val mask = 1 shl id
        return presentMask and mask != 0
    }

    /**
     * 获取对应值
     * @param defaultValue 默认值
     * @return 如果已经设置则返回对应的值否则返回默认的值
     */
    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (presentMask and (1 shl MAX_FRAME_SIZE) != 0) values[MAX_FRAME_SIZE] else defaultValue
    }

    fun getMaxConcurrentStreams(): Int {
        // An unset limit is reported as Integer.MAX_VALUE, meaning effectively unbounded.
        return if(presentMask and (1 shl MAX_CONCURRENT_STREAMS) !=0) values[MAX_CONCURRENT_STREAMS] else Integer.MAX_VALUE
    }

    operator fun set(id: Int, value: Int) : Settings{
        // Ids outside 0..9 are silently ignored, which also keeps 1 shl id inside the mask's bits.
        if(id in values.indices){
            presentMask =  presentMask or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun size(): Int {
        return Integer.bitCount(presentMask)
    }

    /**
     * Copies every value that is set in `other` into these settings.
     */
    fun merge(other: Settings) {
        // Values set in other overwrite ours; slots other left unset keep their current value and
        // presence bit.
        for (i in 0 until COUNT) {
            if (!other.isSet(i)) continue
            set(i, other[i])
        }
    }

    companion object {
        /** Peer request header table size. */
        const val HEADER_TABLE_SIZE = 1

        /** Whether the peer may push streams: 1 yes, 0 no. */
        const val ENABLE_PUSH = 2

        /** Sender's maximum number of concurrent streams. */
        const val MAX_CONCURRENT_STREAMS = 4

        /**
         * Window size in bytes.
         */
        const val INITIAL_WINDOW_SIZE = 7

        /** Max frame size in bytes. */
        const val MAX_FRAME_SIZE = 5

        /** Number of setting slots. */
        const val COUNT = 10

    }
}
