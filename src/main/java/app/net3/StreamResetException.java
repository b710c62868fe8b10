/*
 * IOException that carries the ErrorCode a stream was reset with; the code also appears in the
 * message.
 */
package app.net3;

import java.io.IOException;

public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;

    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
