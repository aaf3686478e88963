/*
 * Runs the SDK's HTTP POSTs on OkHttp, borrowing the network check and interceptors from Kalle's
 * global configuration. loadData copies the parameters and runs execute on a cached thread pool,
 * then posts onLoad or onFail to the main thread; when no listener is given, a failed request is
 * written out as a CacheHttpModel JSON file instead. UploadAction also calls execute directly on a
 * background thread to resend those files. One OkHttpClient is shared and rebuilt only when Kalle
 * returns a different config object.
 */
package com.renrimex.mjadsdk.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.data.AdConstants;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * sdk 的网络请求. 参数以表单 POST 发送, 伪参数 key_request_headers ("k,v;k,v") 作为请求头;
 * 结果回调在主线程. 没有回调的请求 (上报) 失败后保存为 CacheHttpModel 文件, 由 UploadAction.uploadApi 重发.
 */
public class MJRequestManager {
    public static final String KEY_HEADERS = "key_request_headers";
    private static MJRequestManager mInstance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counter appended to saved file names so two failures in the same millisecond still get
     * distinct names, such as <millis>_1.json and <millis>_2.json.
     */
    private final AtomicInteger fileIndex = new AtomicInteger();
    /**
     * The cached client and the KalleConfig it was built from; both are replaced together under
     * getClient's lock.
     */
    private OkHttpClient client;
    private KalleConfig clientConfig;

    public static synchronized MJRequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new MJRequestManager();
        }
        return mInstance;
    }

    /**
     * @param type 1: POST (sdk 只用这一种)
     */
    public void loadData(final String url, final int type, Map<String, String> params, final LoadDataListener listener) {
        // The map is copied on the caller's thread so later changes by the caller cannot reach the
        // worker; a null params map throws here, before anything is queued.
        final Map<String, String> copy = new HashMap<>(params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try {
                    result = execute(url, type, copy);
                    error = null;
                } catch (IOException e) {
                    // Some IOExceptions carry no message, so toString keeps the error non-null; a
                    // null error is what signals success below.
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                    LogUtils.w("request fail " + url + " " + error);
                    // Only requests without a listener are saved for a later resend; a caller with
                    // a listener gets onFail instead.
                    if (listener == null) {
                        saveFailRequest(url, type, copy);
                    }
                }
                if (listener == null) {
                    return;
                }
                final String r = result;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // execute never returns null, so an empty body still counts as success and
                        // msg alone decides which callback runs.
                        if (msg == null) {
                            listener.onLoad(r);
                        } else {
                            listener.onFail(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步请求, 返回应答内容; 无网络、连接失败或非 2xx 时抛出 IOException
     */
    public String execute(String url, int type, Map<String, String> params) throws IOException {
        KalleConfig config = Kalle.getConfig();
        // The availability check applies only when Kalle has a network object configured; without
        // one the request is attempted anyway.
        if (config.getNetwork() != null && !config.getNetwork().isAvailable()) {
            throw new IOException("network is not available");
        }
        Request.Builder builder = new Request.Builder().url(url);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are skipped and sent neither as a header nor as a form
            // field.
            if (entry.getValue() == null) {
                continue;
            }
            if (KEY_HEADERS.equals(entry.getKey())) {
                // The value is split on ';' and each piece on its first ',', so "appid,7;db,1"
                // gives headers appid: 7 and db: 1; a piece with no comma or starting with one is
                // ignored, while a value may itself contain commas.
                for (String pair : entry.getValue().split(";")) {
                    int i = pair.indexOf(',');
                    if (i > 0) {
                        // header replaces any earlier value with the same name, so a repeated name
                        // keeps the last one.
                        builder.header(pair.substring(0, i), pair.substring(i + 1));
                    }
                }
            } else {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        // An empty form is still posted when every parameter was a header or null.
        builder.post(form.build());
        // try-with-resources closes the response, releasing the connection, on both the success
        // and error paths.
        try (Response response = getClient(config).newCall(builder.build()).execute()) {
            // A non-2xx code becomes an IOException such as "http 500", so callers and saved
            // resends treat it like a connection failure.
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }

    /**
     * Synchronized because several pool threads and resend threads can ask for the client at the
     * same time.
     */
    private synchronized OkHttpClient getClient(KalleConfig config) {
        // Configs are compared by reference: a different config object from Kalle rebuilds the
        // client with its interceptors, otherwise the cached client is reused.
        if (client == null || clientConfig != config) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS);
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
            clientConfig = config;
        }
        return client;
    }

    private void saveFailRequest(String url, int type, Map<String, String> params) {
        CacheHttpModel model = new CacheHttpModel();
        model.url = url;
        model.type = type;
        model.params = params;
        // The name is the current time in milliseconds plus the counter, for example
        // <millis>_3.json.
        File file = new File(AdConstants.PATH_FAIL_REQUEST,
                System.currentTimeMillis() + "_" + fileIndex.incrementAndGet() + ".json");
        // Written as fastjson output so UploadAction.retryFailRequests can parse it back into a
        // CacheHttpModel.
        FileIOUtils.writeFileFromString(file, JSON.toJSONString(model));
    }
}
