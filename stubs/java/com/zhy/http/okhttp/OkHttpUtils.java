// Stand-in for the OkHttpUtils library (com.zhy.http.okhttp): only the form-post chain the app calls,
// post().url().addParams().build().writeTimeOut().connTimeOut().readTimeOut().execute(callback),
// sent with okhttp3 on the client MyApplication builds; the callback runs on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.caldanor.weihai.base.app.MyApplication;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        public RequestCall build() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private long writeTimeOut, connTimeOut, readTimeOut;

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall writeTimeOut(long ms) {
            writeTimeOut = ms;
            return this;
        }

        public RequestCall connTimeOut(long ms) {
            connTimeOut = ms;
            return this;
        }

        public RequestCall readTimeOut(long ms) {
            readTimeOut = ms;
            return this;
        }

        /**
         * A null callback fails with a NullPointerException on the main thread once the request
         * ends, unlike OkHttpUtils, which substitutes a default callback that ignores the result.
         */
        public void execute(final StringCallback callback) {
            OkHttpClient.Builder builder = MyApplication.get().getOkHttpClient().newBuilder();
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            final Handler main = new Handler(Looper.getMainLooper());
            builder.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    final int code = response.code();
                    String body = null;
                    IOException error = null;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        error = e;
                    } finally {
                        response.close();
                    }
                    final String text = body;
                    final IOException failure = error != null ? error
                            : (code < 200 || code >= 300) ? new IOException("HTTP " + code) : null;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure != null) {
                                callback.onError(call, failure);
                            } else {
                                callback.onResponse(text);
                            }
                        }
                    });
                }
            });
        }
    }
}
