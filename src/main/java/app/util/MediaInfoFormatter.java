/*
 * Builds display strings for downloaded media. formatTaskLabel looks up a task in DownloadManager,
 * takes its MediaInfo and the first PostResultInfo for the task's link, and composes a label whose
 * layout depends on the media type: audio, image or video. The watermark helpers read the reserve2
 * field as a numeric flag and map it to a string resource, falling back to the reserve3 text.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.attrs.DownloadManager;
import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.tmate.downloader.nowatermark.tmate.R;

import java.util.List;
import java.util.Locale;

/**
 * 视频清晰度格式化工具
 */
public class MediaInfoFormatter {



    public static String formatTaskLabel(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return "";
        }
        // A missing task id, task or media yields "", so callers always receive a non-null label.
        DownloadTaskInfo info = DownloadManager.getInstance().getTaskInfo(taskId);
        if (info == null || info.getDownloadMedia() == null) {
            return "";
        }
        // Post results are looked up by the task's link URL, and only the first one provides the
        // title.
        List<PostResultInfo> postResults = DownloadManager.getInstance().findPostResults(info.getLinkUrl());
        if (postResults == null || postResults.isEmpty()) {
            return "";
        }
        PostResultInfo postResultInfo = postResults.get(0);
        MediaInfo mediaInfo = info.getDownloadMedia();
        // Audio is title and MIME type joined by a space; a missing part leaves an empty slot.
        if (mediaInfo.getMediaType() == MediaInfo.ONLY_AUDIO) {
            return String.format(Locale.ENGLISH,"%s %s",TextUtils.isEmpty(postResultInfo.getVideoTitle()) ? "" : postResultInfo.getVideoTitle(),
                    TextUtils.isEmpty(mediaInfo.getMimeType()) ? "" : mediaInfo.getMimeType());

        } else if (mediaInfo.getMediaType() == MediaInfo.ONLY_IMAGE) {
            String title = "";
            title += TextUtils.isEmpty(postResultInfo.getVideoTitle()) ? "" : postResultInfo.getVideoTitle();
            // For an image, the reserve3 label follows the title; without it, the title is replaced
            // by file size and MIME type.
            if (!TextUtils.isEmpty(mediaInfo.getReserve3())) { //已知字符串标签
                title += " " + mediaInfo.getReserve3();
            } else {
                // The else branch replaces the title instead of appending to it, so an image
                // without reserve3 loses its title.
                title = String.format(Locale.ENGLISH, "%s %s", FileUtils.formatFileSize(mediaInfo.getTotalSize()), mediaInfo.getMimeType());
            }
            return title;
        } else {
            String title = TextUtils.isEmpty(postResultInfo.getVideoTitle()) ? "" : postResultInfo.getVideoTitle();
            // Quality is appended directly with no separator, so a title "Clip" and quality "720p"
            // become "Clip720p".
            title += !TextUtils.isEmpty(mediaInfo.getQuality()) ? mediaInfo.getQuality() : "";

            // With width 1280, height 720 and 30 fps, the result is "Clip720p(1280x720) 30fps".
            // Both dimensions must be non-zero for the size to appear.
            if (mediaInfo.getVideoWidth() != 0 && mediaInfo.getVideoHeight() != 0 && mediaInfo.getFps() != 0) {
                title = String.format(Locale.ENGLISH, "%s(%sx%s) %dfps",
                        title, mediaInfo.getVideoWidth(), mediaInfo.getVideoHeight(), mediaInfo.getFps());
            } else if (mediaInfo.getFps() != 0) {
                // When only fps is known, the result is "Clip720p 30fps".
                title = String.format(Locale.ENGLISH, "%s %dfps",title, mediaInfo.getFps());
            } else if (mediaInfo.getVideoWidth() != 0 && mediaInfo.getVideoHeight() != 0) {
                // When only the size is known, the result is "Clip720p(1280x720)".
                title = String.format(Locale.ENGLISH, "%s(%sx%s)",
                        title, mediaInfo.getVideoWidth(), mediaInfo.getVideoHeight());
            } else {
                // With neither size nor fps, the MIME type follows after a space.
                title = String.format(Locale.ENGLISH,"%s %s",title, mediaInfo.getMimeType());
            }
            return title;
        }
    }

    public static int parseWatermarkFlag(Context context, MediaInfo mediaInfo) {
        // -1 means unknown. It is returned for a null argument, an empty reserve2 or a reserve2
        // that does not parse as an int.
        int hasWatermark = -1;
        if (context != null && mediaInfo != null) {
            String reserve2 = mediaInfo.getReserve2();
            if (!TextUtils.isEmpty(reserve2)) {
                try {
                    // reserve2 is expected to hold 0 for no watermark and 1 for a watermark, as
                    // getWatermarkLabel interprets it.
                    hasWatermark = Integer.parseInt(reserve2);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return hasWatermark;
    }

    public static String getWatermarkLabel(Context context, MediaInfo mediaInfo) {
        String wmStr = "";
        if (context != null && mediaInfo != null) {
            int hasWatermark = parseWatermarkFlag(context, mediaInfo);
            // For example, reserve2 "0" gives the no_watermark string, "1" gives has_watermark,
            // and "2" or an empty value falls through to reserve3.
            if (hasWatermark == 0) {
                wmStr = context.getString(R.string.no_watermark);
            } else if (hasWatermark == 1) {
                wmStr = context.getString(R.string.has_watermark);
            } else if (!TextUtils.isEmpty(mediaInfo.getReserve3())) {
                wmStr = mediaInfo.getReserve3();
            }
        }
        // The result is "" when context or mediaInfo is null, or when no flag and no reserve3 text
        // exist.
        return wmStr;
    }
}
