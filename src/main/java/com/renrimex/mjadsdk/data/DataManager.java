/*
 * Builds the SDK's endpoint URLs from one host. getHost reads the mjad.api.url system property on
 * every call, so a change applies to the next URL built; the host must end in a slash because
 * paths are appended directly.
 */
package com.renrimex.mjadsdk.data;

public class DataManager {
    private static DataManager mInstance;

    public static DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    /**
     * 广告服务地址, 系统属性 mjad.api.url
     */
    public String getHost() {
        return System.getProperty("mjad.api.url", "https://api.sdkhost.example/");
    }

    public String getFmAdUrl() {
        return getHost() + "api/v1/ab/fm";
    }

    public String getUploadUrl() {
        return getHost() + "api/v1/ab/upload";
    }
}
