package com.android.vd.tmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.ui.MainActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.attrs.DownloadManager;
import app.parse.RapidApiParser;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadCancelAndFailureTest {
    static PostResultInfo singleMediaPost(String link) {
        RapidApiParser parser = new RapidApiParser();
        parser.setContext(RuntimeEnvironment.getApplication());
        PostResultInfo post = parser.createResult(link);
        MediaInfo first = post.getDownloadMedias().get(0);
        post.getDownloadMedias().clear();
        post.getDownloadMedias().add(first);
        return post;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A dialog button's listener runs from the main looper. */
    static void press(int button) {
        latestDialog().getButton(button).performClick();
        AppHost.advance(10);
    }

    @Test
    public void aSingleMediaPostDownloadsAtOnceTheCloseButtonCancelsItAndAFailureOffersRetryOrCancel() throws Exception {
        AppHost.server();
        AppHost.bindFileDownloaderService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHost.launchMain(null);
        LinkFragment link = main.getLinkFragment();
        PostResultInfo post = singleMediaPost("https://www.tiktok.com/@someone/video/7301234567890125555");

        link.onResult(post);
        AppHost.advance(10);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment"));
        assertTrue(link.isPostDownloading);
        assertEquals(View.VISIBLE, link.getView().findViewById(R.id.clDownloading).getVisibility());

        link.getView().findViewById(R.id.ivClose).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(link.isPostDownloading);
        assertEquals(View.GONE, link.getView().findViewById(R.id.clDownloading).getVisibility());
        assertFalse(DownloadManager.getInstance().isDownloaded(post.getDownloadMedias().get(0)));

        PostResultInfo failing = singleMediaPost("https://www.tiktok.com/@someone/video/7301234567890126666");
        AppHost.server().close();
        link.onResult(failing);
        AppHost.idleUntil(() -> link.downloadDialog != null, 60);
        assertEquals("Download failed", shadowOf(latestDialog()).getMessage().toString());

        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(link.isPostDownloading);
        AppHost.idleUntil(() -> link.downloadDialog != null, 60);
        press(DialogInterface.BUTTON_NEGATIVE);

        assertNull(link.downloadDialog);
        assertNull(link.postResult);
        assertEquals(View.GONE, link.getView().findViewById(R.id.clDownloading).getVisibility());
    }
}
