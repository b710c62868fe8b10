package output;

import java.io.File;
import java.io.IOException;

import app.io.SeekableSink;

public interface OutputProvider {
    /**
     * Opens the sinks downloads are written to.
     */
    interface SinkFactory {
        SeekableSink open(File file) throws IOException;

        boolean isSupported();
    }
}
