/*
 * Defines the integer request codes for activity results and notification pending intents in one
 * place, so that each use gets its own number.
 */
package com.dorrito.mfwifi.constant;

public class RequestCodeConstants {
    /**
     * Values in use run from 16 to 27 and from 32 to 35, with no repeats. A new code should avoid
     * all of them, since on Android two pending intents with equal intents and the same code are
     * treated as one, and the later can replace the earlier.
     */
    public static final int REQUEST_CODE_NOTIFY_LISTENER = 17;
    //一键加速通知intent
    public static final int REQUEST_CODE_PENDING_INTENT_BOOST = 18;
    //一键清理通知intent
    public static final int REQUEST_CODE_PENDING_INTENT_CLEAN = 19;
    //省电通知intent
    public static final int REQUEST_CODE_PENDING_INTENT_BATTERY_SAVER = 20;
    //降温通知intent
    public static final int REQUEST_CODE_PENDING_INTENT_CPU_COOLER = 21;
    //主页面通知intent
    public static final int REQUEST_CODE_PENDING_INTENT_MAIN = 22;
    //内存提醒清理通知intent
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_CLEAN = 23;
    //降温提醒清理通知intent
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_CPU_COOLER = 24;
    //通知清理监听通知常驻intent
    public static final int REQUEST_CODE_PENDING_INTENT_OBSERVER_NOTIFICATION_CLEANER = 25;
    public static final int REQUEST_CODE_NOTIFICATION_SETTINGS = 26;
    //网络监控通知
    public static final int REQUEST_CODE_PENDING_INTENT_NETWORK_MONITOR = 27;
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_BOOST = 32;
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_WECHAT_CLEAN = 33;//微信提醒清理通知intent
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_SIMILAR_PICTURE = 34;
    public static final int REQUEST_CODE_OPEN_OVERLAY_PERMISSION = 35;
    /**
     * This is the lowest value, though it is declared last; only the values matter, not their
     * order.
     */
    public static final int REQUEST_CODE_USAGE = 16;//统计权限
    /**
     * Private, so the class serves only as a holder of constants.
     */
    private RequestCodeConstants() {

    }
}
