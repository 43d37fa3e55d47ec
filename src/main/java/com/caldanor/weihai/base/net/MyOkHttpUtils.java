/*
 * Sends one HTTP request per construction and reports back through two abstract callbacks that a
 * subclass implements. A form POST, a query-string GET or a multipart upload is built, the saved
 * access token is merged into the parameters by withIcityToken, and the call is queued on
 * MyApplication's shared OkHttpClient. Every outcome, including an error thrown while building the
 * request, is posted to the main looper, so callbacks never run inside the constructor and fire
 * only after the subclass is initialized. Each request ends in exactly one callback:
 * onIcityResponse with the mapped status and body, or onIcityError.
 */
package com.caldanor.weihai.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.caldanor.weihai.base.app.MyApplication;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：构造即发送，结果在主线程回调。
 * 结果码：90502 请求成功(2xx)，90400 客户端错误(4xx)，90500 服务器错误(5xx)，90501 其他状态。
 * 请求没有带 access_token 时，带上 MyApplication 保存的 token。
 */
public abstract class MyOkHttpUtils {

    protected static final int ICITY_SUCCESS = 90502;
    protected static final int ICITY_CLIENT_ERROR = 90400;
    protected static final int ICITY_SERVER_ERROR = 90500;
    protected static final int ICITY_OTHER = 90501;

    private static final String TOKEN_KEY = "access_token";

    /**
     * Bound to the main looper, so posts from OkHttp's worker threads run on the UI thread.
     */
    private final Handler mIcityHandler = new Handler(Looper.getMainLooper());

    /**
     * @param isPost true 表单 POST，false GET（参数拼在 url 上）
     */
    public MyOkHttpUtils(boolean isPost, Context context, String url, Map<String, String> params) {
        sendIcityRequest(isPost, url, params);
    }

    /**
     * 同上；最后的开关为调用方的附加选项，进度框等由调用方自己处理
     */
    public MyOkHttpUtils(boolean isPost, Context context, String url, Map<String, String> params, boolean option) {
        sendIcityRequest(isPost, url, params);
    }

    /**
     * 同上；其余开关为调用方的附加选项，进度框等由调用方自己处理
     */
    public MyOkHttpUtils(boolean isPost, boolean option1, Context context, String url, Map<String, String> params,
                         boolean option2, boolean option3) {
        sendIcityRequest(isPost, url, params);
    }

    /**
     * 上传一个文件（multipart 表单）
     */
    public MyOkHttpUtils(Context context, String fileKey, String fileName, File file, String url) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The token, when one is saved, is the only plain form field and comes before the file
            // part.
            for (Map.Entry<String, String> entry : withIcityToken(null, false).entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            // The MIME type is guessed from the name's extension, e.g. photo.png gives image/png;
            // an unknown extension falls back to application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(fileName);
            MediaType type = MediaType.parse(mime == null ? "application/octet-stream" : mime);
            builder.addFormDataPart(fileKey, fileName, RequestBody.create(type, file));
            enqueueIcity(new Request.Builder().url(url).post(builder.build()).build());
        } catch (Exception e) {
            // No Call exists yet at this point, so onIcityError receives null.
            postIcityError(null, e);
        }
    }

    /**
     * Runs on the main thread; call is null when the request could not be built.
     */
    public abstract void onIcityError(Call call, Exception e);

    /**
     * Runs on the main thread with one of the ICITY_ codes and the raw body, which is passed for
     * error statuses too.
     */
    public abstract void onIcityResponse(int resultCode, String response);

    private void sendIcityRequest(boolean isPost, String url, Map<String, String> params) {
        try {
            Request request;
            if (isPost) {
                // A POST never looks at the url, so a token is added unless params already holds a
                // non-empty one.
                Map<String, String> all = withIcityToken(params, false);
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    body.add(entry.getKey(), entry.getValue());
                }
                request = new Request.Builder().url(url).post(body.build()).build();
            } else {
                // HttpUrl.get throws IllegalArgumentException for a malformed url; the catch below
                // turns that into onIcityError.
                HttpUrl httpUrl = HttpUrl.get(url);
                // A token already in the url's query stops a second one from being added.
                Map<String, String> all = withIcityToken(params, httpUrl.queryParameter(TOKEN_KEY) != null);
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : all.entrySet()) {
                    // Appended after any query already in the url, in the map's insertion order.
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                request = new Request.Builder().url(urlBuilder.build()).get().build();
            }
            enqueueIcity(request);
        } catch (Exception e) {
            postIcityError(null, e);
        }
    }

    /**
     * 复制参数（null 值按空串发送）；请求（参数或 url）没有 access_token 时加上当前 token
     */
    private static Map<String, String> withIcityToken(Map<String, String> params, boolean urlHasToken) {
        // LinkedHashMap keeps the caller's order; a new token goes last, while replacing an
        // existing empty token keeps that key's position. Example: {a: null} with saved token t
        // and no token in the url gives {a: "", access_token: t}.
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                all.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (!urlHasToken && TextUtils.isEmpty(all.get(TOKEN_KEY))) {
            // Needs MyApplication.onCreate to have set the instance.
            String token = MyApplication.get().getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                all.put(TOKEN_KEY, token);
            }
        }
        return all;
    }

    private void enqueueIcity(Request request) {
        MyApplication.get().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postIcityError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    // Reading the body blocks, so it happens here on OkHttp's thread, not on the
                    // main thread; a missing body becomes the empty string.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    postIcityError(call, e);
                    return;
                } finally {
                    // Closing in finally releases the connection on both the success path and the
                    // read-failure path.
                    response.close();
                }
                final int resultCode;
                // Example: 200 and 204 map to ICITY_SUCCESS, 404 to ICITY_CLIENT_ERROR, 503 to
                // ICITY_SERVER_ERROR, and any 1xx or 3xx that reaches here to ICITY_OTHER.
                if (code >= 200 && code < 300) {
                    resultCode = ICITY_SUCCESS;
                } else if (code >= 400 && code < 500) {
                    resultCode = ICITY_CLIENT_ERROR;
                } else if (code >= 500 && code < 600) {
                    resultCode = ICITY_SERVER_ERROR;
                } else {
                    resultCode = ICITY_OTHER;
                }
                mIcityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onIcityResponse(resultCode, body);
                    }
                });
            }
        });
    }

    private void postIcityError(final Call call, final Exception e) {
        mIcityHandler.post(new Runnable() {
            @Override
            public void run() {
                onIcityError(call, e);
            }
        });
    }
}
