/*
 * Drives the link page of the main screen under Robolectric. Each test opens MainActivity, types,
 * pastes or shares a link into the etLink field, and checks the toast, the text color or the
 * MediaSelectFragment the parse leads to. setUp installs the host's API server as the JVM's proxy
 * before any screen opens. The open helper fills the main, link and input fields that
 * typeAndDownload and the assertions share, so it has to run first in each test that uses them.
 * The later tests drive the activity lifecycle through an ActivityController to cover new intents,
 * restarts and recreation.
 */
package com.android.vd.tmate.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.android.vd.ui.MainActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LinkPageTest {
    MainActivity main;
    LinkFragment link;
    EditText input;

    @Before
    public void setUp() throws Exception {
        // Installs the server once per JVM; later calls return the same instance, so repeating it
        // before each test costs little.
        AppHost.server();
    }

    /**
     * Sets the three shared fields from a freshly launched screen; with a null intent, launchMain
     * builds a plain one for MainActivity.
     */
    private void open(Intent intent) {
        main = AppHost.launchMain(intent);
        link = main.getLinkFragment();
        input = link.getView().findViewById(R.id.etLink);
    }

    /**
     * Clicking tvDownload parses whatever the field holds at that moment, so the text is set
     * before the click.
     */
    private void typeAndDownload(String text) {
        input.setText(text);
        link.getView().findViewById(R.id.tvDownload).performClick();
    }

    @Test
    public void anUnsupportedLinkTurnsRedAndCanNotBeParsed() {
        open(null);
        // The test asserts with no idling after the click, so the rejection of this host has to
        // happen on the click itself.
        typeAndDownload("https://example.com/video/123");

        assertEquals(Color.RED, input.getCurrentTextColor());
        assertEquals("can not parse this link", AppHost.latestToast());
    }

    @Test
    public void withoutNetworkASupportedLinkShowsTheNetworkToast() {
        open(null);
        // Clearing the active network info makes the connectivity check see no network, so even a
        // link of a kind the parser accepts stops at the network toast.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        typeAndDownload("https://www.tiktok.com/@someone/video/7301234567890123456");

        assertEquals("Network is not available", AppHost.latestToast());
    }

    @Test
    public void pasteReadsTheClipboardAndAFailedParseShowsItsToast() {
        open(null);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip wraps a partial link in other words; the whole text lands in the field, but its
        // parse fails.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "look https://www.tiktok.com/@someone now"));

        link.getView().findViewById(R.id.tvPaste).performClick();
        // The parse answer comes back off the main thread, so the main looper runs until a toast
        // appears, for at most 30 seconds.
        AppHost.idleUntil(() -> AppHost.latestToast() != null, 30);

        assertEquals("look https://www.tiktok.com/@someone now", input.getText().toString());
        assertEquals("parse this link failed", AppHost.latestToast());
    }

    @Test
    public void sharedTextThatIsNoLinkShowsNotWebsite() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "just words");
        // The toast comes from the launch itself, with no click, because the shared text holds no
        // link.
        open(share.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));

        assertEquals("This is not a website link", AppHost.latestToast());
    }

    @Test
    public void aLinkSharedIntoTheAppItStartsFillsTheInputAndIsParsedOnceIntoTheMediaChoice() {
        String shared = "https://www.tiktok.com/@sharer/video/7300000000000005155";
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
        // The share intent is the starting intent, as when the app is opened from another app's
        // share sheet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                share.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        // Waits until the parse result has opened the media choice under the tag
        // MediaSelectFragment.
        AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment") != null, 30);

        assertEquals(shared, ((EditText) main.getLinkFragment().getView().findViewById(R.id.etLink)).getText().toString());
        // Stop and restart run onResume again; isParsing staying false shows that the shared link
        // was not parsed a second time.
        controller.pause().stop().restart().resume();
        assertEquals(false, main.getLinkFragment().isParsing);
    }

    @Test
    public void aLinkSharedIntoTheRunningAppFillsTheInputAndIsParsedIntoTheMediaChoice() {
        String shared = "https://www.tiktok.com/@someone/video/7301234567890123456";
        // Starts with no shared text and lets the screen settle for 100 ms, so its pages are
        // attached before the new intent arrives.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.advance(100);
        main = controller.get();
        link = main.getLinkFragment();
        input = link.getView().findViewById(R.id.etLink);

        // As Android delivers a new intent to a singleTask activity in front: paused, then resumed.
        controller.pause().newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared)).resume();
        AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment") != null, 30);

        assertEquals(shared, input.getText().toString());
        SelectFragment select = (SelectFragment) main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment");
        // The parse answer for this link is expected to offer three media entries.
        assertEquals(3, select.mediaAdapter.getItemCount());
    }

    @Test
    public void aParseGoingOnWhenTheScreenIsRecreatedEndsOnTheNewScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.advance(100);
        // Kept so that its wait dialog and parser can be used after recreation replaces it.
        LinkFragment before = controller.get().getLinkFragment();
        ((EditText) before.getView().findViewById(R.id.etLink)).setText("https://www.tiktok.com/@someone/video/7301234567890127777");
        // Holding the parser's listener list keeps its answer back until the screen is recreated.
        synchronized (before.linkParser.listeners) {
            // The click starts the parse and shows the wait dialog at once, while the answer stays
            // blocked behind the held lock.
            before.getView().findViewById(R.id.tvDownload).performClick();
            assertEquals("Parsing link…", ((com.kongzue.dialog.v2.WaitDialog) before.waitDialog).getMessage());

            // Recreation happens while the lock is held, so the answer can only arrive once the
            // new screen exists; leaving the block lets it through.
            controller.recreate();
        }
        main = controller.get();
        LinkFragment after = main.getLinkFragment();
        AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment") != null, 30);

        // The new fragment has no wait dialog of its own, and no WaitDialog fragment is left over
        // from the old screen.
        assertEquals(null, after.waitDialog);
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("WaitDialog"));
        // Exactly one GuideFragment child means recreation did not add a second guide on top of
        // the restored one.
        assertEquals(1, after.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof GuideFragment).count());
    }
}
