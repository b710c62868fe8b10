package app.net3;

/**
 * The reasons a stream can be reset with.
 */
public enum ErrorCode {
    NO_ERROR,
    PROTOCOL_ERROR,
    INTERNAL_ERROR,
    FLOW_CONTROL_ERROR,
    REFUSED_STREAM,
    CANCEL
}
