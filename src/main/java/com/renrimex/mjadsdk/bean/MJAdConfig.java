/*
 * Holds the settings for one ad request, built only through Builder because the constructor is
 * private. build copies each Builder field into a new instance. After building, only posId and the
 * preload flag can still change. Unset numeric options keep -1 from the Builder, and timeout
 * defaults to 5000.
 */
package com.renrimex.mjadsdk.bean;

import android.content.Context;
import android.view.ViewGroup;

public class MJAdConfig {
    private String posId;
    private Context activity;
    private int width;
    private int adCount;
    private ViewGroup container;
    private int timeout;// 请求超时时间
    private int refreshTime;// 信息流刷新时间
    private int layout;
    private boolean isSdkContainer = false;
    private String[] posIds;
    private boolean isPreLoad;//预加载

    /**
     * Private, so instances come only from Builder.build().
     */
    private MJAdConfig() {

    }

    public String getPosId() {
        return posId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getWidth() {
        return width;
    }

    public int getLayout() {
        return layout;
    }

    public Context getActivity() {
        return activity;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    /**
     * Returns the same field as isSdkContainer().
     */
    public boolean getIsSdkContainer() {
        return isSdkContainer;
    }

    /**
     * The Builder never sets this, so it stays false until this setter is called.
     */
    public void setPreLoad(boolean preLoad) {
        isPreLoad = preLoad;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public boolean isSdkContainer() {
        return isSdkContainer;
    }

    public String[] getPosIds() {
        return posIds;
    }

    public boolean isPreLoad() {
        return isPreLoad;
    }

    public final static class Builder {
        private String posId;
        // 上层页面
        private Context activity;
        // 广告控件大小
        private int width = -1;
        private int adCount = -1;
        private ViewGroup container;
        /**
         * Kept when timeout() is never called; the other numeric options default to -1.
         */
        private int timeout = 5000;// 请求超时时间
        private int refreshTime = -1;// 信息流刷新时间
        private int layout = -1;
        private boolean isSdkContainer = false;
        private String[] posIds;

        /**
         * A static factory with the same name as the class; it is equivalent to new Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public Builder posId(String posId) {
            this.posId = posId;
            return this;
        }

        /**
         * This overload stores the array in posIds and leaves the single posId alone, so both can
         * be set.
         */
        public Builder posId(String[] posIds) {
            this.posIds = posIds;
            return this;
        }


        public Builder container(ViewGroup container) {
            this.container = container;
            return this;
        }


        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }
        @Deprecated
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder isSdkContainer(boolean isSdkContainer) {
            this.isSdkContainer = isSdkContainer;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder refreshTime(int refreshTime) {
            this.refreshTime = refreshTime;
            return this;
        }

        public Builder activity(Context activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Each call returns a new config, so one Builder can produce several; the container and
         * the posIds array are passed by reference.
         */
        public MJAdConfig build() {
            MJAdConfig mjAdConfig=new MJAdConfig();
            mjAdConfig.posId=posId;
            mjAdConfig.activity=activity;
            mjAdConfig.width=width;
            mjAdConfig.adCount=adCount;
            mjAdConfig.container=container;
            mjAdConfig.timeout=timeout;
            mjAdConfig.refreshTime=refreshTime;
            mjAdConfig.isSdkContainer=isSdkContainer;
            mjAdConfig.posIds=posIds;
            mjAdConfig.layout=layout;
            return mjAdConfig;
        }
    }
}
