/*
 * Bytes read in order from a buffer; skipping past its end fails.
 */
package app.buffer;

import java.io.EOFException;

public class Source {
    private final byte[] data;
    private int position;

    public Source(byte[] data) {
        this.data = data;
    }

    /** Drops the next byteCount bytes. */
    public void skip(long byteCount) throws EOFException {
        if (byteCount > data.length - position) {
            throw new EOFException("skip " + byteCount + " with " + (data.length - position) + " left");
        }
        position += (int) byteCount;
    }
}
