/*
 * Output target whose bytes are written at a movable position and whose length can be set, flushed
 * to storage and closed.
 */
package app.io;

import java.io.IOException;

public interface SeekableSink {
    void write(byte[] data, int offset, int length) throws IOException;

    void close() throws IOException;

    void setLength(long length) throws IOException, IllegalAccessException;

    void sync() throws IOException;

    void seek(long position) throws IOException, IllegalAccessException;
}
