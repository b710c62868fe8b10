/*
 * Exercises MainActivity's saved-posts page: its two layout styles and the stored choice, the sort
 * dialog, the buttons and popup menu on each post, and selection mode with select all, share,
 * delete and back. Before each test three posts are saved as a finished download leaves them, and
 * the activity is opened on that page. The helpers lay the list out at a fixed size so rows exist,
 * read the latest popup's item list and press dialog buttons, advancing the main looper after
 * actions so posted work runs before the assertions.
 */
package com.android.vd.tmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.adapter.PostAdapter;
import com.android.vd.ui.MainActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.attrs.DownloadManager;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest {
    MainActivity main;
    PostFragment page;
    /**
     * Posts in the order they were saved: bob, alice, carol.
     */
    final List<PostResultInfo> saved = new ArrayList<>();

    /** Saved posts as a finished download leaves them: a file on disk, its task and the post. */
    @Before
    public void saveThreePosts() throws Exception {
        // Pairs of user name and title; a title containing '#' gives the tag from the '#' on, e.g.
        // Beach #sea gives #sea, while City gives an empty tag.
        String[][] posts = {{"bob", "Beach #sea"}, {"alice", "Alps #snow"}, {"carol", "City"}};
        for (int i = 0; i < posts.length; i++) {
            // Each file gets a distinct size, 1000, 1001 and 1002 bytes, in the cache directory.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved" + i + ".mp4");
            Files.write(file.toPath(), new byte[1000 + i]);
            MediaInfo media = new MediaInfo();
            media.setUrl("http://127.0.0.1/media/video/" + i + ".mp4");
            media.setMediaType(MediaInfo.ONLY_VIDEO);
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.setDownloadMedia(media);
            task.setSavePath(file.getAbsolutePath());
            PostResultInfo post = new PostResultInfo();
            post.setPostUrl("https://www.tiktok.com/@" + posts[i][0] + "/video/" + i);
            post.setUserName(posts[i][0]);
            post.setUserId(posts[i][0]);
            post.setVideoTitle(posts[i][1]);
            post.setVideoDesc(posts[i][1]);
            post.setTag(posts[i][1].contains("#") ? posts[i][1].substring(posts[i][1].indexOf('#')) : "");
            // Request times 1_000_000, 2_000_000 and 3_000_000 make carol the newest, which fits
            // the default order checked in the sort test.
            post.setRequestTimeStamp(1_000_000L * (i + 1));
            post.getDownloadMedias().add(media);
            DownloadManager.getInstance().addTask(task);
            DownloadManager.getInstance().addPostResult(post);
            saved.add(post);
            // Sleeping 2 ms between saves lets anything stamped with the current time differ from
            // post to post.
            Thread.sleep(2);
        }
        main = AppHost.launchMain(null);
        // The view pager is moved to item 1 and the looper advanced so the posts fragment has a
        // view before it is read.
        main.viewPager.setCurrentItem(1);
        AppHost.advance(100);
        page = main.getPostFragment();
    }

    private RecyclerView list() {
        return page.getView().findViewById(R.id.rvDownload);
    }

    private View row(int position) {
        // Measures and lays out at 1080 by 4000 pixels on every call so findViewByPosition finds
        // rows without a real window; all three rows fit in that height.
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 1080, 4000);
        return list().getLayoutManager().findViewByPosition(position);
    }

    private List<String> userNames() {
        List<String> names = new ArrayList<>();
        // Reads the fragment's own posts list, which reflects the current sort order.
        for (PostResultInfo post : page.posts) {
            names.add(post.getUserName());
        }
        return names;
    }

    /** The item list of the popup menu shown last. */
    private static ListView popupList() {
        AppHost.advance(10);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content is either the ListView itself or a group whose first child is the
        // ListView.
        if (content instanceof ListView) {
            return (ListView) content;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) content;
        return (ListView) group.getChildAt(0);
    }

    private static void press(android.app.Dialog dialog, int button) {
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
        AppHost.advance(10);
    }

    @Test
    public void theShowModeButtonSwitchesTheLayoutAndTheChoiceIsKept() {
        // Layout style 1 is the starting style, and its rows have no delete button.
        assertEquals(1, ((PostAdapter) list().getAdapter()).layoutStyle);
        assertEquals(null, row(0).findViewById(R.id.ivPostDelete));

        // The show-mode button switches to style 2, whose rows carry the delete button.
        main.findViewById(R.id.ivShowMode).performClick();
        AppHost.advance(100);
        assertNotNull(row(0).findViewById(R.id.ivPostDelete));
        // A style set on the adapter alone, as a reload sets the saved one, also makes its own rows.
        ((PostAdapter) list().getAdapter()).setLayoutStyle(1);
        assertEquals(null, row(0).findViewById(R.id.ivPostDelete));

        // The adapter-only change above is not stored, so a new launch still reads show mode 2 and
        // applies it to the adapter.
        MainActivity restarted = AppHost.launchMain(null);
        restarted.viewPager.setCurrentItem(1);
        AppHost.advance(100);
        assertEquals(2, restarted.getShowMode());
        assertEquals(2, ((PostAdapter) ((RecyclerView) restarted.getPostFragment().getView().findViewById(R.id.rvDownload)).getAdapter()).layoutStyle);
    }

    @Test
    public void theSortDialogReordersThePostsAndKeepsTheChoice() {
        // Default order is newest request time first: carol, alice, bob.
        assertEquals(List.of("carol", "alice", "bob"), userNames());

        main.showPopupMenu(main.findViewById(R.id.ivMenu));
        main.downloadMenu.getMenu().performIdentifierAction(R.id.menu_sort, 0);
        AppHost.advance(100);
        PostSortFragment sort = (PostSortFragment) main.getSupportFragmentManager().findFragmentByTag("postSortFragment");
        AlertDialog dialog = (AlertDialog) sort.getDialog();
        ListView items = dialog.getListView();
        // The dialog lists four sort choices; picking item 0 and confirming is expected to order
        // the posts alice, bob, carol.
        assertEquals(4, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(100);
        assertEquals(List.of("alice", "bob", "carol"), userNames());

        // A fresh dialog is expected to start with the stored choice, 0.
        sort = new PostSortFragment();
        // The listener is wired by hand because this dialog is shown outside the menu path.
        sort.setOnSortListener(page::sortPosts);
        sort.show(main.getSupportFragmentManager(), "postSortFragment");
        AppHost.advance(100);
        assertEquals(0, sort.selectedSort);
        dialog = (AlertDialog) sort.getDialog();
        items = dialog.getListView();
        // Choice 3 orders by oldest request time first, giving bob, alice, carol.
        items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(100);
        assertEquals(List.of("bob", "alice", "carol"), userNames());
    }

    @Test
    public void aPostsButtonsCopyOpenShareAndDelete() {
        // The row buttons exist only in layout style 2, so the test switches first.
        main.findViewById(R.id.ivShowMode).performClick();
        AppHost.advance(100);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        PostResultInfo first = page.posts.get(0);
        // The saved file is found through the task registered for the first media's URL; it must
        // be gone after the delete.
        File file = new File(DownloadManager.getInstance().getTaskInfo(first.getDownloadMedias().get(0).getUrl()).getSavePath());

        // The copy buttons are expected to put row 0's title and row 1's tag (alice's #snow) on
        // the clipboard.
        row(0).findViewById(R.id.ivPostTitle).performClick();
        assertEquals(first.getVideoTitle(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(1).findViewById(R.id.ivPostTag).performClick();
        assertEquals("#snow", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(0).findViewById(R.id.ivPostSource).performClick();
        // Opening and sharing go through a chooser, so the intent that matters is read from the
        // chooser's EXTRA_INTENT.
        Intent open = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(first.getPostUrl(), open.getDataString());
        row(0).findViewById(R.id.ivNewPost).performClick();
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", view.getType());
        // The file is handed over as a content URI rather than a file path.
        assertTrue(view.getData().toString().startsWith("content://"));
        row(0).findViewById(R.id.ivPostShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        row(0).findViewById(R.id.ivPostDelete).performClick();
        // Confirming the delete dialog removes the post and its file, leaving two posts.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AppHost.advance(100);
        assertEquals(2, page.posts.size());
        assertFalse(file.exists());
    }

    @Test
    public void aPostsPopupMenuCopiesAndDeletes() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The post at position 1 in the default order is alice, whose tag is #snow.
        PostResultInfo second = page.posts.get(1);

        row(1).findViewById(R.id.ivMore).performClick();
        ListView menu = popupList();
        // The menu has four items, plus one when the post has a tag; item 1 is expected to copy
        // the tag.
        assertEquals(4 + (second.getTag().isEmpty() ? 0 : 1), menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 1);
        AppHost.advance(10);
        assertEquals(second.getTag(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(1).findViewById(R.id.ivMore).performClick();
        menu = popupList();
        // The last menu item is delete, which asks for confirmation before removing the post.
        menu.performItemClick(null, menu.getAdapter().getCount() - 1, 0);
        AppHost.advance(10);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AppHost.advance(100);
        assertFalse(page.posts.contains(second));
    }

    @Test
    public void selectionModeCountsSelectsAllSharesDeletesAndBackLeavesIt() {
        // A long click enters selection mode and shows the select bar; the row click that follows
        // gives a count of one.
        row(0).performLongClick();
        AppHost.advance(10);
        assertTrue(page.isInSelectionMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llSelectBar).getVisibility());
        row(0).performClick();
        TextView count = main.findViewById(R.id.tvSelectNum);
        assertEquals("1 selected", count.getText().toString());

        // Select all raises the count to all three posts, and share then sends every selected file
        // in one ACTION_SEND_MULTIPLE intent.
        main.findViewById(R.id.ivSelectAll).performClick();
        assertEquals("3 selected", count.getText().toString());
        main.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Back leaves selection mode and brings the control bar back.
        main.onBackPressed();
        assertFalse(page.isInSelectionMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llCtrlBar).getVisibility());

        // By the delete only one post is selected, since two remain afterwards, and selection mode
        // ends once the delete is confirmed.
        row(0).performLongClick();
        row(1).performClick();
        main.findViewById(R.id.ivDelete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AppHost.advance(100);
        assertEquals(2, page.posts.size());
        assertFalse(page.isInSelectionMode());
    }
}
