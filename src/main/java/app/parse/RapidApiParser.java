package app.parse;

import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.bean.TikTokResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;

import app.media.PostResultConverter;
import app.net.ApiClient;
import app.util.AnalyticsLogger;

import l3.e_2;

import n4.Request;
import n4.Response;

public class RapidApiParser extends ApiClient {

    @Override
    public PostResultInfo createResult(String sourceUrl) {
        PostResultInfo result = null;
        AnalyticsLogger.logSelectContent(context, getTag(), "parse_start");
        if (!isValidResult(result)) {
            result = fetchInfo(sourceUrl);
        }
        if (isValidResult(result)) {
            AnalyticsLogger.logSelectContent(context, getTag(), "parse_success");
        } else {
            AnalyticsLogger.logSelectContent(context, getTag(), "parse_fail");
        }
        return result;
    }

    public final Request buildRequest(String sourceUrl) {
        String encodedUrl = URLEncoder.encode(sourceUrl);
        return new Request
                .Builder()
                .j("https://tiktok-video-no-watermark2.p.rapidapi.com/?url=" + encodedUrl + "&hd=1")
                .c()
                .a(
                        "User-Agent",
                        "okhttp/3.14.9"
                )
                .a(
                        "Connection",
                        "Keep-Alive"
                )
                .a(
                        "Host",
                        "tiktok-video-no-watermark2.p.rapidapi.com"
                )
                .a(
                        "X-RapidAPI-Host",
                        "tiktok-video-no-watermark2.p.rapidapi.com"
                )
                .a(
                        "X-RapidAPI-Key",
                        "YOUR_RAPIDAPI_KEY"
                )
                .b();
    }

    public PostResultInfo fetchInfo(String url) {
        PostResultInfo postResultInfo = new PostResultInfo();
        try {
            Request build = buildRequest(url);
            Response response = execute2(build);

            if (response == null || response.o() == null) {
                return postResultInfo;
            }
            String body = response.o().P();

            TikTokResponse tikTokResponse = new e_2().h(body ,TikTokResponse.class);

            return PostResultConverter.fromResponse(url, tikTokResponse);

        } catch (Throwable th) {
            th.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(th);
            return postResultInfo;
        }
    }

    public String getTag() {
        return "BaseParser2";
    }
}
