/*
 * Parses TikTok links against the stub API server, both through the site-5 client chain and with
 * each parser on its own. setUp adds a listener that records results and errors, so each test can
 * check the callbacks as well as the client's per-URL cache. assertPostOf sets out the shape every
 * good parse must have: three media entries, two video entries tagged "0" and "1", and an audio
 * entry last whose label is the music title.
 */
package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;
import app.net.SiteRouter;
import app.util.MediaInfoFormatter;
import exception.ErrorInfo;
import host.AppHost;
import stub.server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
    /**
     * The short link's video id comes from the stub server's mapping of its code.
     */
    static final String WWW_LINK = "https://www.tiktok.com/@someone/video/7301234567890123456";
    static final String SHORT_LINK = "https://vm.tiktok.com/ZMabc123/";

    final List<PostResultInfo> results = new ArrayList<>();
    final List<Throwable> errors = new ArrayList<>();
    ApiClient chain;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        chain = SiteRouter.getClient(5);
        chain.addListener(new ApiClient.Listener() {
            @Override
            public void onResult(PostResultInfo postResultInfo) {
                results.add(postResultInfo);
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
    }

    /**
     * Checks every field a good parse must carry; the title, tags and music title are compared
     * with what the stub server serves for the video id.
     */
    private static void assertPostOf(String link, String videoId, PostResultInfo post) {
        assertTrue(ApiClient.isValidResult(post));
        assertEquals(link, post.getPostUrl());
        assertEquals(videoId, post.getPostId());
        // Reserve1 holds the site number as text, "5".
        assertEquals("5", post.getReserve1());
        assertEquals(StubApiServer.titleOf(videoId), post.getVideoDesc());
        assertTrue(post.getTag().contains("#funny"));
        assertEquals(3, post.getDownloadMedias().size());
        MediaInfo noWatermark = post.getDownloadMedias().get(0);
        assertEquals(MediaInfo.ONLY_VIDEO, noWatermark.getMediaType());
        // Reserve2 numbers the two video entries as text: "0" for the first and "1" for the
        // second.
        assertEquals("0", noWatermark.getReserve2());
        assertTrue(noWatermark.getUrl().contains("/media/video/" + videoId + ".mp4"));
        assertEquals("1", post.getDownloadMedias().get(1).getReserve2());
        MediaInfo audio = post.getDownloadMedias().get(2);
        assertEquals(MediaInfo.ONLY_AUDIO, audio.getMediaType());
        // The audio row of the media choice reads the music's title.
        assertEquals(StubApiServer.musicTitleOf(videoId), MediaInfoFormatter.getWatermarkLabel(RuntimeEnvironment.getApplication(), audio));
    }

    @Test
    public void aWwwLinkParsesThroughTheChainAndIsKeptByUrl() {
        // The result is already recorded when onNoResult returns, since the assertions follow with
        // no waiting.
        chain.onNoResult(WWW_LINK);

        assertEquals(1, results.size());
        assertPostOf(WWW_LINK, "7301234567890123456", results.get(0));
        assertPostOf(WWW_LINK, "7301234567890123456", chain.getResult(WWW_LINK));
        // A success leaves no error cached for the URL.
        assertNull(chain.getError(WWW_LINK));
    }

    @Test
    public void aShortLinkParsesToItsVideo() {
        chain.onNoResult(SHORT_LINK);

        assertEquals(1, results.size());
        assertPostOf(SHORT_LINK, StubApiServer.shortCodeToVideoId("ZMabc123"), results.get(0));
    }

    @Test
    public void eachParserWorksOnItsOwn() {
        RapidApiParser rapid = new RapidApiParser();
        rapid.setContext(RuntimeEnvironment.getApplication());
        PostResultInfo fromRapid = rapid.createResult(SHORT_LINK);
        assertPostOf(SHORT_LINK, StubApiServer.shortCodeToVideoId("ZMabc123"), fromRapid);
        // The duration is stored as milliseconds in a string: seconds from the server × 1000, so
        // 12 s gives "12000".
        assertEquals(String.valueOf(StubApiServer.durationSecondsOf(fromRapid.getPostId()) * 1000L),
                fromRapid.getDownloadMedias().get(0).getDuration());

        PrimaryParser primary = new PrimaryParser();
        primary.setContext(RuntimeEnvironment.getApplication());
        // PrimaryParser must give the same post shape for the short link.
        assertPostOf(SHORT_LINK, StubApiServer.shortCodeToVideoId("ZMabc123"), primary.createResult(SHORT_LINK));
    }

    @Test
    public void aLinkWithoutVideoIdEndsInTheParseFailedError() {
        String link = "https://www.tiktok.com/@someone";
        // Without a video id, RapidApiParser still returns a post, but its post id is null.
        assertNull(new RapidApiParser() {{ setContext(RuntimeEnvironment.getApplication()); }}.createResult(link).getPostId());

        // The chain then reports one ErrorInfo with the parse-failed message, caches it as the
        // URL's error and stores no result.
        chain.onNoResult(link);

        assertEquals(0, results.size());
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof ErrorInfo);
        assertEquals("parse this link failed", errors.get(0).getMessage());
        assertNotNull(chain.getError(link));
        assertNull(chain.getResult(link));
    }
}
