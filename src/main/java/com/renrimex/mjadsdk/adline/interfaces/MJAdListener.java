/*
 * Base class for ad callbacks: subclasses must implement onAdLoadSuccess, which receives the
 * loaded MJAdView list, and override only the lifecycle, video, reward or custom-layout hooks they
 * need, since each of those has an empty body by default.
 */
package com.renrimex.mjadsdk.adline.interfaces;

import android.view.View;

import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.List;

/**
 * 广告回调. 只有加载成功必须实现, 其余回调按需覆写.
 */
public abstract class MJAdListener {

    public abstract void onAdLoadSuccess(List<MJAdView> adViews);

    public void onAdLoadFail(ErrorModel errorModel) {
    }

    public void onAdClicked() {
    }

    public void onAdShow() {
    }

    /**
     * @param mjAdView 被关闭的广告, 可能为 null
     */
    public void onAdDismiss(MJAdView mjAdView) {
    }

    public void onAdVideoSkip() {
    }

    public void onAdVideoCached() {
    }

    public void onAdVideoPlayFinish() {
    }

    public void onAdReward(boolean reward, int rewardAmount, String rewardName) {
    }

    /**
     * 自渲染广告的布局 (MJAdConfig.layout) 加载完成
     */
    public void onAdCustomView(View view) {
    }
}
