// Stand-in for the OkHttpUtils library's StringCallback (com.zhy.http.okhttp.callback): the two
// callbacks the app overrides, called on the main thread by the OkHttpUtils stand-in.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** A transport failure or a status other than 2xx. */
    public abstract void onError(Call call, Exception e);

    /** The body of a 2xx answer. */
    public abstract void onResponse(String response);
}
