/*
 * Declares callbacks for one stream, identified by an int id: a reset carrying an ErrorCode, body
 * bytes read from a ByteSource, request header fields, and response header fields with a last
 * flag. NO_OP is a ready implementation for callers that ignore pushed streams.
 */
package app.net3;

import app.io.ByteSource;

import java.io.IOException;
import java.util.List;

public interface PushEventListener {
    /**
     * Listener that skips pushed data and returns true for every callback.
     */
    PushEventListener NO_OP = new PushEventListener() {
        @Override
        public void onReset(int streamId, ErrorCode errorCode) {

        }

        @Override
        public boolean onData(int streamId, ByteSource source, int byteCount, boolean inFinished)
                throws IOException {
            // Skipping byteCount bytes consumes this frame's data from the source, so the next
            // read starts after it even though nothing is kept.
            source.skip(byteCount);
            return true;
        }

        @Override
        public boolean onRequest(int streamId, List<HeaderField> requestHeaders) {
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List<HeaderField> responseHeaders, boolean last) {
            return true;
        }
    };

    void onReset(int streamId, ErrorCode errorCode);

    boolean onData(int streamId, ByteSource source, int byteCount, boolean last) throws IOException;

    boolean onRequest(int streamId, List<HeaderField> requestHeaders);

    boolean onHeaders(int streamId, List<HeaderField> responseHeaders, boolean last);
}
