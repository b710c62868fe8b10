/*
 * Turns a duration in milliseconds into a clock-style string whose layout depends on the length:
 * under a minute, under an hour, under ten hours, or longer. formatDurationString parses a
 * millisecond string and hands it to formatDuration.
 */
package app.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 视频时长格式化工具
 */
public class DurationFormatter {

    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds before being split into hours, minutes and
        // seconds.
        int totalSeconds = (int) (duration / 1000);

        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        // 如果时分秒都为0,则将秒赋值为1
        if (hours == 0 && minutes == 0 && seconds == 0) seconds = 1;
        // 45000 ms gives "0:45".
        if (duration < 60000) {
            return String.format(Locale.ENGLISH, "0:%02d", seconds);
        } else if (duration >= 60000 && duration < 600000) {
            // 75000 ms is 75 s, which gives "01:15".
            return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        } else if (duration >= 600000 && duration < 3600000) {
            return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        } else if (duration >= 3600000 && duration < 36000000) {
            // 3723000 ms is 3723 s, which gives "1:02:03" with an unpadded hour.
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        } else if (duration >= 36000000) {
            // Ten hours or more pads the hour to at least two digits, for example "10:00:00".
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static String formatDurationString(String duration) {
        // Empty, null or non-numeric input yields "", and parse errors are printed.
        if (TextUtils.isEmpty(duration)) {
            return "";
        }
        try {
            long durationMs = Long.parseLong(duration);
            return formatDuration(durationMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
