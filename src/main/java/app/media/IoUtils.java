/*
 * True only for a non-empty path naming an existing regular file.
 */
package app.media;

import android.text.TextUtils;

import java.io.File;

public class IoUtils {
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
