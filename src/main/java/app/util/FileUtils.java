/*
 * File helpers for downloads: copying streams, deleting and creating paths, picking the save
 * location, registering saved files with MediaStore, resolving URIs back to paths, formatting
 * sizes and asking a server for a file's length. insertMedia picks the audio or video collection
 * by file name through MediaTypes. It hands off to insert, which files the entry under that
 * collection's standard folder plus FOLDER_NAME.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class FileUtils {
    /**
     * The subfolder under Movies or Music where MediaStore entries are placed.
     */
    public static final String FOLDER_NAME = "Tmate";

    /** Copies all of in to out and closes both; the number of bytes copied, or -1 on failure. */
    public static long copyStream(InputStream in, OutputStream out) {
        long total = 0;
        // try-with-resources closes both streams on every path and skips a null resource, so the
        // null check inside is safe to reach.
        try (InputStream input = in; OutputStream output = out) {
            if (input == null || output == null) {
                return -1;
            }
            // Copies in 8 KB chunks; total counts only the bytes written.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                total += read;
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return total;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // False for an empty path, a missing file or a failed delete.
        return file.exists() && file.delete();
    }

    public static void ensureDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Creates missing parents too; an existing folder is left as it is.
            new File(path).mkdirs();
        }
    }

    /** Where a downloaded file goes in the public save folder: the same name there. */
    public static String getSavePath(Context context, String filePath) {
        // Only the name of filePath is kept; for example, a file at .../cache/a.mp4 maps to the
        // default save folder plus /a.mp4.
        return new File(PrefHelper.getDefaultSavePath(context), new File(filePath).getName()).getAbsolutePath();
    }

    /** Adds an entry for the file to MediaStore, as a video or an audio by its name. */
    public static Uri insertMedia(Context context, String path) {
        if (MediaTypes.isAudio(path)) {
            return insertAudio(context, path, MediaTypes.getMimeType(path));
        }
        // Anything not audio goes to the video collection, with a wildcard type when the name is
        // not a known video kind.
        return insertVideo(context, path, MediaTypes.isVideo(path) ? MediaTypes.getMimeType(path) : "video/*");
    }

    public static Uri insertVideo(Context context, String path, String mimeType) {
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, path, mimeType);
    }

    public static Uri insertAudio(Context context, String path, String mimeType) {
        return insert(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MUSIC, path, mimeType);
    }

    private static Uri insert(Context context, Uri collection, String directory, String path, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        // A wildcard names only the collection; the entry gets the file's own type when it is known.
        String fileType = MediaTypes.getMimeType(path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType.endsWith("/*") && fileType != null ? fileType : mimeType);
        // For example, Movies/Tmate for videos and Music/Tmate for audio.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + File.separator + FOLDER_NAME);
        try {
            // Any failure from the resolver is printed and yields null.
            return context.getContentResolver().insert(collection, values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file path behind a file: or MediaStore content: uri; null when it has none. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A URI without a scheme is treated as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA column may be missing from the cursor; that case, no row, or a failed
                // query all give null.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** "0 B", "512 B", "1.50 KB", "2.25 MB" and so on. */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            // Negative sizes print as 0 B.
            return Math.max(size, 0) + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.ENGLISH, "%.2f %s", value, units[unit]);
    }

    /** The length a HEAD request reports for url; -1 when it reports none or fails. */
    public static long getRemoteFileLength(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(30_000);
            connection.setReadTimeout(30_000);
            // Any status outside 2xx, such as 404 or 301, counts as failure.
            if (connection.getResponseCode() / 100 != 2) {
                return -1;
            }
            // getContentLengthLong is -1 when the server sends no length.
            return connection.getContentLengthLong();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (connection != null) {
                // The connection is released on every outcome.
                connection.disconnect();
            }
        }
    }
}
