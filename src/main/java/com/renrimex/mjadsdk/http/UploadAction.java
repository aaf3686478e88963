/*
 * Sends ping-back reports and resends ones that failed earlier. upload encrypts the
 * PingBackModel's JSON with a key derived from the current time, adds header pseudo-parameters,
 * and posts through MJRequestManager without a listener, so a failure ends up as a saved file.
 * retryFailRequests reads each saved file and hands it to uploadApi, which resends it
 * synchronously and deletes the file only after success.
 */
package com.renrimex.mjadsdk.http;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.data.DataManager;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.FileUtils;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.PrefUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 打点上报. 没有回调, 失败的请求由 MJRequestManager 保存, 页面关闭时和 RetryFailWorker 定时重发.
 * 友盟统计在这里没有服务, 只写日志.
 */
public class UploadAction {

    public static void upload(PingBackModel pingBackModel) {
        // The same millisecond value is both the encryption key input and the time field, so the
        // key can be rebuilt from the time sent with the request.
        long now = System.currentTimeMillis();
        String time = "" + now;
        String appId = PrefUtils.getInstance().getString("key_app_id");
        Map<String, String> params = new HashMap<>();
        params.put("params", EncryptUtil.getInstance().encryptAES2Base64(JSON.toJSONString(pingBackModel), now));
        params.put("time", time);
        // The token is the time string with its first N characters cut off, where N is its last
        // digit; "1234567895" ends in 5 and gives "67895", and a last digit of 0 keeps the whole
        // string.
        String token = time.substring(Integer.parseInt(time.substring(time.length() - 1)));
        // db is 1 for a debuggable app and 2 otherwise; log carries the MD5 of the token.
        params.put(MJRequestManager.KEY_HEADERS, "appid," + appId + ";db," + (MJAppUtil.getInstance().isDebuggable() ? 1 : 2)
                + ";log," + EncryptUtil.getInstance().md5(token));
        // The app id goes in both the query string and the appid header; when none is stored,
        // PrefUtils returns an empty string.
        MJRequestManager.getInstance().loadData(DataManager.getInstance().getUploadUrl() + "?appId=" + appId, 1, params, null);
    }

    public static void handleUploadWhenActivityFinish(Activity activity) {
        // A new plain thread per call keeps the file reads and network calls off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                retryFailRequests();
            }
        }).start();
    }

    /**
     * These three methods only write debug log lines.
     */
    public static void uploadPosInfoByUmeng(String posId, String state) {
        LogUtils.d("umeng pos " + posId + " " + state);
    }

    public static void uploadByUmeng(String posId) {
        LogUtils.d("umeng context error " + posId);
    }

    public static void uploadByUmengSdkError(String msg) {
        LogUtils.d("umeng sdk error " + msg);
    }

    /**
     * 重发保存的失败请求, 成功后删除文件. 在子线程调用.
     */
    public static void uploadApi(CacheHttpModel model, String filePath) {
        // Incomplete records return without deleting their file, so they are read again on every
        // later pass.
        if (model == null || model.url == null || model.params == null) {
            return;
        }
        try {
            MJRequestManager.getInstance().execute(model.url, model.type, model.params);
            // The file is deleted only after execute returns, so any failure, HTTP errors
            // included, keeps it for the next attempt.
            new File(filePath).delete();
        } catch (Exception e) {
            LogUtils.w("retry fail " + e.getMessage());
        }
    }

    /**
     * 重发 AdConstants.PATH_FAIL_REQUEST 下全部保存的请求. 在子线程调用.
     */
    public static synchronized void retryFailRequests() {
        // listFiles returns null when the directory does not exist yet, meaning nothing has been
        // saved. The method is synchronized on the class, so overlapping passes run one after
        // another instead of resending the same files together.
        File[] files = new File(AdConstants.PATH_FAIL_REQUEST).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // An empty or unreadable file parses to null, which uploadApi ignores; malformed
                // JSON throws and is caught here so the remaining files are still tried.
                uploadApi(JSON.parseObject(FileUtils.readStrFromFile(file), CacheHttpModel.class), file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
