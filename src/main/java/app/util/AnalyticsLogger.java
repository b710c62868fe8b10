package app.util;

import android.content.Context;
import android.os.Bundle;

import tracker.TrackerManager;

/**
 * Reports a "select_content" event with its content type and item id to the analytics tracker.
 */
public class AnalyticsLogger {
    public static void logSelectContent(Context context, String contentType, String itemId) {
        Bundle params = new Bundle();
        params.putString("content_type", contentType);
        params.putString("item_id", itemId);
        TrackerManager.getInstance().logEvent("select_content", params);
    }
}
