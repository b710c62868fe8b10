/*
 * Static helpers that clear, read and write the primary clip of the system clipboard through the
 * ClipboardManager service. Each one first checks for a null context and a missing service, and
 * then does nothing or returns an empty string.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {

    public static void clearClipboard(Context context) {
        if (context == null) {
            return;
        }
        // 获取剪贴板
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                // From API 28 the clip can be removed outright. On older versions it is
                // overwritten with empty text instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    clipboardManager.clearPrimaryClip();
                } else {
                    clipboardManager.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String readClipboardText(Context context) {
        if (context == null) {
            return "";
        }
        // 获取剪贴板
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Every return path yields a non-null string, with "" standing for no usable text.
        if (clipboardManager == null) return "";
        // 获取剪贴板数据
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        // With no clip, or a clip with no items, there is nothing to read.
        if (primaryClip == null || primaryClip.getItemCount() == 0) {
            return "";
        }
        // 获取剪贴板第一个条目
        ClipData.Item item = primaryClip.getItemAt(0);
        // 获取剪贴板类型
        ClipDescription description = primaryClip.getDescription();
        if (description == null) {
            return "";
        }
        // Only plain-text and HTML clips give text, and both branches return the first item's
        // getText. Other types, such as a URI-only clip, give "".
        if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // 处理文本数据
            return item != null && item.getText() != null ? item.getText().toString() : "";
        } else if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
            // 处理HTML文本数据
            return item != null && item.getText() != null ? item.getText().toString() : "";
        }
        return "";
    }

    /**
     * The clip is labelled "text" and replaces whatever the clipboard held. A null context or a
     * missing service leaves the clipboard untouched.
     */
    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        // 获取系统剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // 创建ClipData对象
        ClipData clip = ClipData.newPlainText("text", text);
        // 将ClipData对象添加到剪贴板中
        clipboard.setPrimaryClip(clip);
    }
}
