/*
 * Turns a file path into a content uri under the authority "package name + .fileprovider".
 * FileProvider requires that authority to match the provider's declared one, and getUriForFile
 * throws IllegalArgumentException for a file outside its configured paths.
 */
package provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands saved files to other apps as content uris.
 */
public class FileUriProvider extends FileProvider {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, getAuthority(context), new File(path));
    }
}
