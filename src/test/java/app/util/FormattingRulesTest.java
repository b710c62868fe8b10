/*
 * Checks, under Robolectric, the text rules of three helpers: DurationFormatter turning
 * milliseconds into clock strings, MediaInfoFormatter choosing a watermark label and building a
 * task label from what the DownloadManager singleton holds, and CrashReporter passing exceptions
 * to Crashlytics and naming the current process. The task-label test shares that singleton, so the
 * order of addTask, addPostResult and the media setters decides what each assertion sees.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.attrs.DownloadManager;

@RunWith(RobolectricTestRunner.class)
public class FormattingRulesTest {
    @Test
    public void durationsPrintByTheirLength() {
        // Expected forms by length: under a minute the minutes show one digit (0 ms is expected as
        // 0:01, 59_999 ms drops its 999 ms to 0:59), from a full minute they show two digits
        // (60_000 ms gives 01:00, 725_000 ms is 12 min 5 s), and with hours the hours are
        // unpadded, e.g. 3_723_999 ms is 3723 s = 1 h 2 min 3 s.
        assertEquals("0:01", DurationFormatter.formatDuration(0));
        assertEquals("0:59", DurationFormatter.formatDuration(59_999));
        assertEquals("01:00", DurationFormatter.formatDuration(60_000));
        assertEquals("12:05", DurationFormatter.formatDuration(725_000));
        assertEquals("1:02:03", DurationFormatter.formatDuration(3_723_999));
        assertEquals("10:00:00", DurationFormatter.formatDuration(36_000_000));
        // formatDurationString expects a plain millisecond count: a unit suffix yields an empty
        // string, while 12000 goes through the same rules to 0:12.
        assertEquals("", DurationFormatter.formatDurationString("12s"));
        assertEquals("0:12", DurationFormatter.formatDurationString("12000"));
    }

    @Test
    public void watermarkLabelsAndTaskLabelsFollowTheMedia() {
        MediaInfo media = new MediaInfo();
        // An empty MediaInfo gives an empty label; reserve3 alone becomes the label, and once
        // reserve2 is 0 or 1 the localized watermark text is expected in its place.
        assertEquals("", MediaInfoFormatter.getWatermarkLabel(RuntimeEnvironment.getApplication(), media));
        media.setReserve3("HD");
        assertEquals("HD", MediaInfoFormatter.getWatermarkLabel(RuntimeEnvironment.getApplication(), media));
        media.setReserve2("0");
        assertEquals("No watermark", MediaInfoFormatter.getWatermarkLabel(RuntimeEnvironment.getApplication(), media));
        media.setReserve2("1");
        assertEquals("With watermark", MediaInfoFormatter.getWatermarkLabel(RuntimeEnvironment.getApplication(), media));
        // With a null context parseWatermarkFlag is expected to return -1 even though reserve2 now
        // holds 1.
        assertEquals(-1, MediaInfoFormatter.parseWatermarkFlag(null, media));

        media.setUrl("http://127.0.0.1/media/video/5.mp4");
        media.setMediaType(MediaInfo.ONLY_VIDEO);
        media.setQuality("720p");
        media.setVideoWidth("1280");
        media.setVideoHeight("720");
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setDownloadMedia(media);
        task.setLinkUrl("https://www.tiktok.com/@a/video/5");
        PostResultInfo post = new PostResultInfo();
        post.setPostUrl("https://www.TikTok.com/@a/video/5");
        post.setVideoTitle("Clip");
        post.getDownloadMedias().add(media);
        // formatTaskLabel looks the media up by its URL; with only the task registered the label
        // is expected to be empty, and the post added next supplies the title even though its URL
        // differs from the task link in letter case.
        DownloadManager.getInstance().addTask(task);
        assertEquals("", MediaInfoFormatter.formatTaskLabel(media.getUrl()));
        DownloadManager.getInstance().addPostResult(post);
        // Label layout from the values set: title Clip, quality 720p, then (width x height) with
        // no spaces; a space and the fps follow only once fps is set.
        assertEquals("Clip720p(1280x720)", MediaInfoFormatter.formatTaskLabel(media.getUrl()));
        media.setFps(30);
        assertEquals("Clip720p(1280x720) 30fps", MediaInfoFormatter.formatTaskLabel(media.getUrl()));
        // For audio-only media the expected label is the title, a space and the MIME type, with
        // quality, size and fps dropped.
        media.setMediaType(MediaInfo.ONLY_AUDIO);
        media.setMimeType("audio/mpeg");
        assertEquals("Clip audio/mpeg", MediaInfoFormatter.formatTaskLabel(media.getUrl()));
    }

    @Test
    public void crashReportsReachTheReporter() {
        Exception problem = new Exception("boom");
        CrashReporter.reportException(problem);
        // Only the last exception the Crashlytics instance recorded is compared, so earlier
        // entries do not affect the check.
        assertEquals(problem, FirebaseCrashlytics.getInstance().exceptions.get(FirebaseCrashlytics.getInstance().exceptions.size() - 1));
        // In the test's single process the current process name is expected to equal the package
        // name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), CrashReporter.getCurrentProcessName(RuntimeEnvironment.getApplication()));
    }
}
