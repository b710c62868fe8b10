/*
 * Runs MainActivity's link screen end to end against the server AppHost starts and the bound
 * downloader service. Three links drive three outcomes in turn: a single-media post downloads at
 * once without the media chooser and survives a declined close; a disk reported as full makes the
 * download fail, a retry fails again and cancel drops the post; and with space restored a running
 * download is cancelled through the close button. The helpers fetch the newest AlertDialog, click
 * its buttons and type a link, and each wait uses AppHost.idleUntil because fetching and
 * downloading finish asynchronously.
 */
package com.android.vd.tmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.MediaInfo;
import com.android.vd.ui.MainActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.attrs.DownloadManager;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadCancelAndFailureTest {
    /** Video ids ending in 1 are answered with only the video (README). */
    static final String SAVED = "https://www.tiktok.com/@someone/video/7301234567890126661";
    static final String FAILING = "https://www.tiktok.com/@someone/video/7301234567890127771";
    static final String CANCELLED = "https://www.tiktok.com/@someone/video/7301234567890125551";

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A dialog button's listener runs from the main looper. */
    static void press(int button) {
        // Advancing right after the click lets callers check the dialog's effect straight away.
        latestDialog().getButton(button).performClick();
        AppHost.advance(10);
    }

    static void typeAndDownload(LinkFragment link, String text) {
        ((EditText) link.getView().findViewById(R.id.etLink)).setText(text);
        link.getView().findViewById(R.id.tvDownload).performClick();
    }

    @Test
    public void aSingleMediaLinkDownloadsAtOnceAFailureOffersRetryOrCancelAndTheCloseButtonCancels() throws Exception {
        AppHost.server();
        AppHost.bindFileDownloaderService();
        // Both storage permissions are granted up front so no permission request interrupts the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHost.launchMain(null);
        LinkFragment link = main.getLinkFragment();

        typeAndDownload(link, SAVED);
        AppHost.idleUntil(() -> link.isPostDownloading, 30);
        // A link with a single media never adds the media chooser fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment"));
        assertEquals(1, link.postResult.getDownloadMedias().size());
        // The close button asks first; its cancel keeps the download going.
        link.getView().findViewById(R.id.ivClose).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Idles until downloading stops; the toast then shows it ended by completing, not by being
        // cancelled.
        AppHost.idleUntil(() -> !link.isPostDownloading, 60);
        assertEquals("Download completed", AppHost.latestToast());
        // The looper is advanced before the saved-posts list is counted so any posted update has
        // run.
        AppHost.advance(100);
        RecyclerView posts = main.getPostFragment().getView().findViewById(R.id.rvDownload);
        assertEquals(1, posts.getAdapter().getItemCount());

        // A full disk: the download fails, a retry fails again, cancel abandons the post.
        ShadowStatFs.registerStats("/", 1, 0, 0);
        typeAndDownload(link, FAILING);
        AppHost.idleUntil(() -> link.downloadDialog != null, 60);
        AlertDialog failed = latestDialog();
        assertEquals("Download failed", shadowOf(failed).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Waits for a new dialog, distinct from the first failure dialog still held in failed, to
        // show the retry failed again.
        AppHost.idleUntil(() -> link.downloadDialog != null && latestDialog() != failed, 60);
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling clears both the dialog and the post, and the failed post never reaches the
        // saved list, which still holds one item.
        assertNull(link.downloadDialog);
        assertNull(link.postResult);
        assertEquals(View.GONE, link.getView().findViewById(R.id.clDownloading).getVisibility());
        assertEquals(1, posts.getAdapter().getItemCount());

        // 1 << 20 = 1,048,576 blocks with 1 << 19 = 524,288 free and available gives the third
        // download room again.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        typeAndDownload(link, CANCELLED);
        AppHost.idleUntil(() -> link.isPostDownloading, 30);
        MediaInfo media = link.postResult.getDownloadMedias().get(0);
        assertEquals(View.VISIBLE, link.getView().findViewById(R.id.clDownloading).getVisibility());
        link.getView().findViewById(R.id.ivClose).performClick();
        // Confirming the close stops the download at once: the flags are checked without idling,
        // and the media is not counted as downloaded.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(link.isPostDownloading);
        assertEquals(View.GONE, link.getView().findViewById(R.id.clDownloading).getVisibility());
        assertFalse(DownloadManager.getInstance().isDownloaded(media));
    }
}
