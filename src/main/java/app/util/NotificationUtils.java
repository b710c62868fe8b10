/*
 * Creates and deletes notification channels through the NotificationManager system service. Both
 * operations stop when the service is missing and do nothing below API 26, where channels do not
 * exist.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

public class NotificationUtils {

    public static void createNotificationChannel(String channelId, String channelName, Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels created here always use IMPORTANCE_LOW, whatever the caller passes.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static void deleteNotificationChannel(String channelId, Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

    @Nullable
    public static NotificationManager getNotificationManager(Context context) {
        // Returns null when the service cannot be obtained, which is why both callers check for
        // null first.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
