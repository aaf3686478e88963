/*
 * Runs the core of an ad SDK. It loads a JSON ad configuration, first from the disk cache or a
 * bundled asset and then from the server. It keeps only the platforms whose SDK classes are
 * present, and for each ad position it picks a platform by weighted random draw. A main-thread
 * Handler orders the network work: config replies, config retries, device activation retries, a
 * delayed replay of failed uploads, and config reloads after activation. showAd either loads an ad
 * live through the chosen BaseAdapter, moving to the next platform when an adapter reports an
 * error, or serves views cached by preAd and then refills that cache. Ads are refused with code
 * 1001 until a config has been applied, and a second Handler, keyed by numeric position id,
 * refreshes preloaded views on a timer.
 */
package com.renrimex.mjadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.adline.interfaces.MJActiveListener;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.MJInitListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.ActiveInfoModel;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.bean.DeviceInfoModel;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.event.MJEventBusIndex;
import com.renrimex.mjadsdk.http.LoadDataListener;
import com.renrimex.mjadsdk.http.MJRequestManager;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.util.ClassUtil;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.FileUtils;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.mjadsdk.worker.RetryFailWorker;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class MJAdAgent {
    /**
     * Message codes for handlerMain. Config reply, activation retry, config retry, failed-upload
     * replay and config reload are each routed through its switch.
     */
    public static final int H_CONFIG_JSON = 1;
    public static final int H_UPDATE_DEVICE = 2;
    public static final int H_CONFIG_RETRY = 3;
    public static final int H_RETRY_FAIL = 4;
    public static final int H_LOAD_CONFIG = 5;
    /**
     * Delay in milliseconds before update() runs again while the server still asks for a device
     * update.
     */
    private static final int ACTIVE_DELAY_TIME = 5000;
    /**
     * Wait of 30 seconds after init before the stored failed requests are replayed by
     * handleLastRetry.
     */
    private static final int DELAY_TIME = 30 * 1000;
    private static MJAdAgent mInstance;
    /**
     * Load state checked by checkParams. It starts at STATUS_LOADING, handleConfig sets STATUS_OK,
     * and an exception while applying a server config sets STATUS_FAIL.
     */
    static final int STATUS_OK = 1;
    static final int STATUS_LOADING = 2;
    static final int STATUS_FAIL = -1;
    static final int ACTION_ACTIVITY_RESTART = 102;
    static final int ACTION_ACTIVITY_STOP = 101;
    static final int ACTION_SHOW = 1;
    static final int ACTION_CLICK = 2;
    static final int ACTION_PASS = 3;
    static final int P_QQ = 1;
    static final int P_API = 3;
    static final int P_BD = 2;
    static final int P_TT = 4;
    static final int P_FM = 5;
    private int status = STATUS_LOADING;
    //广告位  ： 具体的广告信息
    private Map<String, ArrayList<ConfigModel.AdDataModel>> posIdMaps = new HashMap<>();
    //预加载次数
    HashMap<String, Integer> preLoadTimeMaps = new HashMap<>();
    /**
     * True while a preload request for a position is running. preAd sets it, and the preAd
     * listener removes it on success or failure, so at most one preload runs per position.
     */
    HashMap<String, Boolean> posIdPreLoading = new HashMap<>();
    private Context mContext;
    private String mAppId;
    /**
     * Config retries are allowed while configTimes is below 2. configTimes grows on every retry
     * message and is never reset, so at most two network retries follow failures over this
     * object's life.
     */
    int MAX_CONFIG_RETRY_TIMES = 2;
    int configTimes = 0;
    /**
     * Same pattern for activation: H_UPDATE_DEVICE calls update() only for updateTimes 0, 1 and 2.
     */
    int MAX_UPDATE_TIMES = 3;
    int updateTimes = 0;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds this
     * object. All state changes from network callbacks are posted here so they run on that thread.
     */
    Handler handlerMain = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case H_CONFIG_JSON:
                    try {
                        String strJson = (String) msg.obj;
                        // Returns true only when the config produced at least one usable position.
                        // Only then is it remembered as uploaded and saved for the next init.
                        boolean configApplied = handleConfig(mContext, strJson, false);
                        if (configApplied) {
                            PrefUtils.getInstance().setString("key_config_upload_once", "ok");
                            CacheDiskUtils.getInstance().put("key_config_data", strJson);
                        }
                        // Runs whether or not the config applied. It may send the device
                        // activation request.
                        update();
                    } catch (Exception e) {
                        // Once FAIL is set, checkParams rejects every ad with code 1002 until
                        // another config is applied.
                        status = STATUS_FAIL;
                        LogUtils.w(e.getMessage());
                    }
                    break;
                case H_UPDATE_DEVICE:
                    if (updateTimes < MAX_UPDATE_TIMES) {
                        LogUtils.v("update " + updateTimes);
                        update();
                    }
                    // Counted even when the limit was reached, so the counter only grows.
                    updateTimes += 1;
                    break;
                case H_CONFIG_RETRY:
                    if (configTimes < MAX_CONFIG_RETRY_TIMES) {
                        LogUtils.v("loadConfig " + configTimes);
                        loadConfig();
                    }
                    configTimes += 1;
                    break;
                case H_RETRY_FAIL:
                    handleLastRetry();
                    break;
                case H_LOAD_CONFIG:
                    loadConfig();
                    break;
            }
        }
    };
    /**
     * The message code is the position id parsed as an int, so only numeric position ids get timed
     * refreshes. They are scheduled 15 seconds after a live show with nothing cached, and 30
     * minutes after a successful preload.
     */
    Handler handlerAdPre = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String posId = msg.what + "";
            int loadTimes = 1;
            // Counts refreshes per position: the first and second go ahead, and the third stops
            // the chain. showAd removes the count when a cached view is used, so the limit starts
            // again.
            if (preLoadTimeMaps.containsKey(posId)) {
                loadTimes = preLoadTimeMaps.get(posId) + 1;
            }
            preLoadTimeMaps.put(posId, loadTimes);
            if (loadTimes > 2) {
                LogUtils.d("pre load stop , because too many times");
                return;
            }
            // Clears the position's candidate list so the refresh draws from all configured
            // platforms again.
            readyForAD(posId);
            LogUtils.d("auto load pre ad " + posId);
            // Views still cached are stale by now: dropped, so that preAd loads new ones.
            posIdViewsMap.remove(posId);
            preAd(posId);
        }
    };
    /**
     * Last error set by checkParams, which clears it first. getConfigBean sends it to the listener
     * and builds a generic one when the field is null.
     */
    ErrorModel errorModel = new ErrorModel();
    /**
     * First adapter whose platform SDK class exists in the applied config. onResume and onDestroy
     * are forwarded only to it.
     */
    BaseAdapter cacheAdapter = null;
    /**
     * Preload configs per position. showAd fills it, and preAd, the network-reconnect listener and
     * the refresh handler read it.
     */
    private HashMap<String, MJAdConfig> preConfigMaps = new HashMap<>();
    public static final int ACTION_ACTIVITY_FINISH = 103;
    /**
     * Views preloaded for a position and not yet handed out. Presence of a key also blocks preAd
     * from starting another load.
     */
    HashMap<String, List<MJAdView>> posIdViewsMap = new HashMap<>();
    /**
     * Listener of the caller that last took a position's cached views. The preAd listener forwards
     * show, click, dismiss, reward and video events to it.
     */
    HashMap<String, MJAdListener> listenerMaps = new HashMap<>();
    private MJInitListener mjInitListener;
    Random random = new Random();
    /**
     * Per-position copy of the platform list that getAdDataModel draws from and shrinks. A null
     * entry, set by readyForAD, means a fresh copy is made on the next draw.
     */
    HashMap<String, ArrayList<ConfigModel.AdDataModel>> cacheShowListMaps = new HashMap<>();
    /**
     * Error text gathered while platforms fail one after another. getConfigBean includes it when
     * the candidate list runs out.
     */
    StringBuilder sbError = new StringBuilder();
    private MJActiveListener mjActiveListener;

    /**
     * An empty value is ignored. Otherwise the stored OAID replaces any earlier value and update()
     * is tried again, since an identifier may now be available.
     */
    public void setOaid(String oaid) {
        if (!StringUtils.isEmpty(oaid)) {
            PrefUtils.getInstance().setString("key_app_oaid", oaid);
            update();
        }
    }

    public void setInitListener(MJInitListener mjInitListener) {
        this.mjInitListener = mjInitListener;
    }

    public void setActiveListener(MJActiveListener mjActiveListener) {
        this.mjActiveListener = mjActiveListener;
    }

    /**
     * Lazy singleton. Only the first call's context is kept, and later calls return the same agent
     * whatever context they pass.
     */
    protected static MJAdAgent getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MJAdAgent(context);
        }
        return mInstance;
    }

    private MJAdAgent(Context context) {
        // With no context the app context is used, but the OAID lookup, the network listener and
        // the log setup below are all skipped.
        if (context == null) {
            LogUtils.e("init mjad  context is null");
            mContext = Utils.getApp();
        } else {
            mContext = context;
            AdConstants.sViewsMaps.clear();
            // Stores the OAID when the lookup completes. update() reads it later to decide whether
            // activation has any device identifier to send.
            DeviceID.getOAID(mContext, new IGetter() {
                @Override
                public void onOAIDGetComplete(@NonNull String oaid) {
                    PrefUtils.getInstance().setString("key_app_oaid", oaid);
                }

                @Override
                public void onOAIDGetError(@NonNull Throwable error) {
                }
            });
            EventBus.builder().addIndex(new MJEventBusIndex()).build();
            NetworkUtils.registerNetworkStatusChangedListener(new NetworkUtils.OnNetworkStatusChangedListener() {
                @Override
                public void onDisconnected() {

                }

                @Override
                public void onConnected(NetworkUtils.NetworkType networkType) {
                    // On reconnect, every position registered for preloading is asked to preload
                    // again. preAd returns early for positions that are already loading or already
                    // have cached views.
                    if (preConfigMaps != null) {
                        for (String posId : preConfigMaps.keySet()) {
                            preAd(posId);
                        }
                    }
                }
            });
            // Release builds show only warnings and above in the console, without log headers or
            // borders.
            if (!BuildConfig.DEBUG) {
                LogUtils.Config config = LogUtils.getConfig();
                config.setConsoleFilter(LogUtils.W)
                        .setLogHeadSwitch(false)
                        .setBorderSwitch(false);
            }
        }
    }

    /**
     * Order matters: the job, the HTTP client config and the stored app id must be in place before
     * any config is applied or requested. A cached or bundled config is applied first, so ads can
     * work before the network reply arrives.
     */
    public void init(final String appId, String channel) {
        if (mContext == null) {
            LogUtils.e("init context is null");
            return;
        }
        //判断是否在主进程
        if (!ProcessUtils.isMainProcess()) {
            LogUtils.w("not in main process");
            return;
        }
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                super.onActivityDestroyed(activity);
                LogUtils.d(activity.getClass().getName() + " destroy");
                UploadAction.handleUploadWhenActivityFinish(activity);
            }
        });
        int version = PrefUtils.getInstance().getInt("key_sdk_version", 0);
        // A stored version that differs from the current SDK version, including the first run
        // where the default is 0, wipes the saved failed requests.
        if (AdConstants.SDK_VERSION != version) {
            //sdk升级，清空失败上报
            {
                File file = new File(AdConstants.PATH_FAIL_REQUEST);
                if (file.exists()) {
                    FileUtils.deleteFiles(file);
                }
            }
            PrefUtils.getInstance().setInt("key_sdk_version", AdConstants.SDK_VERSION);
        }
        // An empty or blank app id stops init after the version check. No config is loaded, so ads
        // keep failing with code 1001.
        if (StringUtils.isTrimEmpty(appId)) {
            LogUtils.e("OH NO!!!  CAN'T WORK WITHOUT ID");
            return;
        }
        handleJob(mContext);
        Kalle.setConfig(KalleConfig.newBuilder()
                .addInterceptor(new LoggerInterceptor("mjdy", BuildConfig.DEBUG))
                .network(new BroadcastNetwork(mContext.getApplicationContext()))
                .build());
        mAppId = appId;
        PrefUtils.getInstance().setString("key_app_id", mAppId);
        if (!StringUtils.isTrimEmpty(channel)) {
            PrefUtils.getInstance().setString("key_app_channel", channel);
        }
        String strJson = CacheDiskUtils.getInstance().getString("key_config_data");
        // The disk cache holds the last server config that applied. Without one, the config
        // bundled in assets is used.
        if (StringUtils.isTrimEmpty(strJson)) {
            strJson = getAdFileCache();
            LogUtils.v("read file cache " + strJson);
        }
        // Its return value is ignored. Status moves to OK only if this config has usable
        // positions.
        handleConfig(mContext, strJson, true);
        loadConfig();
        handlerMain.sendEmptyMessageDelayed(H_RETRY_FAIL, DELAY_TIME);
    }

    /**
     * Replays saved failed requests on a background thread. Debug builds delete the files instead.
     * Release builds parse each file and upload it with its path, waiting 500 ms between uploads.
     * An exception stops the loop for the remaining files.
     */
    private void handleLastRetry() {
        LogUtils.d("handleLastRetry");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File failDir = new File(AdConstants.PATH_FAIL_REQUEST);
                if (!failDir.exists()) {
                    failDir.mkdirs();
                }
                try {
                    File[] files = failDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (BuildConfig.DEBUG) {
                                file.delete();
                            } else {
                                String json = FileUtils.readStrFromFile(file);
                                if (!StringUtils.isTrimEmpty(json)) {
                                    CacheHttpModel cacheHttpModel = JSON.parseObject(json, CacheHttpModel.class);
                                    Thread.sleep(500);
                                    UploadAction.uploadApi(cacheHttpModel, file.getAbsolutePath());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the device info, AES-encrypted with its own timestamp, plus the stored mjid when there
     * is one. A reply is posted to handlerMain as H_CONFIG_JSON, and a failure schedules
     * H_CONFIG_RETRY after 10 seconds.
     */
    private void loadConfig() {
        String mjid = PrefUtils.getInstance().getString("key_ad_mjid");
        HashMap map = new HashMap();
        if (!StringUtils.isTrimEmpty(mjid)) {
            map.put("mjid", mjid);
        }
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        String encryptedParams = EncryptUtil.getInstance().encryptAES2Base64(JSON.toJSONString(deviceInfoModel), deviceInfoModel.time);
        map.put("params", encryptedParams);
        map.put("time", deviceInfoModel.getTime());
        map.put("nt", MJAppUtil.getInstance().getConnectType() + "");
        map.put("key_request_headers", getCommonHeaderString(deviceInfoModel.getTime()));
        String url = System.getProperty("mjad.api.url", "https://api.sdkhost.example/") + "api/v1/ab/config?appId=" + getAppId();
        MJRequestManager.getInstance().loadData(url
                , 1, map, new LoadDataListener() {
                    @Override
                    public void onLoad(String str) {
                        Message message = new Message();
                        message.what = H_CONFIG_JSON;
                        message.obj = str;
                        handlerMain.sendMessage(message);
                    }

                    @Override
                    public void onFail(String str) {
                        handlerMain.sendEmptyMessageDelayed(H_CONFIG_RETRY, 10 * 1000);
                    }
                });
    }

    /**
     * Sends device activation while the server flag key_server_device_update is true, which is
     * also the default. Each call first replaces any pending H_UPDATE_DEVICE with one due in 5
     * seconds, so a retry is queued even when the request is skipped. Every reply or failure
     * schedules a config reload after 10 seconds, and that reload calls update() again. While the
     * flag stays true, the two requests keep following each other.
     */
    private void update() {
        LogUtils.d("active update " + !PrefUtils.getInstance().getBoolean("key_server_device_update", true));
        //true: 需要更新
        if (PrefUtils.getInstance().getBoolean("key_server_device_update", true)) {
            handlerMain.removeMessages(H_UPDATE_DEVICE);
            handlerMain.sendEmptyMessageDelayed(H_UPDATE_DEVICE, ACTIVE_DELAY_TIME);
            // Without an mjid from an earlier server reply, the error is reported and no request
            // is sent. The retry queued above still runs.
            if (StringUtils.isTrimEmpty(PrefUtils.getInstance().getString("key_ad_mjid"))) {
                UploadAction.uploadByUmengSdkError("active no mjid");
                return;
            }
            // Skipped only when there is no IMEI and no OAID and the first activation has already
            // been answered. The very first activation is always sent.
            if (StringUtils.isTrimEmpty(MJAppUtil.getInstance().getImeiNotNull()) &&
                    StringUtils.isTrimEmpty(PrefUtils.getInstance().getString("key_app_oaid")) &&
                    !PrefUtils.getInstance().getBoolean("key_active_first", true)) {
                LogUtils.d("no need update , no params");
                return;
            }
            ActiveInfoModel infoModel = new ActiveInfoModel();
            HashMap map = new HashMap();
            String encryptedParams = EncryptUtil.getInstance().encryptAES2Base64(JSON.toJSONString(infoModel), infoModel.time);
            map.put("params", encryptedParams);
            map.put("time", infoModel.time + "");
            map.put("key_request_headers", getCommonHeaderString(infoModel.getTime()));
            String url = System.getProperty("mjad.api.url", "https://api.sdkhost.example/") + "api/v1/ab/active?appId=" + getAppId();
            MJRequestManager.getInstance().loadData(url
                    , 1, map, new LoadDataListener() {
                        @Override
                        public void onLoad(String result) {
                            LogUtils.d("active result " + result);
                            if (!StringUtils.isTrimEmpty(result)) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // Any reply that parses ends the first-activation state, even
                                    // when result is not 1.
                                    PrefUtils.getInstance().setBoolean("key_active_first", false);
                                    int resultCode = object.optInt("result", -1);
                                    String mjid = object.optString("mjid");
                                    if (!StringUtils.isTrimEmpty(mjid)) {
                                        PrefUtils.getInstance().setString("key_ad_mjid", mjid);
                                    }
                                    String pid = object.optString("pid");
                                    if (!StringUtils.isEmpty(pid)) {
                                        PrefUtils.getInstance().setString("key_config_planid", pid);
                                    }
                                    //成功
                                    if (resultCode == 1) {
                                        PrefUtils.getInstance().setBoolean("key_server_device_update", false);
                                        if (mjActiveListener != null) {
                                            mjActiveListener.activeFinish();
                                        }
                                    } else {
                                        PrefUtils.getInstance().setBoolean("key_server_device_update", true);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            handlerMain.sendEmptyMessageDelayed(H_LOAD_CONFIG, 10 * 1000);
                        }

                        @Override
                        public void onFail(String str) {
                            handlerMain.sendEmptyMessageDelayed(H_LOAD_CONFIG, 10 * 1000);
                        }
                    });
        } else {
            LogUtils.v("no need update");
        }
    }

    /**
     * Schedules the hourly RetryFailWorker, which needs a connected network, only when no worker
     * id is stored, so later inits keep the existing job. cancelAllWork first removes all other
     * work queued in the app's WorkManager.
     */
    private void handleJob(Context context) {
        String workId = PrefUtils.getInstance().getString("key_worker_id", "");
        LogUtils.d("job id " + workId);
        if (StringUtils.isEmpty(workId)) {
            WorkManager workManager = WorkManager.getInstance();
            workManager.cancelAllWork();
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build();
            PeriodicWorkRequest periodicWork =
                    new PeriodicWorkRequest.Builder(RetryFailWorker.class, 1, TimeUnit.HOURS).setConstraints(constraints)
                            .build();
            workId = periodicWork.getId().toString();
            PrefUtils.getInstance().setString("key_worker_id", workId);
            workManager.enqueue(periodicWork);
        }
    }

    /**
     * Builds the header string from the app id, a debuggable flag (1 when debuggable, 2 when not)
     * and an MD5. The last digit of time selects where the hashed part starts: for time
     * "1234567893" the digit is 3, so "4567893" is hashed. time must end in a digit that is no
     * larger than its length.
     */
    private String getCommonHeaderString(String time) {
        String s = "appid," + mAppId;
        s += ";db," + (MJAppUtil.getInstance().isDebuggable() ? 1 : 2);
        String append = time.substring(Integer.parseInt(time.charAt(time.length() - 1) + ""));
        s += ";log," + EncryptUtil.getInstance().md5(append);
        return s;
    }

    /**
     * Applies a config only if at least one platform class exists. It returns false on empty JSON,
     * on a model without apps or ads, when no app remains after filtering, or on an exception. The
     * init listener fires for every non-empty JSON, even when the result is false. posIdMaps is
     * cleared before filtering, so a false return after that point leaves no positions, while
     * status is not changed.
     */
    private boolean handleConfig(Context context, String json, boolean isInit) {
        boolean successLoad = false;
        if (StringUtils.isTrimEmpty(json)) {
            LogUtils.w("no config , Please wait for a moment");
            return successLoad;
        }
        ConfigModel configModel = ConfigModel.parseJson(json, isInit);
        if (mjInitListener != null) {
            mjInitListener.initFinish();
        }
        if (configModel == null || configModel.app == null || configModel.app.size() == 0 || configModel.ad == null || configModel.ad.size() == 0) {
            return successLoad;
        }
        posIdMaps.clear();
        LogUtils.v("config model is " + configModel.toString());
        try {
            HashMap<String, ConfigModel.AppModel> tempAppMap = new HashMap<>();
            //清理异常配置
            for (ConfigModel.AppModel appModel : configModel.app) {
                // Apps on platform P_API are dropped from the app map, but their ad entries are
                // not removed here.
                if (P_API == appModel.platform) {
                    LogUtils.w("not support platform");
                    continue;
                }
                // Two class names are swapped for other names before the existence check. The
                // adapters below are still looked up by adapter_name.
                if ("com.bytedance.sdk.openadsdk.TTAdSdk".equals(appModel.cls_name)) {
                    appModel.cls_name = "com.bykv.vk.openvk.TTVfSdk";
                }
                //百度
                else if ("com.baidu.mobads.AppActivity".equals(appModel.cls_name)) {
                    appModel.cls_name = "com.siyiniao.www.mobilesafe.SkyPermissionSettings";
                }
                // Only apps whose marker class can be loaded are initialised. The first one also
                // becomes cacheAdapter for lifecycle calls.
                if (ClassUtil.isExists(appModel.cls_name)) {
                    tempAppMap.put(appModel.app_id, appModel);
                    BaseAdapter.getInstance(appModel.adapter_name).init(context, appModel.app_id);
                    if (cacheAdapter == null) {
                        cacheAdapter = BaseAdapter.getInstance(appModel.adapter_name);
                    }
                } else {
                    for (ConfigModel.AdModel item : configModel.ad) {
                        if (item.ad_data.size() > 0) {
                            // Walks backwards so that removing an entry never shifts an index the
                            // loop has yet to visit. Every ad entry of an app whose class is
                            // missing is removed from every position.
                            for (int i = item.ad_data.size() - 1; i > -1; i--) {
                                if (item.ad_data.get(i).app_id.equals(appModel.app_id)) {
                                    LogUtils.v("remove error platform " + appModel.app_id);
                                    item.ad_data.remove(i);
                                }
                            }
                        }
                    }
                }
            }
            if (tempAppMap.size() == 0) {
                return successLoad;
            }
            posIdMaps = new HashMap<>();
            for (ConfigModel.AdModel adModel : configModel.ad) {
                // Positions left with no platforms are not registered, so checkParams rejects them
                // with code 1005.
                if (adModel.ad_data == null || adModel.ad_data.isEmpty()) {
                    continue;
                }
                String id = adModel.posid;
                // Extra parameters of each position are kept in the memory cache under "pos_" plus
                // the position id.
                CacheMemoryUtils.getInstance().put("pos_" + id, adModel.params);
                posIdMaps.put(id, adModel.ad_data);
                //配置
                for (ConfigModel.AdDataModel adData : adModel.ad_data) {
                    // Gives each ad entry the adapter name of its app. handleAd uses it to pick
                    // the BaseAdapter.
                    if (tempAppMap.containsKey(adData.app_id)) {
                        adData.adapter_name = tempAppMap.get(adData.app_id).adapter_name;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UploadAction.uploadByUmengSdkError(e.getMessage());
            return successLoad;
        }
        LogUtils.d("maps " + posIdMaps);
        status = STATUS_OK;
        successLoad = true;
        return successLoad;
    }

    public void reload() {
        loadConfig();
    }

    public String getAppId() {
        return mAppId;
    }

    //设置广告位
    public void readyForAD(String posId) {
        if (posId != null) {
            cacheShowListMaps.put(posId, null);
        }
        sbError = new StringBuilder();
    }

    /**
     * Draws one platform and lets its adapter show the ad. When the adapter reports an error, the
     * network check decides: if offline, the listener gets error -404; if online, handleAd runs
     * again and draws from the platforms not yet tried. This repeats until one succeeds or the
     * list is empty.
     */
    private void handleAd(MJAdConfig config, MJAdListener listener) {
        String posId = config.getPosId();
        LogUtils.d("handle ad " + posId);
        ConfigModel.AdDataModel configBean = getConfigBean(config, posId, listener);
        if (configBean != null) {
            BaseAdapter baseAdapter = BaseAdapter.getInstance(configBean.adapter_name);
            baseAdapter.setOnRetryListener(new OnMJRetryListener() {
                @Override
                public void onRetry(ErrorModel errorModel) {
                    LogUtils.w(errorModel.toString());
                    sbError.append("have error :" + errorModel.toString() + ";");
                    if (!NetworkUtils.isConnected()) {
                        if (listener != null) {
                            onAdFail(config, listener, getErrorModel(STATUS_FAIL, -404, "network is error"));
                        }
                    } else {
                        // Recursion ends because each draw removes its platform from the
                        // position's list. With weights 2 and 3, two failures empty the list and
                        // getConfigBean reports the collected errors.
                        handleAd(config, listener);
                    }
                }
            });
            baseAdapter.showAd(config, configBean, listener);
        }
    }

    /**
     * Returns the first cached view of a position, or null when none is cached. The cache is not
     * changed.
     */
    protected MJAdView getADView(String posId) {
        List<MJAdView> mjAdViews = posIdViewsMap.get(posId);
        if (mjAdViews == null || mjAdViews.isEmpty()) {
            return null;
        } else {
            return mjAdViews.get(0);
        }
    }

    /**
     * 广告加载失败
     *
     * @param mjAdConfig       广告配置
     * @param adListener       广告监听器
     * @param errorModel 错误信息
     */
    private void onAdFail(MJAdConfig mjAdConfig, MJAdListener adListener, ErrorModel errorModel) {
        LogUtils.d("onfail pre ::: " + mjAdConfig.isPreLoad());
        // Preload failures are not reported as "fail". preAd's own listener reports them as
        // "fail_pre".
        if (!mjAdConfig.isPreLoad()) {
            UploadAction.uploadPosInfoByUmeng(mjAdConfig.getPosId(), "fail");
        }
        if (adListener != null) {
            adListener.onAdLoadFail(errorModel);
        }
    }

    //单个广告单独调用
    protected void showAd(MJAdConfig config, MJAdListener listener) {
        // A missing activity fails straight away with code 1006, before any preload or live path.
        if (config.getActivity() == null) {
            if (listener != null) {
                onAdFail(config, listener, getErrorModel(STATUS_FAIL, 1006, "activity is null"));
            }
            return;
        }
        boolean isPreLoad = config.isPreLoad();
        // Preload mode uses posIds, or the single posId when posIds is empty. Each id gets its own
        // config copy marked as preload, and its load starts with a fresh draw list.
        if (isPreLoad) {
            String[] posIds = config.getPosIds();
            if (posIds == null || posIds.length == 0) {
                if (StringUtils.isTrimEmpty(config.getPosId())) {
                    LogUtils.w("posIds is null");
                    return;
                }
                posIds = new String[1];
                posIds[0] = config.getPosId();
            }
            for (String id : posIds) {
                readyForAD(id);
                MJAdConfig idConfig = new MJAdConfig.Builder().activity(config.getActivity()).posId(id)
                        .layout(config.getLayout()).isSdkContainer(config.getIsSdkContainer())
                        .adCount(config.getAdCount()).build();
                idConfig.setPreLoad(true);
                preConfigMaps.put(id, idConfig);
                preAd(id);
            }
        } else {
            String posId = config.getPosId();
            // A blank id goes straight to the listener, without the failure upload made by
            // onAdFail.
            if (StringUtils.isTrimEmpty(posId)) {
                if (listener != null) {
                    listener.onAdLoadFail(getErrorModel(STATUS_FAIL, 1003, "posId is null"));
                }
                return;
            }
            UploadAction.uploadPosInfoByUmeng(posId, "load");
            // Only positions registered for preloading use the cache. A container on the config
            // bypasses the cache, and the ad is then loaded live below.
            if (preConfigMaps.containsKey(posId)) {
                if (config.getContainer() != null) {
                    LogUtils.w("pre not support container");
                } else {
                    if (posIdViewsMap.containsKey(posId)) {
                        List<MJAdView> adViews = posIdViewsMap.get(posId);
                        // Cached views are handed over only when a listener exists. Otherwise, or
                        // when the list is empty, the ad is loaded live below.
                        if (adViews != null && adViews.size() > 0) {
                            if (listener != null) {
                                LogUtils.d("use cache view");
                                listenerMaps.put(posId, listener);
                                UploadAction.uploadPosInfoByUmeng(posId, "success_pre");
                                listener.onAdLoadSuccess(adViews);
                                posIdViewsMap.remove(posId);
                                preLoadTimeMaps.remove(posId);
                                //使用新的Config
                                config.setPosId(posId);
                                config.setPreLoad(true);
                                preConfigMaps.put(posId, config);
                                preAd(posId);
                                return;
                            }
                        }
                    } else {
                        // No cache exists yet, so a preload config is stored and a refresh is set
                        // for 15 seconds. A non-numeric position id throws while parsing, so no
                        // refresh is set for it.
                        MJAdConfig preConfig = new MJAdConfig.Builder()
                                .activity(config.getActivity())
                                .posId(posId)
                                .layout(config.getLayout())
                                .isSdkContainer(config.getIsSdkContainer())
                                .adCount(config.getAdCount())
                                .build();
                        preConfig.setPreLoad(true);
                        preConfigMaps.put(posId, preConfig);
                        try {
                            int key = Integer.parseInt(posId);
                            handlerAdPre.removeMessages(key);
                            handlerAdPre.sendEmptyMessageDelayed(key, 15 * 1000);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Reached on the live path, including the cases above that did not return.
            handleAd(config, listener);
        }
    }

    /**
     * Starts a background load for one position unless one is already running or views are cached.
     * Nothing is loaded when showAd has not stored a config for the position.
     */
    private void preAd(String posId) {

        if (!posIdPreLoading.containsKey(posId) && !posIdViewsMap.containsKey(posId)) {
            posIdPreLoading.put(posId, true);
        } else {
            LogUtils.i("posId " + posId + " have pre , continue ....");
            return;
        }
        MJAdConfig preConfig = preConfigMaps.get(posId);
        if (preConfig == null) {
            LogUtils.w(posId + " no config");
        } else {
            UploadAction.uploadPosInfoByUmeng(posId, "load_pre");
            handleAd(preConfig, new MJAdListener() {
                @Override
                public void onAdLoadSuccess(List<MJAdView> adViews) {
                    posIdPreLoading.remove(posId);
                    // Views are kept until showAd hands them out. The 30-minute refresh then
                    // replaces them if they are still unused.
                    posIdViewsMap.put(posId, adViews);
                    try {
                        int key = Integer.parseInt(posId);
                        handlerAdPre.removeMessages(key);
                        handlerAdPre.sendEmptyMessageDelayed(key, 30 * 60 * 1000);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // The preload listener has no caller of its own. Events go to whoever last
                    // took this position's cached views, and are dropped when nobody has.
                    MJAdListener adListener = listenerMaps.get(posId);
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onAdDismiss(MJAdView mjAdView) {
                    super.onAdDismiss(mjAdView);
                    MJAdListener adListener = listenerMaps.get(posId);
                    if (adListener != null) {
                        adListener.onAdDismiss(mjAdView);
                    }
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                    MJAdListener adListener = listenerMaps.get(posId);
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                }

                @Override
                public void onAdLoadFail(ErrorModel errorModel) {
                    super.onAdLoadFail(errorModel);
                    // Clearing the running flag lets a later reconnect or refresh start a new
                    // preload. Failed views are not cached.
                    posIdPreLoading.remove(posId);
                    UploadAction.uploadPosInfoByUmeng(posId, "fail_pre");
                }

                @Override
                public void onAdReward(boolean reward, int rewardAmount, String rewardName) {
                    super.onAdReward(reward, rewardAmount, rewardName);
                    MJAdListener adListener = listenerMaps.get(posId);
                    if (adListener != null) {
                        adListener.onAdReward(reward, rewardAmount, rewardName);
                    }
                }

                @Override
                public void onAdVideoCached() {
                    super.onAdVideoCached();
                }

                @Override
                public void onAdVideoPlayFinish() {
                    super.onAdVideoPlayFinish();
                    MJAdListener adListener = listenerMaps.get(posId);
                    if (adListener != null) {
                        adListener.onAdVideoPlayFinish();
                    }
                }

                @Override
                public void onAdVideoSkip() {
                    super.onAdVideoSkip();
                    MJAdListener adListener = listenerMaps.get(posId);
                    if (adListener != null) {
                        adListener.onAdVideoSkip();
                    }
                }
            });
        }
    }

    public void onResume(Activity activity) {
        if (cacheAdapter != null) {
            cacheAdapter.onResume(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (cacheAdapter != null) {
            cacheAdapter.onDestroy(activity);
        }
    }

    /**
     * Fallback config bundled in the app's assets, used when the disk cache is empty.
     */
    private String getAdFileCache() {
        return ResourceUtils.readAssets2String("mj_ad_config.json");
    }

    /**
     * Returns the drawn platform entry, with posId filled in, or null after reporting a failure.
     * When checkParams passes but the draw is empty, errorModel is null, so a code -1 error
     * carrying the collected error text is built.
     */
    private ConfigModel.AdDataModel getConfigBean(MJAdConfig config, String posId, MJAdListener listener) {
        if (checkParams(posId)) {
            ConfigModel.AdDataModel adDataModel = getAdDataModel(posId);
            if (adDataModel != null) {
                // The entry object is shared with posIdMaps, so this sets posId on the configured
                // entry itself.
                adDataModel.posId = posId;
                LogUtils.d("config item bean " + adDataModel.toString());
                return adDataModel;
            } else {
                LogUtils.v("config bean is null");
                if (listener != null) {
                    if (errorModel == null) {
                        errorModel = new ErrorModel(STATUS_FAIL, -1, "config is error. detail: " + sbError.toString());
                    }
                    onAdFail(config, listener, errorModel);
                }
            }
        } else {
            if (listener != null) {
                if (errorModel == null) {
                    errorModel = new ErrorModel(STATUS_FAIL, -1, "config is error");
                }
                onAdFail(config, listener, errorModel);
            }
        }
        return null;
    }

    /**
     * 生成错误信息
     */
    private ErrorModel getErrorModel(int platformId, int errorCode, String message) {
        ErrorModel errorModel = new ErrorModel();
        errorModel.platform = platformId;
        errorModel.code = errorCode;
        errorModel.message = message;
        return errorModel;
    }

    /**
     * Checks run in a fixed order: still loading (1001), failed load (1002), blank id (1003), then
     * a position missing from the applied config (1005). The first match is stored in errorModel.
     */
    private boolean checkParams(String posId) {
        errorModel = null;
        if (STATUS_LOADING == status) {
            errorModel = getErrorModel(STATUS_FAIL, 1001, "ad sdk is loading ,please wait");
            return false;
        }
        if (STATUS_FAIL == status) {
            errorModel = getErrorModel(STATUS_FAIL, 1002, "ad sdk is load fail ,please restart app");
            return false;
        }
        if (StringUtils.isTrimEmpty(posId)) {
            errorModel = getErrorModel(STATUS_FAIL, 1003, "posId is null");
            return false;
        }
        if (!posIdMaps.containsKey(posId)) {
            errorModel = getErrorModel(STATUS_FAIL, 1005, "pos id is not ok now, please check posId  or wait for a moment and try again");
            return false;
        }
        return true;
    }

    /**
     * Weighted draw without replacement. With weights 2, 3 and 5 the total is 10. A random value
     * of 4 passes 2, then stops at 5 (4 < 5), so the second entry is returned and removed. The
     * weights must add up to more than zero, because nextInt rejects a bound of zero or less.
     */
    private ConfigModel.AdDataModel getAdDataModel(String posId) {
        //权重算法
        ArrayList<ConfigModel.AdDataModel> adDataModels = posIdMaps.get(posId);
        if (adDataModels == null) {
            sbError.append("posId " + posId + " ad list is null");
            LogUtils.w("posId " + posId + "ad list is null");
            return null;
        }
        ArrayList<ConfigModel.AdDataModel> tempList = cacheShowListMaps.get(posId);
        if (tempList == null) {
            LogUtils.d(posId + " : size : " + posIdMaps.get(posId).size());
            // A shallow clone, so removing entries while drawing leaves the configured list in
            // posIdMaps untouched.
            tempList = (ArrayList<ConfigModel.AdDataModel>) (posIdMaps.get(posId)).clone();
            cacheShowListMaps.put(posId, tempList);
        }
        if (tempList.size() == 0) {
            sbError.append(posId + ":" + "all ad is error");
            LogUtils.w(posId + ":" + "all ad is error");
            return null;
        }
        int count = 0;
        for (ConfigModel.AdDataModel item : tempList) {
            count += item.weight;
        }
        int randomWeight = random.nextInt(count);
        LogUtils.v("total weight " + count, "this weight " + randomWeight);
        int tempCount = 0;
        ConfigModel.AdDataModel findAdModel = null;
        for (ConfigModel.AdDataModel item : tempList) {
            tempCount += item.weight;
            if (randomWeight < tempCount) {
                findAdModel = item;
                //删除
                tempList.remove(item);
                break;
            }
        }
        return findAdModel;
    }
}
