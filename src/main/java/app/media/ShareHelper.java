/*
 * Acts on saved posts and their downloads. Tasks are found by asking DownloadManager for each
 * media URL of a post, and those lists feed the player launch and deletion. Opening, sharing and
 * profile links all go out as intents through start, which adds a new-task flag for non-activity
 * contexts and only prints a missing handler. The list's sort choice lives in the shared
 * preferences file under KEY_POST_SORT.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.vd.BaseApplication;
import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.ui.VideoPlayActivity;
import com.google.gson.Gson;
import com.tmate.downloader.nowatermark.tmate.R;

import java.util.ArrayList;
import java.util.List;

import app.attrs.DownloadManager;
import app.util.ClipboardUtils;
import app.util.MediaTypes;
import app.util.PrefHelper;
import app.util.RateUsHelper;
import dialog.DialogHelper;
import provider.FileUriProvider;

/**
 * What a saved post offers: play, copy, open, share and delete, and the list's sort choice.
 */
public class ShareHelper {
    public static final String KEY_POST_SORT = "KEY_POST_SORT";
    /** Newest first, the order DownloadManager lists posts in. */
    public static final int DEFAULT_SORT = 2;
    /**
     * openUserProfile appends the user id straight after this prefix.
     */
    public static final String PROFILE_URL = "https://www.tiktok.com/@";

    /**
     * Told after a delete with the last post handled, or null when the list was empty.
     */
    public interface PostCallback {
        void onComplete(PostResultInfo result);
    }

    /** The sort choice of the download list, an index of PostSortFragment's items, kept across starts. */
    public static int getPostSort() {
        Context context = BaseApplication.getAppContext();
        // Falls back to DEFAULT_SORT until setPostSort has stored a value.
        return PrefHelper.getPrefs(context).getInt(KEY_POST_SORT, DEFAULT_SORT);
    }

    public static void setPostSort(int sort) {
        PrefHelper.setIntPref(BaseApplication.getAppContext(), KEY_POST_SORT, sort);
    }

    /** The download tasks of the post's media, in media order; media not downloaded are left out. */
    public static List<DownloadTaskInfo> getTasksForPost(PostResultInfo post) {
        List<DownloadTaskInfo> tasks = new ArrayList<>();
        // A null post, or a post without a media list, yields an empty list rather than null.
        if (post != null && post.getDownloadMedias() != null) {
            for (MediaInfo media : post.getDownloadMedias()) {
                tasks.addAll(getTasksForMedia(media));
            }
        }
        return tasks;
    }

    public static List<DownloadTaskInfo> getTasksForMedia(MediaInfo media) {
        List<DownloadTaskInfo> tasks = new ArrayList<>();
        // Looked up by the media's URL, so the list holds zero or one task.
        DownloadTaskInfo task = media == null ? null : DownloadManager.getInstance().getTaskInfo(media.getUrl());
        if (task != null) {
            tasks.add(task);
        }
        return tasks;
    }

    /** Plays the first video of the tasks, else the first file. */
    public static void openVideoPlayer(Activity activity, int requestCode, PostResultInfo post, List<DownloadTaskInfo> tasks) {
        if (activity == null || tasks == null || tasks.isEmpty()) {
            return;
        }
        // Starts from the first task so a post with only audio still plays something; for example,
        // tasks [audio, video] pick the video, while [audio] keeps the audio.
        DownloadTaskInfo task = tasks.get(0);
        for (DownloadTaskInfo candidate : tasks) {
            // A task without media gets -1, which matches neither video type.
            int type = candidate.getDownloadMedia() == null ? -1 : candidate.getDownloadMedia().getMediaType();
            if (type == MediaInfo.ONLY_VIDEO || type == MediaInfo.BOTH_AUDIO_VIDEO) {
                task = candidate;
                break;
            }
        }
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        // The player receives the chosen task as JSON and the post itself as extras.
        intent.putExtra("FILE_PATH", new Gson().toJson(task));
        intent.putExtra("KEY_INS_POST_REQUEST_RESULT", post);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void copyPostTags(Context context, PostResultInfo post) {
        ClipboardUtils.copyToClipboard(context, post.getTag());
    }

    public static void copyPostTitle(Context context, PostResultInfo post) {
        ClipboardUtils.copyToClipboard(context, post.getVideoTitle());
    }

    /**
     * Does nothing for an empty URL; otherwise the user picks the app that views it.
     */
    public static void openWithChooser(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        start(context, Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title));
    }

    public static void openFile(Context context, String title, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path becomes a content URI from FileUriProvider and the type is guessed from the
        // file name; the read-grant flag lets the chosen app open it.
        intent.setDataAndType(new FileUriProvider().getUri(context, path), MediaTypes.getMimeType(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, title));
    }

    public static void shareFile(Context context, String title, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MediaTypes.getMimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, new FileUriProvider().getUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, title));
    }

    public static void shareFiles(Context context, String title, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Empty paths are skipped; when none remain, no chooser is shown.
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                uris.add(new FileUriProvider().getUri(context, path));
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // One type must cover every file in the batch, so the wildcard is used rather than a type
        // per name.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, title));
    }

    public static void showDeleteDialog(Activity activity, PostResultInfo post, PostCallback callback) {
        List<PostResultInfo> posts = new ArrayList<>();
        // Wraps the single post so that one dialog and one callback path serve both cases.
        posts.add(post);
        showBatchDeleteDialog(activity, posts, callback);
    }

    /** Asks, then deletes the posts with their tasks and files, and calls back once. */
    public static void showBatchDeleteDialog(Activity activity, List<PostResultInfo> posts, PostCallback callback) {
        DialogHelper.showConfirmDialog(activity,
                activity.getString(R.string.prompt),
                activity.getString(R.string.menu_delete) + "?",
                activity.getString(R.string.ok),
                (dialog, which) -> {
                    // Tracks the last post deleted; an empty list leaves it null for the callback.
                    PostResultInfo last = null;
                    for (PostResultInfo post : posts) {
                        deletePost(post);
                        last = post;
                    }
                    if (callback != null) {
                        callback.onComplete(last);
                    }
                },
                activity.getString(R.string.cancel),
                null);
    }

    public static void deletePost(PostResultInfo post) {
        if (post == null) {
            return;
        }
        // Each download task of the post is cancelled and its file removed before the post record
        // itself is deleted.
        for (DownloadTaskInfo task : getTasksForPost(post)) {
            DownloadManager.getInstance().cancelAndDeleteTask(task);
        }
        DownloadManager.getInstance().deletePost(post);
    }

    /** Opens the user's page on the platform the post came from. */
    public static void openUserProfile(Activity activity, int platform, String userId) {
        // Only posts whose platform equals the converter's platform number, 5 after parsing, get a
        // profile page; any other platform or an empty id does nothing.
        if (activity == null || TextUtils.isEmpty(userId) || platform != Integer.parseInt(PostResultConverter.PLATFORM)) {
            return;
        }
        RateUsHelper.openUrl(activity, PROFILE_URL + userId);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With no app to handle the intent, the error is only printed, so the caller sees nothing
        // happen.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
