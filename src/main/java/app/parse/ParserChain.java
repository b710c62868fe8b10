/*
 * Resolves a share link into a PostResultInfo by first checking the result from getResult(link)
 * and then falling back to a chain of child parsers until one gives a valid result. The outcome,
 * success or error, is stored under the link and reported through notifyResult or notifyError.
 * setContext builds the child list and passes the context to each child, so it must run before
 * onNoResult. initClient lazily builds one shared logging OkHttpClient.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.vd.bean.PostResultInfo;
import com.tmate.downloader.nowatermark.tmate.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.ApiClient;

import exception.ErrorInfo;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

public class ParserChain extends ApiClient {
    /**
     * Filled only by setContext; until then it is empty and onNoResult has no fallbacks to try.
     */
    public final List<ApiClient> parsers = new ArrayList<>();

    @Override
    public void onNoResult(@NonNull String link) {
        super.onNoResult(link);
        PostResultInfo result = null;

        // Create a copy of the parsers list
        List<ApiClient> orderedParsers = new ArrayList<>(parsers);

        // Reverse order for www.tiktok.com links
        if (!TextUtils.isEmpty(link) && link.contains("www.tiktok.com")) {
            // With the list built in setContext, this makes PrimaryParser run before
            // RapidApiParser for such links.
            Collections.reverse(orderedParsers);
        }

        // When this result is already valid, no parser runs and only its request timestamp is
        // refreshed.
        result = getResult(link);
        if (!isValidResult(result)) {
            // The first valid result wins and stops the loop; null entries are skipped, and an
            // invalid result just moves on to the next parser.
            for (int i = 0 ; i < orderedParsers.size() ; i++) {
                ApiClient parser = orderedParsers.get(i);
                if (parser != null) {
                    PostResultInfo res = parser.createResult(link);
                    if (isValidResult(res)) {
                        result = res;
                        break;
                    }
                }
            }
        } else {
            result.setRequestTimeStamp(System.currentTimeMillis());
        }

        // Each call ends in exactly one store and one notification, so a failed parse is still
        // reported; the error text comes from context, which setContext supplies.
        if (isValidResult(result)) {
            putResult(link, result);
            notifyResult(result);
        } else {
            ErrorInfo errorInfo = new ErrorInfo(context.getString(R.string.parse_this_link_failed));
            putError(link, errorInfo);
            notifyError(errorInfo);
        }
    }

    @Override
    public void setContext(Context c) {
        super.setContext(c);
        // Clearing first makes repeated calls replace the two parsers instead of appending
        // duplicates.
        parsers.clear();
        parsers.add(new RapidApiParser());
        parsers.add(new PrimaryParser());
        // Children use this context for analytics logging inside createResult.
        for (int i = 0 ; i < parsers.size() ; i++) {
            ApiClient parser = parsers.get(i);
            parser.setContext(c);
        }
    }

    @Override
    public void initClient() {
        // An existing client is kept as is, so the settings below apply only to the first build.
        if (httpClient != null) {
            return;
        }
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the full headers and bodies of each request and response.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient = new OkHttpClient
                .Builder()
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }
}
