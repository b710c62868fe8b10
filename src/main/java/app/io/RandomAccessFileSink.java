/*
 * Seekable file output that buffers writes through a stream sharing the RandomAccessFile's
 * descriptor, so buffered bytes land at the file's current position only when flushed; seek and
 * setLength flush first for that reason.
 */
package app.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import output.OutputProvider;

public class RandomAccessFileSink implements SeekableSink {

    public final RandomAccessFile file;
    public final FileDescriptor fileDescriptor;
    public final BufferedOutputStream output;

    public RandomAccessFileSink(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        fileDescriptor = this.file.getFD();
        // The stream writes through the same descriptor as the RandomAccessFile, so both share one
        // file position.
        this.output = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        this.output.write(data, offset, length);
    }

    @Override
    public void close() throws IOException {
        // Closing the stream first flushes its buffer while the descriptor is still open.
        this.output.close();
        this.file.close();
    }

    @Override
    public void setLength(long length) throws IOException {
        // Buffered bytes are written at the current position before the length changes.
        this.output.flush();
        this.file.setLength(length);
    }

    @Override
    public void sync() throws IOException {
        // Flushing moves buffered bytes to the OS; sync then forces them to the storage device.
        this.output.flush();
        this.fileDescriptor.sync();
    }

    @Override
    public void seek(long position) throws IOException {
        // Buffered bytes belong at the old position, so they are written before it moves.
        this.output.flush();
        this.file.seek(position);
    }

    /**
     * Opens the file read-write, creating it if absent, and always reports itself as supported.
     */
    public static class Factory implements OutputProvider.SinkFactory {

        @Override
        public SeekableSink open(File file) throws IOException {
            return new RandomAccessFileSink(file);
        }

        @Override
        public boolean isSupported() {
            return true;
        }
    }
}
