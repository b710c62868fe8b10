/*
 * Each check guesses a MIME type from the file extension and compares its prefix.
 */
package app.util;

import java.net.URLConnection;

/**
 * Tells a file's kind from its name.
 */
public class MediaTypes {
    public static boolean isVideo(String path) {
        return mimeStartsWith(path, "video/");
    }

    public static boolean isAudio(String path) {
        return mimeStartsWith(path, "audio/");
    }

    public static String getMimeType(String path) {
        // Lowercased so A.MP4 matches; a null path or an unknown extension gives null, so isVideo
        // and isAudio return false.
        return path == null ? null : URLConnection.guessContentTypeFromName(path.toLowerCase());
    }

    private static boolean mimeStartsWith(String path, String prefix) {
        String mime = getMimeType(path);
        return mime != null && mime.startsWith(prefix);
    }
}
