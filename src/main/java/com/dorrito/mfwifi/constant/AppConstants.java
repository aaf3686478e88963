/*
 * Gathers app-wide constants: service and page addresses, shortcut ids, intent extra keys, share
 * and agreement pages, and the file names for the splash guide. The class cannot be instantiated,
 * and the nested PushAction interface groups three more string constants.
 */
package com.dorrito.mfwifi.constant;

public class AppConstants {

    public static final String testUrl = "https://test.company.example/";

    /**
     * Shortcut identifiers are plain strings, so anything that compares them must use exactly
     * these texts.
     */
    public static final String SHORTCUT_JUNK = "shortcutJunk";
    public static final String SHORTCUT_BOOST = "shortcutBoost";
    public static final String SHORTCUT_COOLER = "shortcutCpuCooler";
    public static final String SHORTCUT_BATTERY_SAVER = "shortcutBatterySaver";

    public static final String EMAIL = "support@company.example";

    public static final String BaseUrl = "https://api.company.example/";

    public static final String HotSearchUrl = "http://ts.mobile.sogou.com/";

    public static final String WEATHER_URL = "https://widget-page.heweather.net/h5/index.html?bg=1&md=0123456&lc=auto&key=YOUR_WEATHER_KEY";
    public static final String MomentFun = "https://api.company.example/show_h5/kxyk/#/";

    /**
     * Intent常量
     */
    public static final String ACTION = "push_action";
    /**
     * ACTION and PUSH_ARG are separate extra keys, so the code that puts an extra and the code
     * that reads it must use the same constant.
     */
    public static final String PUSH_ARG = "push_arg";

    /**
     * 卸载/安装类型
     */
    public static final String InstallUninstallType = "InstallUninstallType";
    /**
     * 垃圾清理弹框来源页
     */
    public static final String CleanDialogFrom = "CleanDialogFrom";
    /**
     * 图片来自哪个页面
     */
    public static final String ImageFrom = "ImageFrom";
    /**
     * 图片类型
     */
    public static final String ImageType = "ImageType";
    /**
     * 视频来自哪个页面
     */
    public static final String VideoFrom = "VideoFrom";
    public static final String SHARE_URL = "http://app.share.example/jkqlds/share/";
    public static final String SHARE_DOWNLOAD_URL = "https://a.app.qq.com/o/simple.jsp?pkgname=com.dorrito.mfwifi";


    public static final String WX_APPID = "YOUR_WX_APPID";

    public static final String serviceUrl = "https://api.company.example/h5/mfwifi/agreement.html";
    public static final String privacyUrl = "https://api.company.example/h5/mfwifi/privacy.html";

    public static final int belle = 9;
    public static final int recommend = 99;

    /**
     * 开屏引导
     */
    public static final String SPLASH_IMAGES = "images";
    /**
     * The .json suffix is already part of this name, so it should not be added again by callers.
     */
    public static final String SPLASH_JSON = "data.json";

    /**
     * Private, so the constants are reached only through the class name and no instance can be
     * created from outside.
     */
    private AppConstants() {
    }

    /**
     * Interface fields are implicitly public static final, so each of these is a compile-time
     * constant like the fields above.
     */
    public interface PushAction {
        String ACTIVITY = "activity";
        String BROWSER = "browser";
        String MARKET = "market";
    }

}
