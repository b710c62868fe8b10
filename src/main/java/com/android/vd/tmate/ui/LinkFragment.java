/*
 * Runs the link-paste screen. A link comes from the text field, the clipboard, a share passed in
 * by MainActivity or setPendingLink; it is normalized and classified, then handed to an ApiClient
 * on the executor while a wait dialog shows. The parser answers through onResult or onError. A
 * usable result goes to showSelectDialog, which downloads a single media item directly or opens a
 * SelectFragment, and downloads start through DownloadTaskManager once storage permission is held.
 * Task callbacks drive the progress card, the retry dialog and the recent-user grid, while
 * isParsing and isPostDownloading gate new work and are carried across recreation with lastUrl and
 * postResult.
 */
package com.android.vd.tmate.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.service.ClipBoardMonitorService;
import com.android.vd.tmate.adapter.MediaSelectAdapter;
import com.android.vd.tmate.adapter.RecentUserAdapter;
import com.android.vd.ui.BaseFragment;
import com.android.vd.ui.MainActivity;
import com.android.vd.view.RoundImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.king.view.arcseekbar.ArcSeekBar;
import com.kongzue.dialog.v2.WaitDialog;
import com.tmate.downloader.nowatermark.tmate.R;

import app.ads.AdProvider;
import app.ads.BaseAdManager;
import app.attrs.DownloadManager;
import app.media.ShareHelper;
import model.RecentUser;
import app.net.ApiClient;
import app.net.SiteRouter;
import app.util.AnalyticsLogger;
import app.util.ClipboardUtils;
import app.util.DensityUtils;
import app.util.MediaScanHelper;
import app.util.NetworkUtils;
import util.PasteHelper;
import app.util.PrefHelper;
import app.util.ReviewPrompter;
import app.util.SdkVersion;
import app.util.ToastUtils;
import app.util.UrlUtils;

import exception.ErrorInfo;
import exception.ParseFailureException;

import dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as click handler, download task callback, media picker listener and parse listener at once,
 * so every result path ends in this one instance and its shared fields.
 */
public class LinkFragment extends BaseFragment implements View.OnClickListener, DownloadTaskManager.TaskCallback, MediaSelectAdapter.OnItemClickListener, ApiClient.Listener {

    public EditText linkInput;
    public ApiClient linkParser;
    public TextView pasteButton;
    public TextView downloadButton;
    public AppCompatTextView userNameText;
    public AppCompatTextView postTitleText;
    public TextView savePathText;
    public GuideFragment guideFragment;
    public RelativeLayout postCoverLayout;
    public RoundImageView postCover;
    public AppCompatImageView userLogo;
    public LinearLayout recentVisitLayout;
    public ConstraintLayout downloadingLayout;
    public RecyclerView recentUsersView;
    public ScrollView scrollView;
    public ArcSeekBar progressBar;
    public AppCompatImageView closeButton;
    /**
     * Created in onViewCreated, which runs before onViewStateRestored, where this manager is first
     * used.
     */
    public DownloadTaskManager downloadHelper;
    public WaitDialog waitDialog;
    /**
     * The post being downloaded or picked from; onMediaSelected can shrink its media list to the
     * one chosen item.
     */
    public PostResultInfo postResult;
    /**
     * Filled only in onCompleted, and cleared on a new start or a cancel; while it is non-empty, a
     * tap on the downloading card opens the player.
     */
    public List<DownloadTaskInfo> downloadTasks;
    /**
     * Non-null only while the download-failed dialog is open; during that time startParse refuses
     * new links and task errors are ignored.
     */
    public AlertDialog downloadDialog;
    public boolean isPostDownloading = false;
    public boolean isParsing = false;
    /**
     * Written by parseUrlInBackground so restoreParsing can later ask the parser for the result or
     * error under this key.
     */
    public String lastUrl;
    /**
     * Holds a normalized link waiting to be parsed; it is cleared only when consumePendingLink
     * actually starts a parse.
     */
    public String pendingLink;

    /**
     * Request code 1000 is the one passed to ShareHelper.openVideoPlayer; a RESULT_OK return drops
     * the finished post and hides the card.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            postResult = null;
            downloadTasks = null;
            setDownloadingVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mLastUrl", lastUrl);
        outState.putBoolean("mIsParsing", isParsing);
        outState.putBoolean("mPostIsDownloading", isPostDownloading);

        if (postResult != null) {
            outState.putParcelable("mLastRequestResult", postResult);
        }

        // putParcelableArrayList takes an ArrayList, so the list is wrapped in one.
        if (downloadTasks != null) {
            outState.putParcelableArrayList("mLastDownloadTasks", new ArrayList<>(downloadTasks));
        }
    }

    /**
     * Restores the saved flags and post, then replays the download state that the task manager
     * reports for that post.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) return;

        FragmentActivity activity = getActivity();
        if (activity == null) return;
        lastUrl = savedInstanceState.getString("mLastUrl");
        isParsing = savedInstanceState.getBoolean("mIsParsing", false);
        isPostDownloading = savedInstanceState.getBoolean("mPostIsDownloading");
        postResult = savedInstanceState.getParcelable("mLastRequestResult");
        // Runs even when postResult is null, so this new instance becomes the callback target for
        // the restored post.
        downloadHelper.setCallback(postResult, this);
        setDownloadingVisible(isPostDownloading);
        if (postResult != null) {
            DownloadTaskManager.TaskGroup group = downloadHelper.findTaskGroup(postResult);
            if (group != null) {
                // For example, with totalCount 3, three finished tasks count as complete; two
                // finished tasks and no error only set the progress bar.
                if (group.finishedTasks != null && group.finishedTasks.size() == group.totalCount) {
                    onCompleted(group.postResult, group.finishedTasks);
                } else if (group.error != null) {
                    onError(group.postResult, group.error);
                } else {
                    setDownloadProgress((int) group.progress);
                }
                bindPostInfo(postResult);
            }
        }
        // A picker shown before recreation keeps running, so its clicks are pointed at this
        // instance again.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment");

        if (fragment instanceof SelectFragment) {
            ((SelectFragment) fragment).setOnMediaClickListener(this);
        }

        restoreParsing(savedInstanceState);
    }

    /**
     * Recovers an in-flight parse after recreation. It re-adopts the wait dialog found under the
     * tag, then delivers any result or error already held by the parser for lastUrl.
     */
    public final void restoreParsing(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("WaitDialog");
            if (fragment instanceof WaitDialog) {
                waitDialog = (WaitDialog) fragment;
                // The re-adopted dialog is kept non-cancelable so it stays up until a parse
                // callback dismisses it.
                waitDialog.setCancelable(false);
            }
        }

        // Only checked when the saved flags show that a parse was running; without lastUrl there
        // is no key to look up.
        if (isParsing && linkParser != null && !TextUtils.isEmpty(lastUrl)) {
            PostResultInfo result = linkParser.getResult(lastUrl);
            if (ApiClient.isValidResult(result)) {
                onResult(result);
                dismissWaitDialog();
            }
            Throwable error = linkParser.getError(lastUrl);
            if (error != null) {
                onError(error);
                dismissWaitDialog();
            }
        }
    }

    /**
     * Whatever the flag, the card is reset to progress mode: bar shown at 0, cover hidden and
     * close button shown. The null check covers calls that arrive before onViewCreated has bound
     * the views.
     */
    public final void setDownloadingVisible(boolean visible) {
        if (downloadingLayout == null) {
            return;
        }
        downloadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        postCoverLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the ad slot with a native view; it is called from onRefresh.
     */
    public void loadAdPlaceholder() {
        if (rootView != null) {
            FrameLayout layout = rootView.findViewById(R.id.fl_adplaceholder);
            AdProvider.getShared().createView(layout, 0, BaseAdManager.nativeLayoutKey);
        }

    }

    /**
     * Returns 5 when UrlUtils matches the link against type 11 or type 5, and -1 otherwise. Every
     * caller treats -1 as rejection, and an empty or null link returns -1 at once.
     */
    public final int getLinkType(String link) {
        if (TextUtils.isEmpty(link)) {
            return -1;
        }
        boolean isVideo = UrlUtils.matchesUrlType(link, 11);
        boolean isPhoto = UrlUtils.matchesUrlType(link, 5);

        if (isVideo || isPhoto) {
            return 5;
        }

        return -1;
    }

    /**
     * Returns true only when background parsing was actually started. It gives false if the
     * activity is gone or finishing, if the network is down, if the failure dialog is open, or if
     * a parse is already running.
     */
    public final boolean startParse(String link, int linkType) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastMessage(context, context.getString(R.string.network_is_not_available));
            return false;
        }

        if (downloadDialog != null || isParsing) {
            return false;
        }
        setLinkTextColor(true);
        AnalyticsLogger.logSelectContent(context, "parse_url", "parse_start");
        showParseDialog();
        // Set before the executor task is queued, so a second tap during the parse is turned away
        // by the check above.
        isParsing = true;
        executor.execute(() -> parseUrlInBackground(link));
        return true;
    }

    /**
     * Tries the link at once; if the fragment is not added or a download is running, the link
     * stays stored and onStart tries again.
     */
    public void setPendingLink(String link) {
        pendingLink = normalizeLink(link);
        consumePendingLink();
    }

    public final void showParseDialog() {
        waitDialog = WaitDialog.show(getActivity(), context.getString(R.string.parse_link));
    }

    /**
     * Nulls the reference so that repeated calls do nothing; dismissAllowingStateLoss lets this
     * run after state has been saved.
     */
    public final void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismissAllowingStateLoss();
            waitDialog = null;
        }
    }

    /**
     * Finishes a download. It shows an interstitial only if none was shown at the start, keeps the
     * tasks, drops the task group, turns the card into its finished view and refreshes the recent
     * users and post list.
     */
    @Override
    public void onCompleted(PostResultInfo postResult, List<DownloadTaskInfo> downloadTasks) {
        if (!isActivityAlive()) {
            return;
        }
        if (!adFreeAtStart) {
            AdProvider.getShared().showInterstitial();
        }

        AnalyticsLogger.logSelectContent(context, "download", "tt_down_success");
        ToastUtils.showToastMessage(context, context.getString(R.string.post_download_success));
        this.downloadTasks = downloadTasks;
        downloadHelper.removeTaskGroup(postResult);
        resetToInputState();
        refreshRecentUsers();
        ShareHelper.setPostSort(ShareHelper.DEFAULT_SORT);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).reloadPosts();
        }
        // Clearing the clipboard keeps pasteFromClipboard in the next onStart from parsing the
        // same link again.
        ClipboardUtils.clearClipboard(context);
        PrefHelper.setBooleanPref(context, "KEY_KNOW_DOWNLOAD_POST", true);
        // Each saved file is handed to the media scanner so the gallery can see it.
        for (DownloadTaskInfo downloadTask : downloadTasks) {
            MediaScanHelper.scanFile(context, downloadTask.getSavePath());
        }

        int count = PrefHelper.getDownloadSuccessCount(context);
        // The old post is removed first, so several completions close together leave only one
        // delayed ad check pending; the success count is then increased by one.
        handler.removeCallbacks(showAdRunnable);
        handler.postDelayed(showAdRunnable, 1000L);
        PrefHelper.setDownloadSuccessCount(context, count + 1);
    }

    /**
     * Keeps the card visible but swaps the progress bar for the cover and hides the close button,
     * so a tap on the card now opens the player.
     */
    public final void resetToInputState() {
        isPostDownloading = false;
        downloadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        postCoverLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void onError(PostResultInfo postResult, Throwable error) {
        // While the retry dialog is already open, further task errors are dropped, so only one
        // dialog appears.
        if (!isActivityAlive() || downloadDialog != null) {
            return;
        }
        // Cleared so that Retry can call startDownload again.
        isPostDownloading = false;
        AnalyticsLogger.logSelectContent(context, "download", "tt_down_failed");
        FirebaseCrashlytics.getInstance().recordException(error);
        showDownloadFailedDialog();
    }

    @Override
    public void onProgress(PostResultInfo postResult, int progress) {
        if (!isActivityAlive()) {
            return;
        }
        setDownloadProgress(progress);
    }

    /**
     * Builds the recent-user grid from saved posts and hides the section when it is empty. The
     * list is cut to its first 8 entries, two rows of the 4-column grid; with 11 users, positions
     * 8 to 10 are removed.
     */
    public final void refreshRecentUsers() {
        List<RecentUser> users = getRecentUsers();

        recentVisitLayout.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
        RecentUserAdapter adapter = new RecentUserAdapter(context, users);
        // The click lambda captures the same list given to the adapter, so a clicked index maps
        // straight to a user.
        adapter.setOnUserClickListener(index -> onRecentUserClick(users, index));
        while (users.size() > 8) {
            users.remove(8);
        }
        recentUsersView.setAdapter(adapter);
    }

    public final void setLinkTextColor(boolean isValid) {
        if (isValid) {
            linkInput.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            linkInput.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
    }

    /**
     * Remembers the post; a single media item downloads without a picker, and more than one opens
     * the picker.
     */
    public final void showSelectDialog(PostResultInfo postResult) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || postResult == null) {
            return;
        }
        this.postResult = postResult;

        if (postResult.getDownloadMedias().size() == 1) {
            downloadWithPermission();
        } else {
            // An existing picker found under the tag is reused. show is called only when the
            // picker is not already added, so it is never added twice.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment");
            SelectFragment selectFragment;
            if (fragment instanceof SelectFragment) {
                selectFragment = (SelectFragment) fragment;
            } else {
                selectFragment = new SelectFragment();
            }
            selectFragment.setPostResult(postResult);
            selectFragment.setOnMediaClickListener(this);
            if (!selectFragment.isAdded()) {
                selectFragment.show(activity.getSupportFragmentManager(), "MediaSelectFragment");
            }
        }

    }

    /**
     * An item already on disk opens in the player. Otherwise the post's download list is replaced
     * with just that item before the download starts.
     */
    @Override
    public void onMediaSelected(MediaSelectAdapter adapter, int position) {
        MediaInfo mediaInfo = adapter.getMedia(position);
        if (mediaInfo == null) {
            return;
        }
        if (DownloadManager.getInstance().isDownloaded(mediaInfo)) {
            ShareHelper.openVideoPlayer(getActivity(), 1000, postResult, ShareHelper.getTasksForMedia(mediaInfo));
        } else {
            postResult.getDownloadMedias().clear();
            postResult.getDownloadMedias().add(mediaInfo);
            downloadWithPermission();
        }
    }

    /**
     * Request code 100 ties this method to EasyPermissions, which calls it again after a grant
     * that onRequestPermissionsResult forwards.
     */
    @AfterPermissionGranted(100)
    private void downloadWithPermission() {
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(context, perms)) {
            if (postResult != null) {
                startDownload(postResult);
            }
        } else {
            EasyPermissions.requestPermissions(this, context.getString(R.string.request_external_storage),
                    100, perms);
        }
    }

    /**
     * Refuses to start while another download runs. Otherwise it marks the download as running,
     * shows the progress card, queues the tasks with this fragment as callback and binds the post
     * details.
     */
    public final void startDownload(PostResultInfo postResult) {
        if (isPostDownloading) {
            ToastUtils.showToastMessage(context, context.getString(R.string.post_is_download_please_wait));
            return;
        }
        // Keeps whether showInterstitial reported true, so onCompleted does not show a second ad.
        adFreeAtStart = AdProvider.getShared().showInterstitial();
        isPostDownloading = true;
        // Cleared so that a tap on the card during the download does not open the player on stale
        // tasks.
        downloadTasks = null;
        setDownloadingVisible(true);
        ToastUtils.showToastMessage(context, context.getString(R.string.post_start_download));
        AnalyticsLogger.logSelectContent(context, "download", "tt_down_start");
        downloadHelper.enqueueTasks(postResult, this);
        bindPostInfo(postResult);
    }

    /**
     * Fills the card from the post: the default avatar is set first and stays in place when there
     * is no user URL, the cover loads only when present, and a missing name shows as empty text.
     */
    public final void bindPostInfo(PostResultInfo postResult) {
        downloadingLayout.setVisibility(View.VISIBLE);
        // The avatar is rounded to 22dp and shows the default icon while it loads.
        RequestOptions userLogoOption = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(context, 22.0F)))
                .placeholder(R.mipmap.icon_default_user);
        userLogo.setImageResource(R.mipmap.icon_default_user);
        if (!TextUtils.isEmpty(postResult.getUserUrl())) {
            Glide.with(context).load(Uri.parse(postResult.getUserUrl())).apply(userLogoOption).into(userLogo);
        }
        if (!TextUtils.isEmpty(postResult.getMaskUrl())) {
            Glide.with(context).load(Uri.parse(postResult.getMaskUrl())).into(postCover);
        }
        postTitleText.setText(postResult.getVideoDesc());
        String nickName = postResult.getUserName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        userNameText.setText(nickName);
    }

    /**
     * Paste and Download both refuse during a download, normalize the link, turn it red and show a
     * toast when getLinkType gives -1, and otherwise call startParse. Paste reads the clipboard,
     * while Download uses the field text.
     */
    @Override
    public void onClick(View v) {
        if (v == pasteButton) {
            if (isPostDownloading) {
                ToastUtils.showToastMessage(context, context.getString(R.string.post_is_download_please_wait));
                return;
            }
            linkInput.setText("");
            if (PasteHelper.hasClipboardAccess(getActivity())) {
                PasteHelper.requestClipboardAccess(getActivity());
            }
            String clipboardText = ClipboardUtils.readClipboardText(context);
            setLinkTextColor(true);
            // The field shows the raw clipboard text, but the normalized link is what gets
            // classified and parsed.
            linkInput.setText(clipboardText);
            String link = normalizeLink(clipboardText);
            int linkType = getLinkType(link);
            if (linkType == -1) {
                setLinkTextColor(false);
                ToastUtils.showToastMessage(context, context.getString(R.string.can_not_parse_this_link));
                return;
            }
            startParse(link, linkType);
        } else if (downloadButton == v) {
            if (isPostDownloading) {
                ToastUtils.showToastMessage(context, context.getString(R.string.post_is_download_please_wait));
                return;
            }
            String link = normalizeLink(linkInput.getText().toString());
            if (PasteHelper.hasClipboardAccess(getActivity())) {
                PasteHelper.requestClipboardAccess(getActivity());
            }
            setLinkTextColor(true);
            int linkType = getLinkType(link);
            if (linkType == -1) {
                setLinkTextColor(false);
                ToastUtils.showToastMessage(context, context.getString(R.string.can_not_parse_this_link));
                return;
            }
            startParse(link, linkType);
        } else if (v == downloadingLayout) {
            // The card opens the player only after a completed download has filled downloadTasks.
            if (postResult == null || downloadTasks == null || downloadTasks.isEmpty()) {
                return;
            }
            ShareHelper.openVideoPlayer(getActivity(), 1000, postResult, ShareHelper.getTasksForPost(postResult));
        } else if (v == closeButton) {
            showCancelDialog();
        }
    }

    /**
     * Asks for confirmation before a cancel. The message is the two strings joined with a question
     * mark, and the dialog cannot be dismissed by tapping outside it.
     */
    public final void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDarkDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.prompt));
        builder.setMessage(context.getString(R.string.cancel) + context.getString(R.string.download) + "?");
        builder.setPositiveButton(context.getString(R.string.ok), this::onCancelDownloadConfirmed);
        builder.setNegativeButton(context.getString(R.string.cancel), LinkFragment::dismissDialog);
        builder.create().show();
    }

    /**
     * Deletes the post's tasks before removing its group, then clears the post state and hides the
     * card.
     */
    private void onCancelDownloadConfirmed(DialogInterface dialog, int which) {
        isPostDownloading = false;
        AnalyticsLogger.logSelectContent(context, "download", "tt_down_cancel");
        downloadHelper.deleteTasks(postResult);
        downloadHelper.removeTaskGroup(postResult);
        postResult = null;
        downloadTasks = null;
        setDownloadingVisible(false);
    }

    /**
     * Static so it can serve as a method reference for negative buttons that only close the
     * dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds the list of recent users, one per user, from saved posts. Duplicates are dropped, the
     * rest are sorted with PostFragment.timeComparator, and the user whose id is stored under
     * KEY_IGNORE_INS_USER_ID is skipped.
     */
    @NonNull
    public final List<RecentUser> getRecentUsers() {
        List<RecentUser> sorted = new ArrayList<>();
        List<PostResultInfo> orderedItems = DownloadManager.getInstance().getSortedPostResults();
        Map<String, PostResultInfo> seenItems = new HashMap<>();
        // The map keeps the last post seen for each user id; for posts A(u1), B(u2), C(u1), C
        // stands for u1. Posts with no user id are skipped.
        for (PostResultInfo orderedItem : orderedItems) {
            if (orderedItem != null && !TextUtils.isEmpty(orderedItem.getUserId())) {
                seenItems.put(orderedItem.getUserId(), orderedItem);
            }
        }

        String blockId = PrefHelper.getStringPref(context, "KEY_IGNORE_INS_USER_ID");
        List<PostResultInfo> sortedList = new ArrayList<>(seenItems.values());
        Collections.sort(sortedList, PostFragment.timeComparator);
        for (PostResultInfo postResultInfo : sortedList) {
            RecentUser user = new RecentUser();
            user.userId = postResultInfo.getUserId();
            user.userName = postResultInfo.getUserName();
            user.userUrl = postResultInfo.getUserUrl();
            // Defaults to 5 and is replaced only when reserve1 parses as an integer; a value such
            // as "abc" throws, is caught, and leaves 5.
            user.platform = 5;
            if (!TextUtils.isEmpty(postResultInfo.getReserve1())) {
                try {
                    user.platform = Integer.parseInt(postResultInfo.getReserve1());
                } catch (Exception exception) {
                    exception.printStackTrace();

                }
            }
            if (!TextUtils.isEmpty(blockId)) {
                if (blockId.equals(postResultInfo.getUserId())) {
                    continue;
                }
            }
            sorted.add(user);
        }
        return sorted;
    }

    /**
     * Binds the views and click targets, starts the card hidden, creates the task manager and
     * guide, and registers with the parser obtained for site 5.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linkInput = view.findViewById(R.id.etLink);
        linkInput.setHint(String.format(context.getString(R.string.paste_link_to_here), context.getString(R.string.link_source_app_name)));
        pasteButton = view.findViewById(R.id.tvPaste);
        pasteButton.setOnClickListener(this);
        downloadButton = view.findViewById(R.id.tvDownload);
        downloadButton.setOnClickListener(this);
        recentVisitLayout = view.findViewById(R.id.llRecentVisit);
        recentUsersView = view.findViewById(R.id.rvRecent);
        recentUsersView.setLayoutManager(new GridLayoutManager(context, 4));
        savePathText = view.findViewById(R.id.tvSavePath);
        // From Android Q onward the label shows the default save path; on older versions it shows
        // the path stored in preferences.
        String savePathLabel = SdkVersion.isAndroidQOrLater() ? String.format(context.getString(R.string.save_to_format), PrefHelper.getDefaultSavePath(context)) : String.format(context.getString(R.string.save_to_format), PrefHelper.getSavePathPref(context));
        savePathText.setText(savePathLabel);
        postCoverLayout = view.findViewById(R.id.rlPostCover);
        downloadingLayout = view.findViewById(R.id.clDownloading);
        downloadingLayout.setVisibility(View.GONE);
        downloadingLayout.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        postCover = view.findViewById(R.id.ivPostCover);
        int radius = DensityUtils.dpToPx(context, 15.0F);
        // Only two of the four corner arguments get the 15dp radius; the other two stay square.
        postCover.setCornerRadii(radius, 0, 0, radius);
        userLogo = view.findViewById(R.id.ivUserLogo);
        userNameText = view.findViewById(R.id.tvUserName);
        postTitleText = view.findViewById(R.id.tvPostTitle);


        // This id comes from the Material library's R class rather than the app's own.
        scrollView = view.findViewById(com.google.android.material.R.id.scrollView);
        closeButton = view.findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        setDownloadingVisible(false);
        refreshRecentUsers();
        downloadHelper = new DownloadTaskManager();
        // A recreated page gets its guide back from the child fragment manager; only a new page adds one.
        guideFragment = (GuideFragment) getChildFragmentManager().findFragmentByTag("HowDownloadFragment");
        if (guideFragment == null) {
            guideFragment = new GuideFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.flContent, guideFragment, "HowDownloadFragment")
                    .commitAllowingStateLoss();
        }
        setGuideVisible(true);
        linkParser = SiteRouter.getClient(5);
        if (linkParser != null) {
            // Paired with removeListener in onDestroy.
            linkParser.addListener(this);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters from the parser, detaches this instance from the current post's tasks and closes
     * any open failure dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (linkParser != null) {
            linkParser.removeListener(this);
        }
        downloadHelper.setCallback(postResult, null);
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A link shared into MainActivity before this page existed is taken over from there.
        if (TextUtils.isEmpty(pendingLink) && getActivity() instanceof MainActivity) {
            pendingLink = normalizeLink(((MainActivity) getActivity()).pendingSharedText);
            ((MainActivity) getActivity()).pendingSharedText = "";
        }
        // A pending link takes priority; the clipboard is read only when no pending link started a
        // parse.
        if (consumePendingLink()) {
            return;
        }
        View rootView = getView();
        if (rootView != null) {
            // Posted to the view's queue so that the clipboard read runs after onStart has
            // returned.
            rootView.post(this::pasteFromClipboard);
        }
    }

    /**
     * Opens the profile of the tapped user using that user's platform value and id.
     */
    private void onRecentUserClick(List<RecentUser> users, int position) {
        RecentUser user = users.get(position);
        ShareHelper.openUserProfile(getActivity(), user.platform, user.userId);
    }

    /**
     * The bar's max is 100, so the value is treated as a percentage.
     */
    public final void setDownloadProgress(int progress) {
        progressBar.setProgress(progress);
    }


    /**
     * Hiding commits only when the guide is visible, and showing commits only when it is hidden.
     * When shown, the guide gets a one-shot listener and the scroll view scrolls to it after the
     * next layout pass.
     */
    public void setGuideVisible(boolean visible) {
        Fragment fragment = guideFragment;
        if (fragment == null) {
            return;
        }
        if (!visible) {
            if (!fragment.isHidden()) {
                getChildFragmentManager()
                        .beginTransaction()
                        .hide(guideFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            // The view captured here can be null; scrollToLayoutOnChange then does nothing with it
            // but still clears the listener.
            View view = guideFragment.getView();
            guideFragment.setVisibilityListener(visibility -> scrollToLayoutOnChange(view, visibility));
            if (guideFragment.isHidden()) {
                getChildFragmentManager()
                        .beginTransaction()
                        .show(guideFragment)
                        .commitAllowingStateLoss();
            }

            View guideView = guideFragment.getView();
            if (guideView != null) {
                guideView.post(() -> scrollToView(guideView));
            }
        }
    }

    /**
     * When the guide becomes visible, adds a listener that scrolls to the view's new top once and
     * then removes itself. The guide's visibility listener is cleared every time, so it fires only
     * once.
     */
    private void scrollToLayoutOnChange(View targetView, boolean visible) {
        if (targetView != null) {
            if (visible) {
                targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        scrollView.smoothScrollTo(0, top);
                        targetView.removeOnLayoutChangeListener(this);
                    }
                });
            }
        }
        guideFragment.setVisibilityListener(null);
    }

    private void scrollToView(View targetView) {
        scrollView.smoothScrollTo(0, (int) targetView.getY());
    }

    /**
     * Clears isParsing before the alive check, so a later parse is not blocked even if this screen
     * has gone away.
     */
    @Override
    public void onResult(PostResultInfo result) {
        isParsing = false;

        if (!isActivityAlive()) {
            return;
        }
        dismissWaitDialog();

        // A null result, or one without media, is reported as a failed parse; this is why
        // showSelectDialog never sees an empty list here.
        if (result == null || result.getDownloadMedias().isEmpty()) {
            AnalyticsLogger.logSelectContent(context, "parse_url", "parse_fail");
            ToastUtils.showToastResource(context, R.string.parse_this_link_failed, Toast.LENGTH_SHORT);
            return;
        }

        AnalyticsLogger.logSelectContent(context, "parse_url", "parse_success");
        // The picker is opened in a later handler message rather than inside the parser callback.
        handler.post(() -> showPostResult(result));
    }

    @Override
    public void onError(Throwable error) {
        isParsing = false;

        if (!isActivityAlive()) {
            return;
        }
        dismissWaitDialog();
        AnalyticsLogger.logSelectContent(context, "parse_url", "parse_fail");
        // ErrorInfo messages are shown as written; any other error shows the generic failure text.
        if (error instanceof ErrorInfo) {
            ToastUtils.showToastOnAnyThread(context, error.getMessage(), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToastResource(context, R.string.parse_this_link_failed, Toast.LENGTH_SHORT);
        }
        // on TLS connection failures, suggest enabling automatic network time
        if (error != null && error.getMessage() != null
                && (error.getMessage().contains("Chain validation failed")
                || error.getMessage().contains("Connection closed by peer"))) {
            handler.post(() -> checkAutoNetworkTime());
        }

        // A null error still gets logged, with an empty message after the prefix.
        String message = String.format("error message: %s", error == null ? "" : error.getMessage());
        FirebaseCrashlytics.getInstance().recordException(new ParseFailureException(message));
    }

    /**
     * Runs on the executor. Without a parser it undoes what startParse set up; with one, it
     * records lastUrl before asking for the parse, so restoreParsing can look it up.
     */
    private void parseUrlInBackground(String url) {
        if (linkParser == null) {
            waitDialog.dismissAllowingStateLoss();
            isParsing = false;
            AnalyticsLogger.logSelectContent(context, "parse_url", "parse_fail");
            ToastUtils.showToastResource(context, R.string.can_not_parse_this_link, Toast.LENGTH_SHORT);
            return;
        }
        lastUrl = url;
        linkParser.onNoResult(url);
    }

    /**
     * Returns true only when a parse started. On any other outcome pendingLink is kept, so a later
     * onStart or setPendingLink can retry it.
     */
    public final boolean consumePendingLink() {
        if (isPostDownloading) {
            ToastUtils.showToastMessage(context, context.getString(R.string.post_is_download_please_wait));
            return false;
        }
        if (!isAdded() || TextUtils.isEmpty(pendingLink)) {
            return false;
        }
        linkInput.setText(pendingLink);
        setLinkTextColor(true);
        int linkType = getLinkType(pendingLink);
        if (linkType == -1) {
            setLinkTextColor(false);
            ToastUtils.showToastMessage(context, context.getString(R.string.can_not_parse_this_link));
            return false;
        }
        if (!startParse(pendingLink, linkType)) {
            return false;
        }
        pendingLink = "";
        return true;
    }

    /**
     * Unlike the Paste button, this runs quietly when the clipboard holds no usable link, and it
     * leaves the field untouched.
     */
    public final void pasteFromClipboard() {
        if (isPostDownloading) {
            ToastUtils.showToastMessage(context, context.getString(R.string.post_is_download_please_wait));
            return;
        }
        String clipboardText = normalizeLink(ClipboardUtils.readClipboardText(context));
        int linkType = getLinkType(clipboardText);
        if (linkType != -1) {
            linkInput.setText(clipboardText);
            try {
                // Tells ClipBoardMonitorService to drop its notification; any failure here is only
                // printed, so the parse still starts.
                Intent stopIntent = new Intent();
                stopIntent.setAction("ACTION_CANCEL_NOTIFY");
                ClipBoardMonitorService.startWork(context, stopIntent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            startParse(clipboardText, linkType);
        }
    }

    private void showPostResult(PostResultInfo result) {
        showSelectDialog(result);
    }

    /**
     * onError has already cleared isPostDownloading, so startDownload goes ahead. downloadDialog
     * is cleared afterwards so that new parses are accepted again.
     */
    private void onRetryDownloadClick(DialogInterface dialog, int which) {
        if (postResult != null) {
            startDownload(postResult);
        }
        dialog.dismiss();
        downloadDialog = null;
    }

    /**
     * Shows a non-cancelable dialog with Retry and Cancel. Storing it in downloadDialog blocks
     * startParse and further task errors until a button is pressed.
     */
    public final void showDownloadFailedDialog() {
        if (!isActivityAlive()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDarkDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.prompt));
        builder.setMessage(context.getString(R.string.download_failed));
        builder.setPositiveButton(context.getString(R.string.retry), this::onRetryDownloadClick);
        builder.setNegativeButton(context.getString(R.string.cancel), this::onCancelRetryClick);
        downloadDialog = builder.create();
        downloadDialog.show();
    }

    /**
     * Same cleanup as a confirmed cancel, and it also closes the dialog and releases
     * downloadDialog.
     */
    private void onCancelRetryClick(DialogInterface dialog, int which) {
        downloadHelper.deleteTasks(postResult);
        downloadHelper.removeTaskGroup(postResult);
        postResult = null;
        downloadTasks = null;
        setDownloadingVisible(false);
        dialog.dismiss();
        downloadDialog = null;
    }

    /**
     * Called after the TLS-style failures seen in onError. A Settings.System.AUTO_TIME value of 0
     * means automatic time is off, and only then is the user offered the date settings; lookup
     * failures are printed and ignored.
     */
    public final void checkAutoNetworkTime() {
        if (!isActivityAlive()) {
            return;
        }
        try {
            int autoTime = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.AUTO_TIME);
            if (autoTime == 0) {
                DialogHelper.show(getActivity(), context.getString(R.string.use_auto_network_time),
                        context.getString(R.string.use_auto_network_time_step),
                        context.getString(R.string.ok), (dialog, which) -> openDateSettings(dialog, which));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void openDateSettings(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            // NEW_TASK opens the settings screen as its own task; a missing settings activity is
            // caught and printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the native ad placeholder each time the base class refreshes.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        loadAdPlaceholder();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what lets EasyPermissions call the @AfterPermissionGranted(100) method
        // after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Null or empty input comes back unchanged; anything else is trimmed and then passed through
     * UrlUtils.extractUrl.
     */
    public final String normalizeLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return link;
        }
        return UrlUtils.extractUrl(link.trim());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_* attributes are not applied
        // by a container.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    /**
     * Set by startDownload from showInterstitial's return and read by onCompleted.
     */
    public boolean adFreeAtStart = false;
    /**
     * Held as a single instance so handler.removeCallbacks can find and cancel an earlier post.
     */
    public final Runnable showAdRunnable = () -> showAdIfNeeded();

    /**
     * Runs one second after a completed download; when no interstitial is ready, the review prompt
     * is offered instead.
     */
    private void showAdIfNeeded() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        boolean interstitialReady = AdProvider.getShared().isInterstitialReady();
        if (!interstitialReady) {
            ReviewPrompter.maybePromptReview(getActivity());
        }
    }
}
