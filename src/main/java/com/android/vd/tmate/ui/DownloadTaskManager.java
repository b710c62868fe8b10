/*
 * Tracks downloads per post, grouping a post's media under its post URL in one static map that
 * every instance shares. enqueueTasks builds a group: media that are already downloaded go
 * straight to finishedTasks, and the rest are handed to DownloadManager with a listener that
 * reports progress and errors to the group's callback. Each completed download goes through
 * onTaskCompleted. On Android Q and later it first copies the file into MediaStore on a worker
 * thread, then hands off on the main thread to onFileDownloaded. onFileDownloaded moves the task
 * from pending to finished and counts it. When completedCount reaches totalCount, the post is
 * recorded and onCompleted fires. A group stays in the map until removeTaskGroup is called.
 */
package com.android.vd.tmate.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.vd.BaseApplication;
import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;

import app.attrs.DownloadManager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.ToastUtils;
import app.util.FileUtils;
import app.util.MediaTypes;
import app.util.SdkVersion;


public class DownloadTaskManager {
    /**
     * Keyed by getPostUrlField. Only single map calls are synchronized; the TaskGroup fields
     * inside are plain fields.
     */
    public static final Map<String, TaskGroup> tasks = Collections.synchronizedMap(new HashMap<String, TaskGroup>());

    public final Context context;

    public final Handler mainHandler;

    public DownloadTaskManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        context = BaseApplication.getAppContext();
    }

    /**
     * On Q and later, the task path is replaced only when the MediaStore copy returns a non-empty
     * path; otherwise the original path is kept. Before Q, the completion is handled directly on
     * the calling thread.
     */
    public final void onTaskCompleted(PostResultInfo postResult, TaskGroup taskGroup, BaseDownloadTask task) {
        if (taskGroup == null || task == null) {
            return;
        }

        if (SdkVersion.isAndroidQOrLater()) {
            new Thread(() -> {
                String filePath = copyToMediaStore(task);
                if (!TextUtils.isEmpty(filePath)) {
                    task.setPath(filePath);
                }
                // Hands the bookkeeping back to the main thread after the copy, so the group's
                // counters are updated there rather than on the worker thread.
                mainHandler.post(() -> {
                    notifyResult(postResult, taskGroup, task);
                });
            }).start();
        } else {
            onFileDownloaded(postResult, taskGroup, task);
        }
    }

    private void notifyResult(PostResultInfo postResult, TaskGroup taskGroup, BaseDownloadTask task) {
        onFileDownloaded(postResult, taskGroup, task);
    }

    /**
     * Returns "" for a null task or context, when no MediaStore entry is created, when the copy
     * reports no bytes, or on any Throwable. Otherwise it returns the real file path resolved from
     * the new Uri.
     */
    public final String copyToMediaStore(BaseDownloadTask task) {
        if (null == task || context == null) {
            return "";
        }
        String path = task.getPath();
        File src = new File(task.getPath());
        Uri dst = null;
        if (MediaTypes.isVideo(path)) {
            dst = FileUtils.insertVideo(context, path, "video/*");
        } else if (MediaTypes.isAudio(path)) {
            dst = FileUtils.insertAudio(context, path, "audio/*");
        }
        // Paths that are neither video nor audio, and audio whose insert returned null, are
        // inserted as video.
        if (dst == null) {
            dst = FileUtils.insertVideo(context, path, "video/*");
        }

        if (dst != null) {
            try {
                OutputStream os = context.getContentResolver().openOutputStream(dst);
                // A positive copyStream result is required. An empty source file therefore returns
                // "", even though a MediaStore entry was already inserted.
                if (FileUtils.copyStream(new FileInputStream(src), os) > 0) {
                    return FileUtils.getRealFilePath(context, dst);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Cancels and deletes each task in both lists of the post's group. The group itself stays in
     * the map; removeTaskGroup drops it.
     */
    public void deleteTasks(PostResultInfo postResult) {
        if (postResult == null) {
            return;
        }
        TaskGroup taskGroup = findTaskGroup(postResult);
        if (taskGroup != null) {
            if (taskGroup.pendingTasks != null) {
                for (DownloadTaskInfo taskInfo : taskGroup.pendingTasks) {
                    DownloadManager.getInstance().cancelAndDeleteTask(taskInfo);
                }
            }
            if (taskGroup.finishedTasks != null) {
                for (DownloadTaskInfo taskInfo : taskGroup.finishedTasks) {
                    DownloadManager.getInstance().cancelAndDeleteTask(taskInfo);
                }
            }
        }
    }

    /**
     * If a group exists for the post URL, only its callback is replaced and its pending list is
     * reused and enqueued again. If that list is null, as onFileDownloaded leaves it once every
     * download is done, a fresh group is built and replaces the old one.
     */
    public void enqueueTasks(final PostResultInfo postResult, TaskCallback callback) {
        if (postResult == null || postResult.getDownloadMedias() == null || postResult.getDownloadMedias().size() == 0) {
            return;
        }
        List<DownloadTaskInfo> infoList = null;
        List<MediaInfo> mediaInfoList = postResult.getDownloadMedias();

        TaskGroup taskGroup = tasks.get(postResult.getPostUrlField());
        if (taskGroup != null) {
            taskGroup.callback = callback;
            infoList = taskGroup.pendingTasks;
        }

        if (infoList == null) {
            infoList = new ArrayList<DownloadTaskInfo>();
            taskGroup = new TaskGroup();
            taskGroup.postResult = postResult;
            // totalCount counts every media item, including ones already downloaded. For example,
            // 4 media with 1 already downloaded start at completedCount 1, and the rest become
            // pending.
            taskGroup.totalCount = mediaInfoList.size();
            taskGroup.callback = callback;

            for (int i = 0; i < mediaInfoList.size(); i++) {
                DownloadTaskInfo taskInfo = new DownloadTaskInfo();
                taskInfo.setDownloadMedia(mediaInfoList.get(i));
                taskInfo.setLinkUrl(postResult.getPostUrlField());
                if (DownloadManager.getInstance().isDownloaded(mediaInfoList.get(i))) {
                    if (taskGroup.finishedTasks == null) {
                        taskGroup.finishedTasks = new ArrayList<DownloadTaskInfo>();
                    }
                    taskGroup.finishedTasks.add(taskInfo);
                    taskGroup.completedCount++;
                    continue;
                }
                infoList.add(taskInfo);
            }

            taskGroup.pendingTasks = infoList;
            tasks.put(postResult.getPostUrlField(), taskGroup);
        }

        // For example, 3 media all downloaded earlier give 3 == 3. The post is recorded and
        // onCompleted fires at once, and nothing is enqueued.
        if (taskGroup.completedCount == taskGroup.totalCount) {
            // 以前下载完成，直接添加记录
            DownloadManager.getInstance().addPostResult(postResult);
            if (taskGroup.callback != null) {
                taskGroup.callback.onCompleted(postResult, taskGroup.finishedTasks);
            }
            return;
        }

        // The listener captures this final copy, because taskGroup is reassigned above.
        final TaskGroup finalGroup = taskGroup;
        DownloadManager.getInstance().enqueueTasks(infoList, new FileDownloadListener() {

            @Override
            public void completed(BaseDownloadTask task) {
                onTaskCompleted(postResult, finalGroup, task);
            }

            // Warn, paused and pending events change no group state.
            @Override
            public void warn(BaseDownloadTask task) {
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Overall percent is the finished files' share plus the current file's share. For
                // example, 1 of 4 done and 50 of 200 bytes gives (0.25 + 0.25 / 4) * 100 = 31.25,
                // sent as 31. An unknown total (0 or -1) adds nothing for the current file.
                float progress = (finalGroup.completedCount * 1.0f / finalGroup.totalCount + (totalBytes > 0 ? soFarBytes * 1.0f / totalBytes : 0) / finalGroup.totalCount) * 100;
                if (finalGroup.callback != null) {
                    finalGroup.callback.onProgress(postResult, (int) progress);
                }
                // The unrounded value is stored, so the group keeps 31.25 while the callback got
                // 31. totalCount is at least 1 because empty media lists return early, so the
                // division is defined.
                finalGroup.progress = progress;
            }

            @Override
            public void error(BaseDownloadTask task, Throwable exception) {
                // The error is reported and stored, but completedCount is unchanged and the group
                // stays in the map. Only out-of-space exceptions show a toast.
                if (finalGroup.callback != null) {
                    finalGroup.callback.onError(postResult, exception);
                }
                finalGroup.error = exception;
                exception.printStackTrace();
                if (exception instanceof FileDownloadOutOfSpaceException) {
                    ToastUtils.showToastMessage(context, exception.getMessage());
                }
            }
        });
    }

    /**
     * postResult is read without a null check, so callers must pass non-null. An empty post URL
     * returns null.
     */
    public TaskGroup findTaskGroup(PostResultInfo postResult) {
        if (TextUtils.isEmpty(postResult.getPostUrlField())) {
            return null;
        }
        return tasks.get(postResult.getPostUrlField());
    }

    /**
     * completedCount rises even when no pending entry matches the task's URL. The first pending
     * entry whose media URL equals the task URL gets the task's path as its save path; on Q that
     * is the MediaStore path when the copy succeeded. Only a matched entry moves to finishedTasks
     * and is added to DownloadManager. Example: total 4, 1 finished earlier, three completions
     * make 4 == 4 and fire onCompleted.
     */
    public final void onFileDownloaded(PostResultInfo postResult, TaskGroup taskGroup, BaseDownloadTask task) {
        if (taskGroup == null || task == null || postResult == null) {
            return;
        }
        DownloadTaskInfo taskInfo = null;
        taskGroup.completedCount++;
        List<DownloadTaskInfo> pendingTasks = taskGroup.pendingTasks;
        if (pendingTasks != null) {
            Iterator<DownloadTaskInfo> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTaskInfo tempInfo = iterator.next();
                if (task.getUrl().equals(tempInfo.getDownloadMedia().getUrl())) {
                    tempInfo.setSavePath(task.getPath());
                    taskInfo = tempInfo;
                    break;
                }
            }

            if (taskInfo != null) {
                taskGroup.pendingTasks.remove(taskInfo);
            }
            // A pending list emptied here becomes null, which enqueueTasks reads as a cue to
            // rebuild the group.
            if (taskGroup.pendingTasks.isEmpty()) {
                taskGroup.pendingTasks = null;
            }
        }

        if (taskGroup.finishedTasks == null) {
            taskGroup.finishedTasks = new ArrayList<DownloadTaskInfo>();
        }

        if (taskInfo != null) {
            taskGroup.finishedTasks.add(taskInfo);
            DownloadManager.getInstance().addTask(taskInfo);
        }
        if (taskGroup.completedCount == taskGroup.totalCount) {
            DownloadManager.getInstance().addPostResult(postResult);
            if (taskGroup.callback != null) {
                taskGroup.callback.onCompleted(postResult, taskGroup.finishedTasks);
            }
        }
    }

    /**
     * After removal, the next enqueueTasks for the same URL builds a new group, rechecking which
     * media are already downloaded.
     */
    public void removeTaskGroup(PostResultInfo postResult) {
        if (postResult == null || TextUtils.isEmpty(postResult.getPostUrlField())) {
            return;
        }
        tasks.remove(postResult.getPostUrlField());
    }

    /**
     * Only replaces the callback of an existing group. A post with no media returns early even if
     * a group exists.
     */
    public void setCallback(PostResultInfo postResult, TaskCallback callback) {
        if (postResult == null || postResult.getDownloadMedias() == null || postResult.getDownloadMedias().size() == 0) {
            return;
        }
        TaskGroup group = findTaskGroup(postResult);
        if (group != null) {
            group.callback = callback;
        }
    }

    /**
     * onProgress gets a whole percent from 0 to 100. onCompleted gets finishedTasks, which
     * includes media that were downloaded earlier. onError fires per failed task without ending
     * the group.
     */
    public interface TaskCallback {
        void onProgress(PostResultInfo finalPostResult, int progress);

        void onCompleted(PostResultInfo finalPostResult, List<DownloadTaskInfo> list);

        void onError(PostResultInfo finalPostResult, Throwable exception);
    }

    /**
     * Holds the state of one post's downloads. error and progress keep the last reported values.
     */
    public static class TaskGroup {
        public PostResultInfo postResult;
        public int completedCount;
        public int totalCount;
        public List<DownloadTaskInfo> finishedTasks;
        public List<DownloadTaskInfo> pendingTasks;
        public TaskCallback callback;
        public Throwable error;
        public float progress;
    }
}
