/*
 * Classifies pasted text by video site and pulls the first URL out of free text. detectUrlType
 * returns an int code chosen by the first matching site check, and the match helpers compare a
 * cleaned URL against a wanted code. extractUrl is the shared cleaning step: the input is trimmed
 * and reduced to its first URL match before site detection.
 */
package app.util;

import android.text.TextUtils;

import app.net.SiteRouter;
import com.android.vd.BaseApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    /**
     * At least two characters must follow the "://". The final character class excludes '.', ',',
     * ';', ':', '!' and '?', so trailing punctuation after a URL in a sentence is left out of the
     * match.
     */
    public static final Pattern URL_PATTERN = Pattern
            // URL的基本组成格式，这里粗匹配
            .compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]" +
                    "+[-A-Za-z0-9+&@#/%=~_|]");

    public static int detectUrlType(String url) {
        // The checks run in a fixed order and the first hit wins, so a URL matching two sites gets
        // the earlier code.
        if (SiteRouter.isVimeo(url))
            return 0;
        if (SiteRouter.isYoutubeMusic(url))
            return 1;
        // Unlike the SiteRouter checks, this one extracts a URL from the raw text first.
        if (isTwitterUrl(url)) {

            // 类型取决于下载器类型
            int downloaderType = PrefHelper.getDownloaderType(BaseApplication.getAppContext());
            // Twitter links map to 2 or 9 depending on the stored downloader-type preference.
            if(downloaderType == 2)
                return 2;
            else
                return 9;
        }

        if (SiteRouter.isTiktok(url))
            return 5;
        if (SiteRouter.isDouyin(url))
            return 11;
        if (SiteRouter.isDailymotion(url))
            return 6;
        if (isInstagramUrl(url))
            return 3;
        if (SiteRouter.isFacebook(url))
            return 4;

        // -1 means no known site matched.
        return -1;
    }

    public static String extractUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Matcher matcher = null;
        try {
            matcher = URL_PATTERN.matcher(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (matcher == null) return "";
        // Only the first URL in the text is returned, and text with no match gives "".
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    public static boolean isInstagramUrl(String input) {
        if (TextUtils.isEmpty(input)) return false;
        String url = extractUrl(input.trim());
        if (TextUtils.isEmpty(url)) return false;
        // Site code 3 from SiteRouter.detectSite identifies Instagram, and detectUrlType uses the
        // same value 3.
        return 3 == SiteRouter.detectSite(url);
    }


    public static boolean matchesUrlType(String rawInput, int targetType) {
        if (TextUtils.isEmpty(rawInput)) return false;
        String clean = extractUrl(rawInput.trim());
        if (TextUtils.isEmpty(clean)) return false;
        // The cleaned URL is classified, so surrounding text does not affect the code that is
        // compared.
        return detectUrlType(clean) == targetType;
    }

    public static boolean isTwitterUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;

        String clean = extractUrl(url.trim());
        if (TextUtils.isEmpty(clean)) return false;

        return SiteRouter.isTwitter(clean);
    }

    //判断类型
    public static boolean matchesUrlClass(String rawInput, int targetClass) {
        if (TextUtils.isEmpty(rawInput)) return false;
        String clean = extractUrl(rawInput.trim());
        if (TextUtils.isEmpty(clean)) return false;
        // This compares against SiteRouter.detectSite codes, not the detectUrlType codes used by
        // matchesUrlType.
        return SiteRouter.detectSite(clean) == targetClass;
    }

    public static boolean isHttpUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // 定义正则表达式
        String regex = "^((https|http)?:\\/\\/)[^\\s]+";
        // 创建一个 Pattern 对象，并用正则表达式编译一个正则表达式
        Pattern pattern = Pattern.compile(regex);
        // 创建一个 Matcher 对象，用于匹配正则表达式和输入的字符串
        Matcher matcher = pattern.matcher(text);
        // 如果字符串匹配正则表达式，返回 true，否则返回 false
        return matcher.find();
    }
}
