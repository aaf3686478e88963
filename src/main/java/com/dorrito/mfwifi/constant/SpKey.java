/*
 * Lists the key strings under which the app saves small flags, counters and timestamps as
 * key-value preferences. CpuCoolerActivity, for example, reads key_is_celsius_unit through SPUtils
 * as a literal, with a default of true when nothing is stored. Every key is an interface field and
 * so a public compile-time constant. Changing a string makes values saved under the old text
 * unreachable, while renaming only the field does not.
 */
package com.dorrito.mfwifi.constant;

public interface SpKey {

    /**
     * These two are distinct keys, so a flag stored under one is not seen when reading the other.
     */
    String FIRST_OPEN_APP = "first_open_app";
    String FIRST_OPEN_APP_NEW = "first_open_app_new";

    String NETWORK_RECEIVER = "network_receiver";
    String KEY_LAUNCH_TIME = "key_launch";


    String KEY_IS_STARTED = "key_is_started";

    /**
     * 第一次打开app
     */
    String FIRST_OPEN_APP_FLAG = "first_open_appXXX";
    /**
     * 今日垃圾清理提示次数
     */
    String CLEAN_RUBBISH_SHOW_TOAST_NUM = "clean_rubbish_show_toast_num";
    /**
     * 当前清理垃圾时间间隔
     */
    String JOB_SCHEDULE_INTERVAL = "job_schedule_interval";

    /**
     * 上次充电开关
     */
    String LAST_CHARGING_OFF = "last_charging_off_time";
    String LAST_CHARGING_ON = "last_charging_on_time";

    String FLOATING_DIALOG_TIME = "floating_dialog_time";
    /**
     * wifi弹窗展示日期
     */
    String WIFI_DIALOG_TIME = "wifi_dialog_time";

    /**
     * wifi弹窗关闭日期
     */
    String WIFI_DIALOG_OFF_TIME = "wifi_dialog_off_time";
    /**
     * wall弹窗展示日期
     */
    String WALL_DIALOG_TIME = "wall_dialog_time";

    String CAN_SHOW_GUIDE = "can_show_guide";

    /**
     * 开启权限时间
     */
    String OPEN_PERMISSION_TIME = "open_permission_time";

    String NEW_HAND_SP_TIME = "new_hand_sp_time";

    String KEY_NOTIFICATION_NOT_CLEANER_LISTENER_APP_LIST = "key_notification_not_clear_listener_app_list";

    String KEY_APP_LIST = "key_app_list";

    String KEY_LOCATION = "key_location";

    String KEY_IS_NOTIFICATION_CLEANER_LISTENER_APP_LIST_INITED = "key_is_notification_cleaner_listener_app_list_inited";
    String KEY_IS_GENERAL_RESULT_INFOS_INITED = "key_is_general_result_infos_inited";

    String KEY_REMIND_APP_CLEAN_TIME = "remind_app_clean_time";

    String KEY_PHONE_STATE = "key_phone_state";
    String KEY_STORAGE = "key_storage";

    /**
     * 常驻通知开关
     */
    String KEY_PERMANENT_NOTIFICATION_TOGGLE = "key_notify_toogle";

    /**
     * 降温相关
     */
    String KEY_IS_FROM_COOL_DOWN = "key_is_from_cool_down";
    String KEY_LAST_SHOW_REMIND_NOTIFICATION_TIMESTAMP = "key_last_show_remind_notification_timestamp";
    /**
     * 摄氏度还是华氏度
     */
    String KEY_IS_CELSIUS_UNIT = "key_is_celsius_unit";

    /**
     * 省电相关
     */
    String KEY_LAST_BATTERY_SAVER = "key_last_battery_saver";

    /**
     * 上次进入应用时间
     */
    String KEY_LAST_ENTER_APP_TIMESTAMP = "key_last_enter_app_timestamp";

    String KEY_REMIND_WECHAT_CLEAN_TIME = "remind_wechat_clean_time";

    String KEY_LOCK_CHAT_CLEAN_TIME = "lock_chat_clean_time";

    /**
     * 提醒清理图片
     */
    String KEY_REMIND_PICTURE_TIME = "remind_picture_time";
    /**
     * 提醒清理视频
     */
    String KEY_REMIND_VIDEO_TIME = "remind_video_time";

}
