/*
 * Yields an okio Source from execute(), released again through close().
 */
package app.net2;

import java.io.IOException;

import okio.Source;

public interface Transport {
    Source execute() throws IOException;

    void close();
}
