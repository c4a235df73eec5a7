/*
 * Runs GET requests on one shared OkHttpClient and hands the outcome back on the main thread
 * through ResultCallback. OkHttp calls back on its own worker thread, and each branch posts
 * exactly one onSuccess or onFailure to MAIN_HANDLER.
 */
package com.telleria.library_core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpUtils {
    /**
     * One shared client so that all requests reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {}

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }

    /**
     * 异步GET请求，结果在主线程回调
     */
    public static void get(String url, ResultCallback<String> callback) {
        Request request = new Request.Builder().url(url).get().build();
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN_HANDLER.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, the early return included.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status, e.g. 404, becomes an IOException "HTTP 404" passed to
                        // onFailure.
                        IOException e = new IOException("HTTP " + r.code());
                        MAIN_HANDLER.post(() -> callback.onFailure(e));
                        return;
                    }
                    // The body is read here on the worker thread, before posting, because the
                    // response is closed once the try ends.
                    String body = r.body().string();
                    MAIN_HANDLER.post(() -> callback.onSuccess(body));
                } catch (IOException e) {
                    MAIN_HANDLER.post(() -> callback.onFailure(e));
                }
            }
        });
    }
}
