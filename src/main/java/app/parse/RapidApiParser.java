/*
 * Fetches video details for a share link from a RapidAPI endpoint with a GET request and converts
 * the parsed TikTokResponse into a PostResultInfo. createResult wraps fetchInfo with start,
 * success and failure analytics events. fetchInfo returns a freshly constructed, empty
 * PostResultInfo instead of null when the response or body is missing or anything throws,
 * recording thrown errors to Crashlytics.
 */
package app.parse;

import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.bean.TikTokResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;

import app.media.PostResultConverter;
import app.net.ApiClient;
import app.util.AnalyticsLogger;

import com.google.gson.Gson;

import okhttp3.Request;
import okhttp3.Response;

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
        // Encoding keeps characters such as '&', '?' and '=' in the share link from breaking the
        // query; hd=1 is appended after it.
        String encodedUrl = URLEncoder.encode(sourceUrl);
        return new Request
                .Builder()
                .url("https://tiktok-video-no-watermark2.p.rapidapi.com/?url=" + encodedUrl + "&hd=1")
                .get()
                .addHeader(
                        "User-Agent",
                        "okhttp/3.14.9"
                )
                .addHeader(
                        "Connection",
                        "Keep-Alive"
                )
                .addHeader(
                        "Host",
                        "tiktok-video-no-watermark2.p.rapidapi.com"
                )
                .addHeader(
                        "X-RapidAPI-Host",
                        "tiktok-video-no-watermark2.p.rapidapi.com"
                )
                .addHeader(
                        "X-RapidAPI-Key",
                        "YOUR_RAPIDAPI_KEY"
                )
                .build();
    }

    public PostResultInfo fetchInfo(String url) {
        PostResultInfo postResultInfo = new PostResultInfo();
        try {
            Request request = buildRequest(url);
            Response response = executeRequest(request);

            // A missing response or body yields the empty result instead of null.
            if (response == null || response.body() == null) {
                return postResultInfo;
            }
            // string() reads the whole body into memory in one go.
            String body = response.body().string();

            // An empty body makes Gson return null, which goes straight to the converter.
            TikTokResponse tikTokResponse = new Gson().fromJson(body ,TikTokResponse.class);

            return PostResultConverter.fromResponse(url, tikTokResponse);

        } catch (Throwable th) {
            th.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(th);
            return postResultInfo;
        }
    }

    /**
     * Tag used for analytics events.
     */
    public String getTag() {
        return "BaseParser2";
    }
}
