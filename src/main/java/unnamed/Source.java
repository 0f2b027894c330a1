package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Counterpart of Sink: bytes are pulled into the caller's Buffer.
 */
public interface Source extends Closeable {
    /**
     * Removes up to {@code byteCount} bytes from this and appends them to {@code sink}.
     * Returns the number of bytes read.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    /** Returns the timeout for this source. */
    Timeout timeout();

    @Override
    void close() throws IOException;
}
