package app.io;

import java.io.IOException;

/**
 * A source of bytes that can be skipped over.
 */
public interface ByteSource {
    void skip(long byteCount) throws IOException;
}
