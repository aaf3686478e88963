// Stand-in for the SDK of the ad network behind com.kwad.sdk.api (an ad service that can't be had here).
package com.kwad.sdk.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Loader of every ad kind; each answer arrives on the main thread.
 */
public interface KsLoadManager {

    /**
     * In this stub each load answers with placeholders made locally in KsAds, where the real SDK
     * requests ads from its server.
     */
    void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener);

    void loadNativeAd(KsScene scene, NativeAdListener listener);

    void loadFeedAd(KsScene scene, FeedAdListener listener);

    void loadDrawAd(KsScene scene, DrawAdListener listener);

    void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener);

    void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener);

    interface SplashScreenAdListener {

        void onError(int code, String msg);

        void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ad);
    }

    interface NativeAdListener {

        void onError(int code, String msg);

        void onNativeAdLoad(@Nullable List<KsNativeAd> ads);
    }

    interface FeedAdListener {

        void onError(int code, String msg);

        void onFeedAdLoad(@Nullable List<KsFeedAd> ads);
    }

    interface DrawAdListener {

        void onError(int code, String msg);

        void onDrawAdLoad(@Nullable List<KsDrawAd> ads);
    }

    interface FullScreenVideoAdListener {

        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ads);
    }

    interface RewardVideoAdListener {

        void onError(int code, String msg);

        void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ads);
    }
}
