// Stand-in for Kalle's LoggerInterceptor (com.yanzhenjie.kalle), which no registry serves: when
// enabled, logs each request and its answer under the given tag (an OkHttp interceptor here).
package com.yanzhenjie.kalle.connect.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String mTag;
    private final boolean mEnable;

    public LoggerInterceptor(String tag, boolean enable) {
        mTag = tag;
        mEnable = enable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!mEnable) {
            return chain.proceed(request);
        }
        Log.i(mTag, "--> " + request.method() + " " + request.url() + " " + request.headers());
        try {
            Response response = chain.proceed(request);
            Log.i(mTag, "<-- " + response.code() + " " + request.url());
            return response;
        } catch (IOException e) {
            Log.i(mTag, "<-- failed " + request.url() + ": " + e);
            throw e;
        }
    }
}
