/*
 * Runs the app's media downloads on the FileDownloader library and keeps each download's
 * DownloadTaskInfo record in step with the library's callbacks. Records are held in memory, keyed
 * by media URL, and saved to a Room database. Each callback passes through updateStatus and
 * updateProgress, which change the matching record, queue a database write on the executor and
 * tell registered TaskListeners. Post results are kept in a second map keyed by id; each starts
 * under a time-based key that is swapped for the database id once the row is inserted. init must
 * run before any download starts, because the callbacks use notifier, and init also queues
 * loadFromDatabase unless isLoaded is already set.
 */
package app.attrs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Room;

import com.android.vd.BaseApplication;
import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.dao.AppDatabase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tmate.downloader.nowatermark.tmate.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.notify.NotifyHelper;
import app.notify.NotifyItem;
import app.util.AnalyticsLogger;
import app.util.FileUtils;
import app.util.MediaScanHelper;
import app.util.NotificationUtils;
import app.util.PrefHelper;
import app.util.SdkVersion;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import app.notify.NotifyCache;

/**
 * Every callback below ignores tasks whose getListener() is not this manager, so tasks started with another
 * listener never touch this state.
 */
public class DownloadManager extends FileDownloadListener {

    /**
     * Callbacks look up records with task.getUrl(), so a FileDownloader task must be created with
     * the same string as getDownloadMedia().getUrl(), or its updates find no record and are
     * dropped.
     */
    public final Map<String, DownloadTaskInfo> downloadTasks = Collections.synchronizedMap(new HashMap<>());
    /**
     * The synchronized wrapper does not lock iteration, so every loop over this list holds its
     * lock; a listener must not add or remove listeners inside its own callback, because the
     * for-each loop would then throw ConcurrentModificationException.
     */
    public final List<TaskListener> listeners = Collections.synchronizedList(new ArrayList<>());
    public final List<TaskListListener> listListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Assigned in init rather than the constructor, so it is null until init runs.
     */
    public NotifyHelper notifier;
    /**
     * Holds the FileDownloader task for each media URL, filled by enqueueTasks; cancelTask reads
     * it to stop a running download.
     */
    public final Map<String, BaseDownloadTask> activeTasks = Collections.synchronizedMap(new HashMap<>());
    /**
     * A key is first a millisecond timestamp from addPostResult; savePostResult later moves the
     * entry under the id the database generated.
     */
    public final Map<Long, PostResultInfo> postResults = Collections.synchronizedMap(new HashMap<>());
    /**
     * With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor never grows past its 3 core
     * threads. Every database helper locks on this manager, so writes never overlap, but they can
     * run in a different order from the one they were queued in.
     */
    public final ThreadPoolExecutor executor;
    public final NotifyCache<NotifyItem> notifyItems = new NotifyCache<>();
    public final AppDatabase database;
    /**
     * volatile, so threads that read the flag see the value set on the executor thread at the end
     * of loadFromDatabase.
     */
    public volatile boolean isLoaded = false;

    public DownloadManager() {
        executor = new ThreadPoolExecutor(3, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        database = Room.databaseBuilder(BaseApplication.getAppContext(), AppDatabase.class, "download").build();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM runs class initialization once, on the first getInstance call, so the single
     * instance is built lazily and without extra locking.
     */
    public static final class SingletonHolder {
        public static final DownloadManager INSTANCE = new DownloadManager();
    }

    public void init() {
        notifier = new NotifyHelper(CHANNEL_ID, CHANNEL_NAME);
        NotificationUtils.createNotificationChannel(CHANNEL_ID, CHANNEL_NAME, BaseApplication.getAppContext());
        if(!isLoaded) {
            // Loading is asynchronous, so callers should wait for isLoaded or onTaskListChanged
            // before they trust the maps.
            executor.execute(this::loadFromDatabase);
        }
    }

    /**
     * Returns true only when a record exists for the URL and a file exists at its save path; a
     * record whose file was removed outside the app counts as not downloaded.
     */
    public boolean isDownloaded(MediaInfo mediaInfo) {
        if(mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getUrl())) {
            DownloadTaskInfo downloadTaskInfo = getTaskInfo(mediaInfo.getUrl());
            if(downloadTaskInfo != null) {
                if (new File(downloadTaskInfo.getSavePath()).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface TaskListener {
        void onTaskChanged(DownloadTaskInfo task);

        void onTaskStatusChanged(DownloadTaskInfo task);
    }

    public interface TaskListListener {
        void onTaskListChanged();
    }

    /**
     * Listeners run on the caller's thread; enqueueTasks calls this from whatever thread started
     * the downloads.
     */
    public void notifyListeners(DownloadTaskInfo task) {
        synchronized (listeners) {
            for (TaskListener listener : listeners) {
                listener.onTaskChanged(task);
            }
        }
    }

    public final void notifyListListeners() {
        synchronized (listListeners) {
            for (TaskListListener listener : listListeners) {
                listener.onTaskListChanged();
            }
        }
    }

    /**
     * A totalBytes of 0 keeps the stored total; callers first pass the value through
     * computeTotalBytes, so an unknown size of -1 is replaced by the media's known size before it
     * gets here.
     */
    public final void updateProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        DownloadTaskInfo taskInfo = downloadTasks.get(task.getUrl());
        if (taskInfo == null) return;
        taskInfo.setHaveDownloadSize(soFarBytes);
        // only update when totalBytes is valid
        if (totalBytes != 0) {
            taskInfo.setMediaTotalSize(totalBytes);
        }
        persistTask(taskInfo);
    }

    /**
     * Error text is picked in order: a mapped HTTP description, then the exception message, then
     * "". For example, an HTTP 410 gives the string resource; an HTTP 404 maps to "", so
     * e.getMessage() is stored; a null e gives "".
     */
    public final void updateStatus(BaseDownloadTask task, int status, Throwable e) {
        DownloadTaskInfo taskInfo = downloadTasks.get(task.getUrl());
        if (taskInfo == null) return;
        taskInfo.setDownloadState(status);
        String desc = "";
        if (e instanceof FileDownloadHttpException) {
            desc = getErrorDescription(((FileDownloadHttpException) e).getCode());
        }
        taskInfo.setExceptionMessage(TextUtils.isEmpty(desc) ? (e != null ? e.getMessage() : "") : desc);
        if(status == FileDownloadStatus.completed) {
            // Only completed downloads trigger a media scan of the save path, so the file shows up
            // in other apps.
            MediaScanHelper.scanFile(BaseApplication.getAppContext(), taskInfo.getSavePath());
        }
        persistTask(taskInfo);
        // Listeners are told after the write is queued but possibly before it runs, and they run
        // on the library's callback thread.
        synchronized (listeners) {
            for (TaskListener listener : listeners) {
                listener.onTaskStatusChanged(taskInfo);
            }
        }
    }

    public final void persistTask(DownloadTaskInfo taskInfo) {
        // The write runs later on the executor and stores whatever fields the shared record holds
        // at that moment, not a snapshot.
        executor.execute(() -> updateTask(taskInfo));
    }

    @Override
    public void blockComplete(BaseDownloadTask task) throws Throwable {
        if (task.getListener() != this) return;
        // Reports the status the task has at this point, before completed fires.
        updateStatus(task, task.getStatus(), null);
    }

    @Override
    public void completed(BaseDownloadTask task) {
        if (task.getListener() != this) return;
        if(SdkVersion.useMediaStore()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Context context = BaseApplication.getAppContext();
                    String taskFilePath = task.getPath();
                    Uri uri = FileUtils.insertMedia(context, FileUtils.getSavePath(context, taskFilePath));
                    if(uri != null) {
                        long result = 0;
                        try {
                            // A positive byte count is taken as a successful copy; only then is
                            // the source file deleted, so a failed copy leaves the download in
                            // place.
                            result = FileUtils.copyStream(new FileInputStream(new File(taskFilePath)), context.getContentResolver().openOutputStream(uri));
                            if (result > 0) {
                                FileUtils.deleteFile(taskFilePath);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        DownloadTaskInfo taskInfo = downloadTasks.get(task.getUrl());
                        // If cancelTask removed the record in the meantime, this returns before
                        // onDownloadFinished, so the task gets no notification, analytics event or
                        // status update.
                        if (taskInfo == null) return;
                        if (result > 0) {
                            // Set before onDownloadFinished, so its updateStatus call persists the
                            // new path and the media scan uses it.
                            taskInfo.setSavePath(FileUtils.getRealFilePath(context, uri));
                            taskInfo.setReserve2(uri.toString());
                        }
                    }
                    onDownloadFinished(task);
                }
            }).start();
        }else {
            onDownloadFinished(task);
        }
    }

    /**
     * The notification is updated before updateStatus, and updateStatus persists the record and
     * scans the file.
     */
    public final void onDownloadFinished(BaseDownloadTask task) {
        addBackgroundNotification(task);
        notifier.updateNotification(task);
        AnalyticsLogger.logSelectContent(BaseApplication.getAppContext(), "download", "tt_down_success");
        updateStatus(task, task.getStatus(), null);
    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        if (task.getListener() != this) return;
        // Called once the library is connected; the status change is the only effect.
        updateStatus(task, task.getStatus(), null);
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if (task.getListener() != this) return;
        // The notification is added only when the app is in the background and the task has none
        // yet; the exception is recorded in full before updateStatus turns it into the stored
        // message.
        addBackgroundNotification(task);
        notifier.updateNotification(task);

        // log real error
        AnalyticsLogger.logSelectContent(BaseApplication.getAppContext(), "download", "tt_down_error");
        FirebaseCrashlytics.getInstance().recordException(e);

        updateStatus(task, task.getStatus(), e);
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (task.getListener() != this) return;
        addBackgroundNotification(task);
        // Done before updateProgress, so a paused task with an unknown total still keeps a usable
        // size.
        totalBytes = computeTotalBytes(task, totalBytes);
        notifier.updateNotification(task);
        updateStatus(task, task.getStatus(), null);
        updateProgress(task, soFarBytes, totalBytes);
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (task.getListener() != this) return;
        // Unlike addBackgroundNotification, this adds an item without first checking whether the
        // task already has one.
        if (!BaseApplication.isAppForeground()) {
            notifier.addItem(task);
            notifier.syncState(task);
        }
        totalBytes = computeTotalBytes(task, totalBytes);
        updateStatus(task, task.getStatus(), null);
        updateProgress(task, soFarBytes, totalBytes);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (task.getListener() != this) return;
        addBackgroundNotification(task);
        updateStatus(task, task.getStatus(), null);
        totalBytes = computeTotalBytes(task, totalBytes);
        // Gets the fallback total, so the notification can show a percentage even when the server
        // sends no length.
        notifier.onProgress(task, soFarBytes, totalBytes);
        updateProgress(task, soFarBytes, totalBytes);
    }

    @Override
    public void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
        // super runs before the listener check, so it runs even for tasks that belong to another
        // listener.
        super.retry(task, e, retryingTimes, soFarBytes);
        if (task.getListener() != this) return;
        addBackgroundNotification(task);
        notifier.syncState(task);
        AnalyticsLogger.logSelectContent(BaseApplication.getAppContext(), "download", "tt_down_retry");
        FirebaseCrashlytics.getInstance().recordException(e);
        // Passing e stores the retry cause as the record's message while the task keeps running.
        updateStatus(task, task.getStatus(), e);
    }

    @Override
    public void started(BaseDownloadTask task) {
        if (task.getListener() != this) return;
        addBackgroundNotification(task);
        notifier.syncState(task);
        updateStatus(task, task.getStatus(), null);
    }

    @Override
    public void warn(BaseDownloadTask task) {
        if (task.getListener() != this) return;
        AnalyticsLogger.logSelectContent(BaseApplication.getAppContext(), "download", "tt_down_warn");
        // getErrorCause may be null for a warning, so it is recorded only when present.
        if (task.getErrorCause() != null) {
            FirebaseCrashlytics.getInstance().recordException(task.getErrorCause());
        }
        updateStatus(task, task.getStatus(), null);
    }

    /**
     * Returns how many tasks were queued; null entries and entries without media are skipped.
     * Callbacks reach this manager's state only when listener is this manager. A record with a
     * save path reuses it, so its download goes back to the same file; an empty path gets a new
     * one and a new creation time.
     */
    public int enqueueTasks(List<DownloadTaskInfo> tasks, FileDownloadListener listener) {
        if(tasks == null) return 0;
        FileDownloadQueueSet queue = new FileDownloadQueueSet(listener);
        List<BaseDownloadTask> taskList = new ArrayList<>();
        int count = 0;
        for(DownloadTaskInfo task : tasks) {
            if(task == null || task.getDownloadMedia() == null) continue;
            String savePath = task.getSavePath();
            if(TextUtils.isEmpty(task.getSavePath())) {
                savePath = generateFilePath(task);
                // 开始下载时修改时间
                task.setTaskCreateTimeStamp(System.currentTimeMillis());
            }
            BaseDownloadTask downloadTask = FileDownloader.getImpl()
                    .create(task.getDownloadMedia().getUrl())
                    .setPath(savePath);
            task.setDownloadTaskId(downloadTask.getId());
            task.setSavePath(savePath);
            // Set on each task and again on the queue below; both use 5 retries.
            downloadTask.setAutoRetryTimes(5);
            taskList.add(downloadTask);
            activeTasks.put(task.getDownloadMedia().getUrl(), downloadTask);
            // addTask replaces any record already held for the same URL, so enqueuing a URL again
            // overwrites its earlier record.
            addTask(task);
            notifyListeners(task);
            count++;
        }
        queue.setCallbackProgressTimes(500);
        // Together with the 500-callback limit above, this caps how often progress, and with it
        // the database writes, can fire.
        queue.setCallbackProgressMinInterval(500);
        queue.setAutoRetryTimes(5);
        // downloadTogether runs the tasks in parallel; the queue starts even when the list is
        // empty.
        queue.downloadTogether(taskList);
        queue.start();
        return count;
    }

    public void addTask(DownloadTaskInfo taskInfo) {
        if (taskInfo == null || taskInfo.getDownloadMedia() == null) return;
        executor.execute(() -> saveTask(taskInfo));
        // The insert is queued before the map entry is added, so another thread can briefly miss
        // the new record.
        downloadTasks.put(taskInfo.getDownloadMedia().getUrl(), taskInfo);
    }

    public void addPostResult(PostResultInfo postResult) {
        if (postResult == null) return;
        // Looks up an earlier result stored under the same id.
        PostResultInfo oldResult = postResults.get(postResult.getResultId());
        // Copied before the merge so that, after setDownloadMedias below, the kept and stored
        // result lists only the media passed in here.
        List<MediaInfo> newList = new ArrayList<>(postResult.getDownloadMedias());
        if (oldResult != null) {
            postResult.getDownloadMedias().addAll(oldResult.getDownloadMedias());
        }
        // 重新设置id
        long tempId = System.currentTimeMillis();
        // The key is the current millisecond, so two calls in the same millisecond share one key
        // and the later result replaces the earlier one in the map.
        postResult.setResultId(tempId);
        postResults.put(tempId, postResult);
        postResult.setDownloadMedias(newList);
        // Queued last, so the save sees the id, the map entry and the list set above.
        executor.execute(() -> savePostResult(postResult, tempId));
    }

    /**
     * Errors are logged and reported, not rethrown, so the executor thread survives and the caller
     * never learns of the failure; the other database helpers below do the same.
     */
    private void saveTask(DownloadTaskInfo taskInfo) {
        synchronized (this) {
            try {
                database.downloadTaskDao().insert(taskInfo);
            } catch (Throwable e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private void savePostResult(PostResultInfo postResult, long tempId) {
        synchronized (this) {
            try {
                // Room 插入时，将ID置为0，id设置为自增生成
                postResult.setResultId(0L);
                database.postResultDao().insertPostResult(postResult);
                // The generated id is read back by post URL and request timestamp, so it relies on
                // that pair being unique among stored results.
                long id = database.postResultDao().findIdByUrlAndTime(postResult.getPostUrl(), postResult.getRequestTimeStamp());
                postResult.setResultId(id);
                // The entry is moved only when the ids differ; from then on it is found under the
                // database id.
                if(tempId != id) {
                    postResults.remove(tempId);
                    postResults.put(id, postResult);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public void cancelAndDeleteTask(DownloadTaskInfo task) {
        cancelTask(task, true);
    }

    /**
     * Deletes the file at both the running task's path and the stored save path, plus each path
     * passed through getTempPath, since the two can differ.
     */
    public void cancelTask(DownloadTaskInfo task, boolean deleteFile) {
        if (task == null || task.getDownloadMedia() == null) return;
        // Records loaded from the database have no running task here, so only their files and rows
        // are removed.
        BaseDownloadTask runningTask = activeTasks.get(task.getDownloadMedia().getUrl());
        if (runningTask != null) {
            runningTask.cancel();
            if(deleteFile) {
                FileUtils.deleteFile(runningTask.getTargetFilePath());
                FileUtils.deleteFile(FileDownloadUtils.getTempPath(runningTask.getTargetFilePath()));
            }
            // The notification is refreshed after cancel, so it shows the cancelled state.
            notifier.updateNotification(runningTask);
        }
        // Once the record is removed, any later callbacks for this URL find no record and change
        // nothing.
        downloadTasks.remove(task.getDownloadMedia().getUrl());
        executor.execute(() -> deleteTask(task));
        if(deleteFile) {
            FileUtils.deleteFile(task.getSavePath());
            FileUtils.deleteFile(FileDownloadUtils.getTempPath(task.getSavePath()));
        }
    }

    /**
     * Removes the entry under the result's current id, so the result must carry the key its map
     * entry uses.
     */
    public void deletePost(PostResultInfo postResult) {
        if (postResult == null) return;
        postResults.remove(postResult.getResultId());
        executor.execute(() -> deletePostResult(postResult));
    }

    private void deleteTask(DownloadTaskInfo task) {
        synchronized (this) {
            try {
                database.downloadTaskDao().delete(task);
            } catch (Throwable e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private void deletePostResult(PostResultInfo postResult) {
        synchronized (this) {
            try {
                database.postResultDao().deletePostResult(postResult);
            } catch (Throwable e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private void updateTask(DownloadTaskInfo taskInfo) {
        synchronized (this) {
            try {
                database.downloadTaskDao().update(taskInfo);
            } catch (Throwable e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public void deleteNotificationChannel() {
        // Cancels the cached notification items before the channel is deleted.
        notifyItems.cancelAll();
        NotificationUtils.deleteNotificationChannel(CHANNEL_ID, BaseApplication.getAppContext());
    }

    // adds a notification for the task while the app is in the background
    public final void addBackgroundNotification(@NonNull BaseDownloadTask task) {
        // The contains check on the task id keeps a task from getting a second notification item.
        if (!BaseApplication.isAppForeground() && !notifyItems.contains(task.getId())) {
            notifier.addItem(task);
        }
    }

    /**
     * A size of 0 or less means unknown and is replaced by the stored media size; for example, -1
     * with a stored size of 5000000 gives 5000000.
     */
    public final int computeTotalBytes(@NonNull BaseDownloadTask task, int totalBytes) {
        return totalBytes <= 0 ? (int) getTotalSizeByUrl(task.getUrl()) : totalBytes;
    }

    public final long getTotalSizeByUrl(String url) {
        DownloadTaskInfo taskInfo = downloadTasks.get(url);
        // Gives 0 when there is no record or no media; updateProgress treats 0 as unknown and
        // keeps the stored total.
        if (taskInfo == null || taskInfo.getDownloadMedia() == null) return 0L;
        return taskInfo.getDownloadMedia().getTotalSize();
    }

    public DownloadTaskInfo getTaskInfo(String url) {
        return downloadTasks.get(url);
    }

    /**
     * Only 410 has its own text; every other code gives "", so updateStatus falls back to the
     * exception message.
     */
    public final String getErrorDescription(int status) {
        int resid = 0;
        switch (status) {
            case 410:
                resid = R.string.http_410_desc;
                break;
        }
        return resid != 0 ? BaseApplication.getAppContext().getString(resid) : "";
    }

    public NotifyCache<NotifyItem> getNotifyItems() {
        return notifyItems;
    }

    // 根据原贴链接查找资源链接
    public List<PostResultInfo> findPostResults(String postUrl) {
        List<PostResultInfo> postResultArrayList = new ArrayList<>();
        synchronized (postResults) {
            for (Map.Entry<Long, PostResultInfo> entry : postResults.entrySet()) {
                if (entry.getValue().getPostUrl().equalsIgnoreCase(postUrl)) {
                    postResultArrayList.add(entry.getValue());
                }
            }
        }
        return postResultArrayList;
    }

    public List<PostResultInfo> getSortedPostResults() {
        // Sorts a copy, so the map is not locked while sorting and later changes don't affect the
        // returned list.
        List<PostResultInfo> postResultList = new ArrayList<>(postResults.values());
        Collections.sort(postResultList, (v1, v2) -> compareByTime(v1, v2));
        return postResultList;
    }

    // newest request first
    public static int compareByTime(PostResultInfo rv1, PostResultInfo rv2) {
        if(rv1 == null && rv2 == null) {
            return 0;
        }
        if(rv1 == null) {
            return -1;
        }
        if(rv2 == null) {
            return 1;
        }
        return Long.compare(rv2.getRequestTimeStamp(), rv1.getRequestTimeStamp());
    }

    /**
     * States outside the listed set, such as completed or paused, are kept as stored. A put here
     * replaces any record enqueued for the same URL before loading finished. Listeners are told,
     * and isLoaded is set, even when loading fails.
     */
    private void loadFromDatabase() {
        try {
            List<DownloadTaskInfo> tasks = database.downloadTaskDao().getAll();
            for(DownloadTaskInfo task : tasks) {
                int taskState = task.getDownloadState();
                // unfinished tasks from a previous run are restored as paused
                if(taskState == FileDownloadStatus.started
                        || taskState == FileDownloadStatus.progress
                        || taskState == FileDownloadStatus.connected
                        || taskState == FileDownloadStatus.pending
                        || taskState == FileDownloadStatus.warn
                        || taskState == FileDownloadStatus.retry
                        || taskState == FileDownloadStatus.error
                        || taskState == FileDownloadStatus.INVALID_STATUS) {
                    taskState = FileDownloadStatus.paused;
                }
                task.setDownloadState(taskState);
                downloadTasks.put(task.getDownloadMedia().getUrl(), task);
            }
            List<PostResultInfo> results = database.postResultDao().getAllPostResults();
            for(PostResultInfo result : results) {
                postResults.put(result.getResultId(), result);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        notifyListListeners();
        isLoaded = true;
    }

    public final String generateFilePath(DownloadTaskInfo task) {
        String prefPath = PrefHelper.getSavePathPref(BaseApplication.getAppContext());
        // When the cache directory is used, the file is later moved out by the MediaStore copy in
        // completed.
        if(SdkVersion.useCacheDir()) {
            prefPath = BaseApplication.getAppContext().getCacheDir().getAbsolutePath();
        }
        FileUtils.ensureDirectory(prefPath);
        // The file name is the directory, a fixed prefix, an underscore, a timestamp in the form
        // yyyy-MM-dd HHmmssSSS and an extension chosen by media type: mp3 for audio, jpg for
        // images, mp4 for video or any other type. Two calls in the same millisecond give the same
        // path.
        int mediaType = task.getDownloadMedia().getMediaType();
        if(mediaType == MediaInfo.ONLY_AUDIO) {
            return String.format("%s%s%s_%s.%s", prefPath, File.separator
                    , "Tmate", formatTimestamp(), "mp3");
        }else if(mediaType == MediaInfo.ONLY_VIDEO) {
            return String.format("%s%s%s_%s.%s", prefPath, File.separator
                    , "Tmate", formatTimestamp(), "mp4");
        }else if(mediaType == MediaInfo.ONLY_IMAGE) {
            return String.format("%s%s%s_%s.%s", prefPath, File.separator
                    , "Tmate", formatTimestamp(), "jpg");
        }else {
            // default
            return String.format("%s%s%s_%s.%s", prefPath, File.separator
                    , "Tmate", formatTimestamp(), "mp4");
        }
    }

    public final String formatTimestamp() {
        long currentTimestamp = System.currentTimeMillis();
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmssSSS");
        Date date = new Date(currentTimestamp);
        return simpleDateFormat.format(date);
    }

    /**
     * The same channel id is used by init to create the channel and by deleteNotificationChannel
     * to remove it.
     */
    private static final String CHANNEL_ID = "downloader_channel";
    private static final String CHANNEL_NAME = "downloader_channel_name";
}
