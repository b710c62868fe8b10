/*
 * Base for site clients that fetch post results over HTTP: subclasses run requests through the
 * shared OkHttp client, store valid results and errors per URL and fan them out to registered
 * listeners. setContext must run before any request, since it creates the client. Results are
 * stored and handed out as clones.
 */
package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.vd.bean.PostResultInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class ApiClient {

    public Context context;

    public OkHttpClient httpClient;

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by URL; holds only results that passed isValidResult.
     */
    public Map<String, PostResultInfo> results = Collections.synchronizedMap(new HashMap<>());

    /**
     * Synchronized list; the notify loops lock it while iterating, as Collections.synchronizedList
     * requires.
     */
    public final List<Listener> listeners = Collections.synchronizedList(new ArrayList<>());

    public Map<String, Throwable> errors = Collections.synchronizedMap(new HashMap<>());

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Valid means at least one download media entry; a null result or a null or empty list fails.
     */
    public static boolean isValidResult(PostResultInfo postResultInfo) {
        return postResultInfo != null && postResultInfo.getDownloadMedias() != null && !postResultInfo.getDownloadMedias().isEmpty();
    }

    public void addListener(Listener listener) {
        // Nulls and listeners already present are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public Throwable getError(String url) {
        return errors.get(url);
    }

    public void onNoResult(@NonNull String url) {
    }

    /**
     * Returns a clone of the stored result, or null when nothing valid is stored or cloning fails.
     */
    public PostResultInfo getResult(String url) {
        PostResultInfo postResultInfo = null;
        PostResultInfo stored = results.get(url);
        if (isValidResult(stored)) {
            try {
                postResultInfo = stored.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return postResultInfo;
    }

    /**
     * Hook for subclasses; the default ignores the URL and returns an empty result.
     */
    public PostResultInfo createResult(String url) {
        return new PostResultInfo();
    }

    public void onException(Exception exception) {
    }

    public void setContext(Context context) {
        this.context = context;

        initClient();
    }

    public void initClient() {
        // Built only once; later calls keep the existing client and its settings.
        if (httpClient == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies with headers.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .build();
        }
    }

    public void notifyError(Throwable throwable) {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onError(throwable);
            }
        }
    }

    public void notifyResult(PostResultInfo postResultInfo) {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onResult(postResultInfo);
            }
        }
    }

    public void putError(String url, Throwable error) {
        // A null error is dropped, so an earlier error for the URL stays.
        if (error != null) {
            errors.put(url, error);
        }
    }

    public void putResult(String url, PostResultInfo postResultInfo) {
        // Invalid results are not stored, leaving any earlier result for the URL in place.
        if (isValidResult(postResultInfo)) {
            try {
                results.put(url, postResultInfo.clone());
            } catch (CloneNotSupportedException exception) {
                exception.printStackTrace();
            }
        }
    }

    public Response executeRequest(Request request) throws Exception {
        // The response is returned open; the caller must close it or its body.
        Response response = httpClient.newCall(request).execute();
        if (response.body() == null) {
            throw new Exception("response body null");
        }
        return response;
    }

    public String executeForText(Request request) throws Exception {
        if (request == null) {
            // A null request yields an empty string, while a null body yields null after
            // onException.
            return "";
        }
        Response response = httpClient.newCall(request).execute();
        String body = "";
        if (response.body() == null) {
            onException(new Exception("response body null"));
            return null;
        }
        // bytes() reads the whole body into memory and closes it; new String decodes with the
        // platform default charset.
        byte[] resByte = response.body().bytes();
        if (!TextUtils.isEmpty(response.header("Content-Encoding"))) {
            try {
                body = new String(resByte);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            body = new String(resByte);
        }
        return body;
    }

    public interface Listener {
        void onResult(PostResultInfo postResultInfo);

        void onError(Throwable error);
    }
}
