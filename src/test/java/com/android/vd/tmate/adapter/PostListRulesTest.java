/*
 * Checks the sort rules of PostFragment and the selection rules of PostAdapter without showing
 * either on screen. The post helper builds PostResultInfo values with only a user name, title and
 * request time; the sort test reorders four of them with each comparator in turn, and the adapter
 * test drives selectAll and setSelectionMode while recording every onSelectAllChanged callback.
 */
package com.android.vd.tmate.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.ui.PostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostListRulesTest {
    /**
     * Only user, title and request time are set, which is all the comparators are expected to
     * read.
     */
    static PostResultInfo post(String user, String title, long time) {
        PostResultInfo post = new PostResultInfo();
        post.setUserName(user);
        post.setVideoTitle(title);
        post.setRequestTimeStamp(time);
        return post;
    }

    @Test
    public void theFourSortChoicesOrderByNameOrTime() {
        PostFragment fragment = new PostFragment();
        PostResultInfo zed = post("Zed", "b", 100);
        PostResultInfo amy = post("amy", "a", 300);
        PostResultInfo amy2 = post("amy", "c", 200);
        PostResultInfo untitled = post("bob", "", 400);
        List<PostResultInfo> posts = new ArrayList<>(Arrays.asList(amy, untitled, zed, amy2));

        // Choice 0 is expected to put the blank-title post first, then Zed before both amy posts
        // (capital letters sort before lower case in plain string order) with the title-a amy
        // before the title-c one; choice 1 is its exact reverse.
        posts.sort(fragment.comparatorFor(0));
        assertEquals(Arrays.asList(untitled, zed, amy, amy2), posts);
        posts.sort(fragment.comparatorFor(1));
        assertEquals(Arrays.asList(amy2, amy, zed, untitled), posts);
        // Choices 2 and 3 follow request time: 2 gives 400, 300, 200, 100 (newest first) and 3
        // gives 100, 200, 300, 400.
        posts.sort(fragment.comparatorFor(2));
        assertEquals(Arrays.asList(untitled, amy, amy2, zed), posts);
        posts.sort(fragment.comparatorFor(3));
        assertEquals(Arrays.asList(zed, amy2, amy, untitled), posts);
        // An unknown choice yields no comparator rather than a default one.
        assertNull(fragment.comparatorFor(7));
        // compareByTime is expected to rank a null post before a real one, returning -1.
        assertEquals(-1, PostFragment.compareByTime(null, zed));
    }

    @Test
    public void selectionTracksPositionsOnlyInSelectionMode() {
        List<PostResultInfo> posts = new ArrayList<>(Arrays.asList(post("a", "t", 1), post("b", "t", 2), post("c", "t", 3)));
        PostAdapter adapter = new PostAdapter(RuntimeEnvironment.getApplication(), posts);
        List<Boolean> selectAllCalls = new ArrayList<>();
        adapter.setListener(new PostAdapter.PostActionListener() {
            @Override
            public void onActionClick(View anchorView, int position, int action) {
            }

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onSelectAllChanged(boolean allSelected) {
                selectAllCalls.add(allSelected);
            }
        });

        // Outside selection mode selectAll is ignored: nothing is selected and the listener is not
        // called.
        adapter.selectAll(true);
        assertEquals(0, adapter.getSelectedCount());
        assertTrue(selectAllCalls.isEmpty());

        // In selection mode each selectAll call reports its flag once, giving the recorded
        // sequence true then false.
        adapter.setSelectionMode(true);
        adapter.selectAll(true);
        assertEquals(3, adapter.getSelectedCount());
        assertEquals(3, adapter.getSelectedPosts().size());
        adapter.selectAll(false);
        assertEquals(0, adapter.getSelectedCount());
        assertEquals(Arrays.asList(true, false), selectAllCalls);

        // Leaving selection mode is expected to clear a full selection.
        adapter.selectAll(true);
        adapter.setSelectionMode(false);
        assertFalse(adapter.isSelectionMode());
        assertEquals(0, adapter.getSelectedCount());
        // Position 3 is one past the end of the three posts, so getPost returns null instead of
        // throwing.
        assertNull(adapter.getPost(3));
    }
}
