/*
 * Turns a share link into a PostResultInfo by sending a signed JSON POST and converting the parsed
 * TikTokFirstConfig reply. buildRequest calls sign, which first follows the link's redirects, then
 * places the fields in a sorted map, form-encodes their values, and hashes the full map's JSON
 * plus a salt with SHA-256. The request carries the encoded fields minus timestamp and userId as
 * its body, and those two plus the hash as headers. createResult logs start, success or failure to
 * analytics and records exceptions to Crashlytics.
 */
package app.parse;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.bean.TikTokFirstConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.media.PostResultConverter;
import app.net.ApiClient;
import app.util.AnalyticsLogger;
import app.util.CrashLogger;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PrimaryParser extends ApiClient {
    // Each element holds a char code multiplied by 999
    public static String decode(int i[]){
        StringBuilder s = new StringBuilder();
        for(int a:i){
            // Integer division drops any remainder; for example 65934 / 999 = 66, which appends
            // 'B'.
            a/=999;
            s.append((char)a);
        }
        return s.toString();
    }

    /**
     * Rebuilds the POST endpoint used by buildRequest from the encoded array on every call.
     */
    public static String getRequestTarget() {
        int list[]={103896, 115884, 115884, 111888, 57942, 46953, 46953, 50949, 51948, 45954, 49950, 50949,
                        54945, 45954, 48951, 53946, 54945, 45954, 48951, 47952, 50949, 46953, 96903, 111888,
                        104895, 46953, 115884, 104895, 106893, 115884, 110889, 106893, 46953, 102897, 100899,
                        115884, 83916, 104895, 106893, 83916, 110889, 106893, 67932, 96903, 115884,
                        96903};
        return decode(list);
    }

    /**
     * Masking with 0xff maps negative bytes to 0–255 and a single digit gets a leading zero, so
     * each byte gives two lowercase hex chars; byte -1 gives "ff", byte 10 gives "0a".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    @Override
    public PostResultInfo createResult(@NonNull String shareUrl) {
        PostResultInfo postResultInfo = null;
        String responseText = "";
        Gson jsonParser = new Gson();
        try {
            AnalyticsLogger.logSelectContent(context, getTag(), "parse_start");
            Request request = buildRequest(shareUrl);
            responseText = executeForText(request);
            // An empty reply leaves the result null without throwing, so it counts as parse_fail
            // but reaches no Crashlytics record.
            if (!TextUtils.isEmpty(responseText)) {
                TikTokFirstConfig tikTokFirstConfig = jsonParser.fromJson(responseText,TikTokFirstConfig.class);
                // Failures are raised as exceptions so the catch below records them to
                // Crashlytics.
                if (tikTokFirstConfig == null || !tikTokFirstConfig.getSuccess()) {
                    throw new Exception("video not found");
                }
                postResultInfo = PostResultConverter.fromFirstConfig(shareUrl, tikTokFirstConfig);
                // Here the invalid converted result is already assigned, so after the catch it is
                // what gets returned, not null.
                if (!ApiClient.isValidResult(postResultInfo)) {
                    throw new Exception("video not found");
                }
            }
            // Reached only when nothing above threw, including the empty-reply case.
            CrashLogger.logError(getTag(), "genFirstRequest url = " + shareUrl + "', content = " + responseText);
        } catch (Throwable th) {
            th.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception("genFirstRequest video failed, url = " + shareUrl + ", msg = " + th.getMessage()));
        }
        if (ApiClient.isValidResult(postResultInfo)) {
            AnalyticsLogger.logSelectContent(context, getTag(), "parse_success");
        } else {
            AnalyticsLogger.logSelectContent(context, getTag(), "parse_fail");
        }
        return postResultInfo;
    }

    public final Request buildRequest(String url) {
        Request request = null;

        // One value serves as both the timestamp and userId headers and is also inside the signed
        // map, so headers and signature stay consistent.
        String timestamp = "" + System.currentTimeMillis();
        String[] signature = sign(timestamp, url);
        // sign returns null when hashing throws; the request then stays null and is returned as
        // such.
        if (signature != null && signature.length >= 2) {
            // The body is the JSON without timestamp and userId; those travel as headers.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), signature[0]);
            request = new Request.Builder().url(getRequestTarget()).post(body).addHeader("Accept-Encoding", "gzip").addHeader("Content-Type", "application/json; charset=utf-8").addHeader("timestamp", timestamp).addHeader("userId", timestamp).addHeader("sign", signature[1]).addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.131 Safari/537.36").build();
        }
        return request;
    }

    /**
     * Returns {body JSON, signature hex}, or null if the digest step throws; it makes a blocking
     * network call through resolveRedirect.
     */
    public final String[] sign(String timestamp, String redirectUrl) {
        // A TreeMap keeps keys sorted, so Gson writes them in a fixed order: headStr, params,
        // timestamp, userId, videoUrl.
        Map<String,String> treeMap = new TreeMap<>();

        // The signed video URL is the one reached after redirects, not the link as shared.
        String resolvedUrl = resolveRedirect(redirectUrl);
        treeMap.put("userId",timestamp);
        treeMap.put("timestamp",timestamp);
        treeMap.put("headStr","com.ss.android.ugc.trill/494 Mozilla/5.0 (Linux; Android 11; Pixel 3a XL Build/RP1A.200720.009; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/90.0.4430.210 Mobile Safari/537.36");
        treeMap.put("params","os_api=30&device_type=RP1A.200720.009&ssmix=a&manifest_version_code=190542&dpi=400&carrier_region=US&uoo=0&region=CN&app_name=trill&version_name=19.5.42&timezone_offset=28800&ab_version=19.5.42&cpu_support64=true&current_region=CN&ac2=wifi&ac=wifi&app_type=normal&host_abi=arm64-v8a&channel=googleplay&update_version_code=190542&_rticket=1621907705954&device_platform=android&iid=6428856615235177911&build_number=19.5.42&locale=zh&op_region=CN&version_code=190542&timezone_name=Asia%2FShanghai&openudid=b74c8b9f7d043c6c&sys_region=zh&device_id=6316939062219553176&app_language=zh&resolution=1080*2040&device_brand=google&language=zh&os_version=11&aid=1180&mcc_mnc=31070");
        treeMap.put("videoUrl",resolvedUrl);
        Gson jsonParser = new Gson();
        // Putting new values under existing keys does not change the map's structure, so rewriting
        // entries while iterating does not throw ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> it = treeMap.entrySet().iterator();
        Map.Entry<String, String> next = null;
        while (it.hasNext()){
            next = it.next();
            // The single-argument encode uses the platform default charset and turns spaces into
            // '+'.
            String encode = URLEncoder.encode(next.getValue());
            treeMap.put(next.getKey(), encode.replace(" ", "+"));
        }

        // Copied after encoding, so the body carries the encoded values too.
        Map<String,String> bodyParams = new TreeMap<>(treeMap);
        bodyParams.remove("timestamp");
        bodyParams.remove("userId");
        String fullJson = jsonParser.toJson(treeMap);
        String bodyJson = jsonParser.toJson(bodyParams);
        // The hash covers the full map, timestamp and userId included, followed by the salt.
        String signSource = fullJson + "YOUR_SIGN_SALT";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = signSource.getBytes(StandardCharsets.UTF_8);
            String hexStr = toHex(digest.digest(bytes));
            return new String[]{bodyJson, hexStr};
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public final String resolveRedirect(String url) {
        Response response;
        // OkHttp follows redirects, so the final URL is read from the request on the returned
        // response.
        Request request = new Request.Builder().addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.51 Mobile Safari/537.36").url(url).build();
        String resolved = null;
        // Retries only when the request throws
        for (int i = 0; i < 3; i++) {
            try {
                response = this.executeRequest(request);
                if (response == null || response.request() == null || response.request().url() == null) {
                    resolved = url;
                } else {
                    resolved = response.request().url().toString();
                }
                // Any completed attempt returns here; a short link redirected to a longer page
                // returns the longer URL, while a final URL equal to the input ignoring case
                // returns the input.
                if (!TextUtils.isEmpty(resolved) && !resolved.equalsIgnoreCase(url)) {
                    return resolved;
                }
                return url;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Reached only after three attempts that all threw.
        return url;
    }

    /**
     * Tag used for analytics events and crash logs.
     */
    public String getTag() {
        return "BaseParser1";
    }
}
