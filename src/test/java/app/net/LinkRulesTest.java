/*
 * Pins down link handling: finding and typing URLs with UrlUtils and SiteRouter, the per-URL
 * result and error cache of an ApiClient, and what each TikTok parser returns when the stub API
 * rejects a link or the server is closed.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.parse.PrimaryParser;
import app.parse.RapidApiParser;
import app.util.PrefHelper;
import app.util.UrlUtils;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
    @Test
    public void linksAreTypedByTheFirstSiteThatMatches() {
        // Extraction drops the words around the link and the full stop after it.
        assertEquals("https://vm.tiktok.com/ZMabc/", UrlUtils.extractUrl("see https://vm.tiktok.com/ZMabc/. thanks"));
        // Text with no link gives the empty string rather than null.
        assertEquals("", UrlUtils.extractUrl("no link here"));
        assertTrue(UrlUtils.isHttpUrl("https://a.b/c"));
        // isHttpUrl needs the whole string to be the URL, so leading text makes it fail.
        assertFalse(UrlUtils.isHttpUrl("look https://a.b/c"));

        // Matching ignores case, and TikTok and Douyin links both give site 5.
        assertEquals(5, SiteRouter.detectSite("https://www.TIKTOK.com/@a/video/1"));
        assertEquals(5, SiteRouter.detectSite("https://www.douyin.com/video/1"));
        // A tiktok.com later in the path does not make these URLs site 5; this one gives 0 and the
        // Twitter one below gives 9.
        assertEquals(0, SiteRouter.detectSite("https://vimeo.com/tiktok.com"));
        assertEquals(3, SiteRouter.detectSite("https://instagram.com/p/x"));
        // Instagram needs a path, so the bare host gives -1.
        assertEquals(-1, SiteRouter.detectSite("https://instagram.com"));
        assertEquals(9, SiteRouter.detectSite("https://twitter.com/tiktok.com"));
        // After the downloader type preference is set to 2, a Twitter link reports 2 instead of 9.
        PrefHelper.setDownloaderType(RuntimeEnvironment.getApplication(), 2);
        assertEquals(2, SiteRouter.detectSite("https://twitter.com/x"));

        // detectUrlType splits what detectSite groups: Douyin gives 11 here rather than 5.
        assertEquals(5, UrlUtils.detectUrlType("https://www.tiktok.com/@a/video/1"));
        assertEquals(11, UrlUtils.detectUrlType("https://www.douyin.com/video/1"));
        assertEquals(3, UrlUtils.detectUrlType("https://instagram.com/p/x"));
        assertEquals(2, UrlUtils.detectUrlType("https://twitter.com/x"));
        // Both matchers find the link inside surrounding text; matchesUrlClass counts Douyin under
        // class 5 but not under 11.
        assertTrue(UrlUtils.matchesUrlType("text https://www.douyin.com/video/1 text", 11));
        assertTrue(UrlUtils.matchesUrlClass("text https://www.douyin.com/video/1", 5));
        assertFalse(UrlUtils.matchesUrlClass("https://www.douyin.com/video/1", 11));
    }

    @Test
    public void onlyValidResultsAreKeptAndTheLastErrorPerUrlStays() {
        // The client registered for site 5; the calls below use its per-URL cache.
        ApiClient client = SiteRouter.getClient(5);
        PostResultInfo empty = new PostResultInfo();
        // A post with no media is not stored, so the lookup returns null.
        client.putResult("u", empty);
        assertNull(client.getResult("u"));
        assertFalse(ApiClient.isValidResult(null));

        PostResultInfo post = new PostResultInfo();
        post.getDownloadMedias().add(new MediaInfo());
        // The cache is kept apart from callers: clearing the returned list leaves the stored post
        // with its one media entry.
        client.putResult("u", post);
        PostResultInfo stored = client.getResult("u");
        stored.getDownloadMedias().clear();
        assertEquals(1, client.getResult("u").getDownloadMedias().size());

        Exception first = new Exception("first");
        client.putError("u", first);
        // A null error does not replace an earlier one, so the first exception is still returned.
        client.putError("u", null);
        assertSame(first, client.getError("u"));

        // A client put under a negative site id cannot be fetched back.
        SiteRouter.registerClient(-1, client);
        assertNull(SiteRouter.getClient(-1));
    }

    @Test
    public void eachParserAnswersNothingUsableForALinkTheApiRejects() throws Exception {
        AppHost.server();
        RapidApiParser rapid = new RapidApiParser();
        rapid.setContext(RuntimeEnvironment.getApplication());
        // For a profile link without a video id, the rapid parser still returns a result object,
        // but one that is invalid and keeps the URL it was given.
        PostResultInfo fromRapid = rapid.createResult("https://www.tiktok.com/@nobody");
        assertFalse(ApiClient.isValidResult(fromRapid));
        assertEquals("https://www.tiktok.com/@nobody", fromRapid.getPostUrl());

        PrimaryParser primary = new PrimaryParser();
        primary.setContext(RuntimeEnvironment.getApplication());
        // For the same link, PrimaryParser returns null instead.
        assertNull(primary.createResult("https://www.tiktok.com/@nobody"));

        // With the server closed, the rapid parser again returns an invalid result rather than
        // throwing, and resolveRedirect falls back to the URL it was given.
        AppHost.server().close();
        assertFalse(ApiClient.isValidResult(rapid.createResult("https://www.tiktok.com/@a/video/1")));
        assertEquals("https://vm.tiktok.com/ZMabc/", primary.resolveRedirect("https://vm.tiktok.com/ZMabc/"));
    }
}
