/*
 * Maps a URL to an integer site id by case-insensitive host substring tests and keeps one
 * registered ApiClient per id; -1 means no site matched and cannot be registered.
 */
package app.net;

import android.text.TextUtils;

import com.android.vd.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.PrefHelper;

public class SiteRouter {

    public static final Map<Integer, ApiClient> clients = new HashMap<>();

    /**
     * Tests run in a fixed order and the first match wins, so a URL containing both vimeo.com and
     * facebook.com returns 0.
     */
    public static int detectSite(String url) {
        if (isVimeo(url)) {
            return 0;
        } else if (isYoutubeMusic(url)) {
            return 1;
        } else if (isTwitter(url)) {
            // Twitter URLs map to 2 only when the stored downloader type is 2, otherwise to 9.
            if (PrefHelper.getDownloaderType(BaseApplication.getAppContext()) == 2) {
                return 2;
            }
            return 9;
        } else if (isTiktok(url) || isDouyin(url)) {
            return 5;
        } else if (isDailymotion(url)) {
            return 6;
        } else if (isInstagram(url)) {
            return 3;
        } else if (isFacebook(url)) {
            return 4;
        }

        return -1;
    }

    public static ApiClient getClient(int siteId) {
        return clients.get(siteId);
    }

    public static void registerClient(int siteId, ApiClient client) {
        // A -1 id or null client is ignored; a second client for the same id replaces the first.
        if (siteId != -1 && client != null) {
            clients.put(siteId, client);
        }
    }

    public static boolean isDailymotion(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toUpperCase().contains("dailymotion.com".toUpperCase())
                || url.toUpperCase().contains("dai.ly".toUpperCase());
    }

    public static boolean isDouyin(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toUpperCase().contains("iesdouyin.com".toUpperCase())
                || url.toUpperCase().contains("douyin.com".toUpperCase());
    }

    public static boolean isFacebook(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<String> patterns = new ArrayList<>();
        patterns.add("fb.watch");
        patterns.add("facebook.com");
        patterns.add("fb.com");
        // Any of the three host fragments anywhere in the URL counts as a match, including in the
        // path or query.
        for (String pattern : patterns) {
            if (url.toUpperCase().contains(pattern.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInstagram(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The trailing slash is required, so a bare 'instagram.com' without a path does not match.
        return url.toUpperCase().contains("instagram.com/".toUpperCase());
    }

    public static boolean isTiktok(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toUpperCase().contains("tiktok.com".toUpperCase());
    }

    public static boolean isTwitter(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toUpperCase().contains("twitter.com".toUpperCase());
    }

    public static boolean isVimeo(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toUpperCase().contains("vimeo.com".toUpperCase());
    }

    public static boolean isYoutubeMusic(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the music subdomain matches; a plain youtube.com URL returns false here and -1 from
        // detectSite.
        return url.toUpperCase().contains("music.youtube.com".toUpperCase());
    }
}
