/*
 * Holds the ad placement ids as string constants, plus a set of those ids for VIP users. Callers
 * pass a constant as the position id of an ad request, as CpuCoolerActivity does with
 * FUNCTION_MODULE. AD_VIP_BLOCKED_IDS is filled once, when the class is first initialized. A
 * lookup in it matches by string value, not by constant name, so two constants with equal text
 * count as the same entry.
 */
package com.dorrito.mfwifi.constant;

import java.util.HashSet;

public class AdPosId {

    public static final String APP_ID = "YOUR_AD_APP_ID";
    // 测试广告
    public static final String TEST_ADS = "15455047";


    public static final String CALL_DOWN_AD_ID = "46680386";
    public static final String WIFI_DIALOG_AD_ID = "61746996";
    public static final String LOCK_AD_ID = "41875709";

    public static final String BD_NV_AD_ID = "38479562";
    public static final String BD_DETAILS_AD_ID = "49180821";
    public static final String FULL_SCREEN_VIDEO_VIP_DEEP = "80340022";
    /**
     * Equal in value to LOCK_AD_ID, so the two constants are interchangeable wherever only the
     * string is used.
     */
    public static final String LOCK_BD_AD_ID = "41875709";

    public static final String LOCK_JOKE_AD_ID = "57385707";

    public static final String SPLASH_AD_ID = "79833778";
    public static final String TASK_TIME_ID = "37155166";
    public static final String LOCK_ON_VO_ID = "31641414";
    public static final String WIFI_SPEED_AD_ID = "99664132";
    public static final String SOFTWARE_AD_ID = "41578266";
    public static final String VIDEO_LIST_AD_ID = "42881389";
    public static final String QUIT_AD_ID = "99361385";
    public static final String WIFI_LIST_TOP = "16133203";
    public static final String LOCK_ON_VO_ID_NEW = "27493762";
    public static final String MAIN_PAGE_AD_ID = "39424749";
    public static final String PHONE_INFO_AD_ID = "98347802";
    public static final String FUN_MOMENT_H5_AD = "11310556";
    public static final String MAIN_PAGE_FUNC_AD_ID = "86888498";
    public static final String QUIT_NV_ID = "70277146";
    public static final String OUT_SIDE_FULL_VO_AD_ID = "35586441";
    public static final String CONTENT_MODULE = "93089212";
    public static final String APP_UN_IN_AD_ID = "16413250";
    public static final String MAIN_PAGE_AD_ID_116 = "57543959";
    public static final String RESULT_VO_AD_ID = "95158570";

    public static final String RESULT_AD_ID = "16853037";
    /**
     * Same text as MAIN_PAGE_FUNC_AD_ID, which is in AD_VIP_BLOCKED_IDS, so a contains check with
     * this constant also succeeds even though it is never added itself.
     */
    public static final String RESULT_BACK_AD_ID = "86888498";
    /**
     * Unlike RESULT_BACK_AD_ID, this id has its own value and is added to the VIP set directly.
     */
    public static final String RESULT_BACK_AD_ID_116 = "90599989";

    public static final String HOME_KEY_AD_ID = "18521462";
    public static final String HOME_KEY_AD_ID_116 = "60412979";
    public static final String SCREEN_ON_BAT_AD_ID = "18971935";
    public static final String POWER_CONNECTED_AD_ID = "35412013";
    public static final String GARBAGE_VO_AD_ID = "57119409";
    public static final String POWER_DISCONNECTED_AD_ID = "91760325";

    //工具页面底部
    public static final String TOOLS_PAGE_BOTTOM = "93647590";

    public static final String FUNCTION_MODULE = "99540691";


    /**
     * VIP用户屏蔽的广告位
     */
    public static final HashSet<String> AD_VIP_BLOCKED_IDS = new HashSet<>();

    static {
        // Adds ten constants whose values are all different, so the set ends with ten entries.
        // Adding a value that is already present would leave the set unchanged rather than fail.
        AD_VIP_BLOCKED_IDS.add(MAIN_PAGE_AD_ID);
        AD_VIP_BLOCKED_IDS.add(MAIN_PAGE_AD_ID_116);
        AD_VIP_BLOCKED_IDS.add(TOOLS_PAGE_BOTTOM);
        AD_VIP_BLOCKED_IDS.add(MAIN_PAGE_FUNC_AD_ID);
        AD_VIP_BLOCKED_IDS.add(QUIT_AD_ID);
        AD_VIP_BLOCKED_IDS.add(RESULT_AD_ID);
        AD_VIP_BLOCKED_IDS.add(RESULT_BACK_AD_ID_116);
        AD_VIP_BLOCKED_IDS.add(FUNCTION_MODULE);
        AD_VIP_BLOCKED_IDS.add(WIFI_LIST_TOP);
        AD_VIP_BLOCKED_IDS.add(FUN_MOMENT_H5_AD);
    }

}
