/*
 * Shows the post results held by DownloadManager as a vertical list and lets the user sort, open,
 * copy, share and delete them, including a multi-select mode that the host activity switches.
 * Every reload goes through reloadSortedPosts or sortPosts. These pick a comparator by sort index
 * and post reloadPosts to the handler, which rereads DownloadManager, drops the ignored user's
 * posts, sorts the result into the shared posts list, hands it to PostAdapter and switches between
 * the list and the empty view. Adapter callbacks arrive through PostActionListener, and deletes or
 * an OK activity result end in another reload.
 */
package com.android.vd.tmate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.adapter.PostAdapter;
import com.android.vd.ui.BaseFragment;
import com.android.vd.ui.MainActivity;
import com.android.vd.util.SpacesItemDecoration;
import com.tmate.downloader.nowatermark.tmate.R;

import app.attrs.DownloadManager;

import app.ads.AdController;
import app.ads.AdProvider;
import app.ads.BaseAdManager;

import app.media.ShareHelper;

import app.util.DensityUtils;
import util.MenuUtils;
import app.util.PrefHelper;

import review.ReviewHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PostFragment extends BaseFragment implements PostAdapter.PostActionListener {

    public RecyclerView recyclerView;
    public ScrollView emptyScrollView;
    public PostAdapter adapter;
    /**
     * Cleared and refilled in place by reloadPosts; the same instance is passed to the adapter and
     * read by updateEmptyState.
     */
    public final List<PostResultInfo> posts = new ArrayList<>();
    /**
     * An instance field rather than static, since compareReversedName negates the result through
     * this field.
     */
    public final Comparator<PostResultInfo> nameComparator = (o1, o2) -> compareByName(o1, o2);
    public static final Comparator<PostResultInfo> timeComparator = (o1, o2) -> compareByTime(o1, o2);
    public static final Comparator<PostResultInfo> reverseTimeComparator = (o1, o2) -> compareReversedTime(o1, o2);
    public final Comparator<PostResultInfo> reverseNameComparator = (o1, o2) -> compareReversedName(o1, o2);

    /**
     * Orders by user name, then by video title when names are equal, both with String.compareTo,
     * so upper-case letters sort before lower-case. A post that is null or lacks either field
     * counts as missing and sorts before any complete post, and two missing posts compare equal.
     * Example: ("amy","b") vs ("amy","a") gives r = 0, so the titles decide and the second post
     * comes first.
     */
    public static int compareByName(PostResultInfo p1, PostResultInfo p2) {
        boolean missing1 = p1 == null || TextUtils.isEmpty(p1.getUserName()) || TextUtils.isEmpty(p1.getVideoTitle());
        boolean missing2 = p2 == null || TextUtils.isEmpty(p2.getUserName()) || TextUtils.isEmpty(p2.getVideoTitle());
        if (missing1 && missing2) return 0;
        if (missing1) return -1;
        if (missing2) return 1;
        int r = p1.getUserName().compareTo(p2.getUserName());
        if (r == 0) {
            return p1.getVideoTitle().compareTo(p2.getVideoTitle());
        }
        return r;
    }

    // 逆序版本
    private int compareReversedName(PostResultInfo p1, PostResultInfo p2) {
        // Negating moves Z names first and puts posts with a missing name or title at the end.
        return -nameComparator.compare(p1, p2); // 直接复用操作符逻辑
    }

    /**
     * The arguments are swapped in Long.compare, so a larger request timestamp sorts first (newest
     * to oldest), while a null post sorts before all others. Example: timestamps 200 and 100 give
     * Long.compare(100, 200) = -1, so the 200 post comes first.
     */
    public static int compareByTime(PostResultInfo p1, PostResultInfo p2) {
        boolean invalid1 = p1 == null ;
        boolean invalid2 = p2 == null;
        if (invalid1 && invalid2) return 0;
        if (invalid1) return -1;
        if (invalid2) return 1;
        return Long.compare(p2.getRequestTimeStamp(), p1.getRequestTimeStamp());
    }

    // ascending order: reverse of timeComparator
    public static int compareReversedTime(PostResultInfo p1, PostResultInfo p2) {
        // The negated -1 also moves null posts to the end.
        return -timeComparator.compare(p1, p2);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without the container as parent, so the root's layout parameters are not
        // resolved against it.
        return inflater.inflate(R.layout.fragment_progress, null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored in the inherited context field, which onViewCreated and reloadPosts use for dp
        // conversion and preferences.
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rvDownload);
        // 10 dp converted to pixels for the current density sets the gap between rows.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dpToPx(context, 10.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Created with no posts; reloadPosts supplies the list later.
        adapter = new PostAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
        // This only queues the reload, so it runs after this method returns. By then the listener
        // and emptyScrollView below are set, and updateEmptyState inside reloadPosts needs
        // emptyScrollView.
        reloadSortedPosts();
        adapter.setListener(this);
        emptyScrollView = view.findViewById(R.id.emptyScrollView);
    }

    /**
     * Runs on the handler via reloadWithComparator and returns early until onViewCreated has built
     * the adapter. Null entries are dropped. When the ignore-user pref is non-empty, every post
     * whose user id equals it is dropped as well. A null comparator keeps the order
     * DownloadManager returned.
     */
    private void reloadPosts(Comparator<PostResultInfo> comparator) {
        if (adapter == null) {
            return;
        }
        List<PostResultInfo> rawPosts = DownloadManager.getInstance().getSortedPostResults();
        posts.clear();
        if (rawPosts != null) {
            String ignoreUserId = PrefHelper.getStringPref(context, "KEY_IGNORE_INS_USER_ID");
            for (PostResultInfo p : rawPosts) {
                if (p == null) continue;
                if (!TextUtils.isEmpty(ignoreUserId) && ignoreUserId.equals(p.getUserId())) continue; // skip ignored user's posts
                posts.add(p);
            }
        }
        if (comparator != null) Collections.sort(posts, comparator);
        adapter.setPosts(posts);
        adapter.setLayoutStyle(getShowMode()); // apply saved display mode when (re)loading
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * layout showMode
     *
     * @param mode
     */
    public void setPostShowMode(int mode) {
        // Does nothing before onViewCreated has built the adapter.
        if (adapter != null) {
            adapter.setLayoutStyle(mode);
            // Setting the same adapter again makes the RecyclerView drop its current item views,
            // so every row is rebuilt in the new style.
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Reads the persisted sort index, so each reload keeps the user's last choice.
     */
    public void reloadSortedPosts() {
        // The sort choice is persisted through ShareHelper.setPostSort by PostSortFragment.
        Comparator<PostResultInfo> comparator = comparatorFor(ShareHelper.getPostSort());
        reloadWithComparator(comparator);
    }

    /**
     * Indexes follow PostSortFragment's item order: 0 name A-Z, 1 name Z-A, 2 newest first, 3
     * oldest first. Any other value gives null, and reloadPosts then keeps the source order.
     */
    public final Comparator<PostResultInfo> comparatorFor(int sortType) {
        if (sortType == 1) return reverseNameComparator;
        if (sortType == 0) return nameComparator;
        if (sortType == 2) return timeComparator;
        if (sortType == 3) return reverseTimeComparator;
        return null; // unknown -> no sort
    }

    public final void reloadWithComparator(Comparator<PostResultInfo> comparator) {
        // Posting instead of calling reloadPosts directly defers the work to the handler's queue.
        // A reload requested during onViewCreated therefore sees fully initialised views.
        handler.post(() -> reloadPosts(comparator));
    }

    @Override
    public void onItemClick(int position) {
        if (adapter == null) return;
        PostResultInfo postResult = adapter.getPost(position);
        // Rows whose post or media list is missing are ignored.
        if (postResult == null || postResult.getDownloadMedias() == null) return;
        if (!adapter.isSelectionMode()) {
            // Outside selection mode the post opens in the video player together with its download
            // tasks.
            ShareHelper.openVideoPlayer(getActivity(), 2000, postResult, ShareHelper.getTasksForPost(postResult));
        } else {
            // In selection mode the click only refreshes the host's selected count; the cast
            // assumes the host is MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.updateSelectCount(adapter.getSelectedCount());
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        MainActivity activity = (MainActivity) getActivity();
        if ((activity != null)) {
            // Toggles by passing the inverse of the adapter's current selection mode to the host
            // activity.
            activity.setSelectMode(!adapter.isSelectionMode());
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The ad view is rebuilt after the base refresh.
        loadAdPlaceholder();
    }

    @Override
    public void onSelectAllChanged(boolean isChecked) {
        MainActivity activity = (MainActivity) getActivity();
        if ((activity != null)) {
            activity.updateSelectCount(adapter.getSelectedCount());
        }
    }

    @Override
    public void onActionClick(View view, int position, int actionId) {
        FragmentActivity activity = getActivity();
        // Every action below needs a live activity, so nothing runs once it is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PostResultInfo postResult = adapter.getPost(position);
        if (postResult == null) {
            return;
        }
        // -1 opens the overflow menu. 0 to 5 copy tags, copy the title, open the post URL, open
        // the first downloaded file, share it, or delete the post. Other ids are ignored.
        if (actionId == -1) {
            showPopupMenu(view, position, postResult);
        } else if (actionId == 0) {
            ShareHelper.copyPostTags(activity, postResult);
        } else if (actionId == 1) {
            ShareHelper.copyPostTitle(activity, postResult);
        } else if (actionId == 2) {
            ShareHelper.openWithChooser(activity, postResult.getPostUrlField(), postResult.getPostUrl());
        } else if (actionId == 3) {
            List<DownloadTaskInfo> tasks = ShareHelper.getTasksForPost(postResult);
            // Only the first task's save path is used, and a post with no tasks does nothing.
            if (!tasks.isEmpty()) {
                ShareHelper.openFile(activity, postResult.getVideoTitle(), tasks.get(0).getSavePath());
            }
        } else if (actionId == 4) {
            List<DownloadTaskInfo> tasks = ShareHelper.getTasksForPost(postResult);
            if (!tasks.isEmpty()) {
                ShareHelper.shareFile(activity, "", tasks.get(0).getSavePath());
            }
        } else if (actionId == 5) {
            ShareHelper.showDeleteDialog(getActivity(), postResult, new ShareHelper.PostCallback() {
                @Override
                public void onComplete(PostResultInfo result) {
                    // Once the delete completes the list reloads and, in selection mode, review
                    // mode is switched off on a ReviewHost activity.
                    refreshAfterChange(PostFragment.this);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            reloadSortedPosts();
        }
    }

    public final void showPopupMenu(View view, int position, PostResultInfo postResult) {
        FragmentActivity activity = getActivity();
        if (view == null || activity == null || activity.isFinishing()) {
            return;
        }
        PopupMenu popupmenu = new PopupMenu(activity, view);
        MenuInflater menuInflater = popupmenu.getMenuInflater();
        menuInflater.inflate(R.menu.post_operation_menu, popupmenu.getMenu());
        MenuUtils.setIconsVisible(popupmenu.getMenu(), true);
        // Copy-tags is hidden when the post has no tag.
        if (TextUtils.isEmpty(postResult.getTag())) {
            popupmenu.getMenu().removeItem(R.id.menu_copy_tags);
        }
        // The repost item is always removed from this menu.
        popupmenu.getMenu().removeItem(R.id.menu_repost);
        popupmenu.show();

        // The listener captures the activity and post from this call, so each click acts on the
        // post the menu was opened for.
        popupmenu.setOnMenuItemClickListener(item -> onPopupMenuItemClick(activity, postResult, item));
    }

    /**
     * Maps menu item ids to the same ShareHelper calls as onActionClick. Returning true marks
     * every click as handled, including ids not listed here.
     */
    private boolean onPopupMenuItemClick(FragmentActivity activity, PostResultInfo postResult, MenuItem item) {
        if (item.getItemId() == R.id.menu_copy_all) {
            ShareHelper.copyPostTitle(activity, postResult);
        } else if (item.getItemId() == R.id.menu_copy_tags) {
            ShareHelper.copyPostTags(activity, postResult);
        } else if (item.getItemId() == R.id.menu_view_on_ins) {
            ShareHelper.openWithChooser(activity, postResult.getPostUrlField(), postResult.getPostUrl());
        } else if (item.getItemId() == R.id.menu_repost) {
            List<DownloadTaskInfo> tasks = ShareHelper.getTasksForPost(postResult);
            if (!tasks.isEmpty()) {
                ShareHelper.openFile(activity, postResult.getVideoTitle(), tasks.get(0).getSavePath());
            }
        } else if (item.getItemId() == R.id.menu_post_share) {
            List<DownloadTaskInfo> tasks = ShareHelper.getTasksForPost(postResult);
            if (!tasks.isEmpty()) {
                ShareHelper.shareFile(activity, "", tasks.get(0).getSavePath());
            }
        } else if (item.getItemId() == R.id.menu_post_delete) {
            ShareHelper.showDeleteDialog(activity, postResult, new ShareHelper.PostCallback() {
                @Override
                public void onComplete(PostResultInfo result) {
                    refreshAfterChange(PostFragment.this);
                }
            });
        }
        return true;
    }

    /**
     * Sorts the posts with the comparator for the given sort type.
     */
    public void sortPosts(int sortType) {
        Comparator<PostResultInfo> comparator = comparatorFor(sortType);
        reloadWithComparator(comparator);
    }

    /**
     * Needs both views found in onViewCreated, and shows exactly one of the list or the empty
     * view.
     */
    public final void updateEmptyState() {
        emptyScrollView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(posts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Static entry point used by the delete callbacks with PostFragment.this.
     */
    public static void refreshAfterChange(PostFragment fragment) {
        fragment.refreshPostsAndState();
    }

    public final void refreshPostsAndState() {
        // The reload is only queued, so the selection-mode check below sees the adapter's state
        // before the reload runs.
        reloadSortedPosts();
        if (adapter.isSelectionMode()) {
            FragmentActivity activity = getActivity();
            // Review mode is only switched off when the host implements ReviewHost.
            if (activity instanceof ReviewHost) {
                ((ReviewHost) activity).setReviewMode(false);
            }
        }
    }

    /**
     * Gathers the save path of every download task of every selected post into one share, so a
     * post with three tasks contributes three paths. With no adapter or an empty selection nothing
     * is shared.
     */
    public void sharePostFiles() {
        if (adapter == null) {
            return;
        }
        // This local shadows the posts field.
        List<PostResultInfo> posts = adapter.getSelectedPosts();
        if (posts.isEmpty()) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (PostResultInfo post : posts) {
            List<DownloadTaskInfo> tasks = ShareHelper.getTasksForPost(post);
            for (DownloadTaskInfo t : tasks) {
                paths.add(t.getSavePath());
            }
        }
        ShareHelper.shareFiles(getActivity(), "", paths);
    }

    public void deleteSelectedPosts() {
        if (adapter == null) {
            return;
        }
        List<PostResultInfo> posts = adapter.getSelectedPosts();
        if (posts.isEmpty()) {
            return;
        }
        // Confirmation and deletion are left to the batch dialog; the list reloads when it reports
        // completion.
        ShareHelper.showBatchDeleteDialog(getActivity(), posts, new ShareHelper.PostCallback() {
            @Override
            public void onComplete(PostResultInfo result) {
                refreshAfterChange(PostFragment.this);
            }
        });
    }

    public void setSelectionMode(boolean isSelectionMode) {
        if (adapter != null) {
            adapter.setSelectionMode(isSelectionMode);
        }
    }

    public void selectAll(boolean isChecked) {
        if (adapter == null) {
            return;
        }
        adapter.selectAll(isChecked);
    }

    public boolean isInSelectionMode() {
        if (adapter == null) {
            // Reports false before the adapter exists.
            return false;
        }
        return adapter.isSelectionMode();
    }

    /**
     * Returns -1 when there is no live activity. Otherwise it returns the saved
     * KEY_POST_SHOW_MODE, with any negative stored value mapped to 1.
     */
    public final int getShowMode() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return -1;
        }
        int mode = PrefHelper.getIntPref(activity, "KEY_POST_SHOW_MODE");
        return mode < 0 ? 1 : mode;
    }

    /**
     * load ad
     */
    public void loadAdPlaceholder() {
        // The ad container is looked up in the inherited rootView, so nothing is loaded while it
        // is null.
        if (rootView!=null){
            FrameLayout adplaceholder = rootView.findViewById(R.id.fl_adplaceholder);
            AdController adProvider = AdProvider.getShared();
            adProvider.createView(adplaceholder, 1, BaseAdManager.smallNativeLayoutKey);
        }
    }
}
