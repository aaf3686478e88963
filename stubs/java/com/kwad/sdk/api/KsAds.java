// Stand-in for the SDK of the ad network behind com.kwad.sdk.api (an ad service that can't be had here).
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qq.e.comm.util.AdPlaceholder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The load manager and the ads behind the interfaces: each ad is the placeholder view (AdPlaceholder),
 * whose callbacks fire from the calls and a click on it.
 */
final class KsAds {

    /** How long a splash stays before it ends. */
    static final long SPLASH_MS = 3000;
    static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    private KsAds() {
    }

    static final class LoadManager implements KsLoadManager {

        /** Answers later on the main thread: the error for a bad position id, else the ads. */
        private static <T> void answer(KsScene scene, BiConsumer<Integer, String> onError, Supplier<T> ad, Consumer<List<T>> onLoad) {
            // The real SDK requests ads from its server; here every ad is a local placeholder, so
            // a scene with posId 5 and adNum 3 always yields three ads, and only a posId of 0 or
            // less fails.
            AdPlaceholder.post(() -> {
                if (scene.posId <= 0) {
                    onError.accept(AdPlaceholder.ERROR_CODE_ID, "invalid position id: " + scene.posId);
                    return;
                }
                List<T> ads = new ArrayList<>();
                for (int i = 0; i < scene.count(); i++) {
                    ads.add(ad.get());
                }
                onLoad.accept(ads);
            }, 0);
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            answer(scene, listener::onError, Splash::new, ads -> listener.onSplashScreenAdLoad(ads.get(0)));
        }

        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            answer(scene, listener::onError, () -> new KsNativeAd() {
            }, listener::onNativeAdLoad);
        }

        @Override
        public void loadFeedAd(KsScene scene, FeedAdListener listener) {
            answer(scene, listener::onError, Feed::new, listener::onFeedAdLoad);
        }

        @Override
        public void loadDrawAd(KsScene scene, DrawAdListener listener) {
            answer(scene, listener::onError, Draw::new, listener::onDrawAdLoad);
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            answer(scene, listener::onError, FullScreenVideo::new, listener::onFullScreenVideoAdLoad);
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            answer(scene, listener::onError, RewardVideo::new, listener::onRewardVideoAdLoad);
        }
    }

    static final class Splash implements KsSplashScreenAd {

        @Override
        public Fragment getFragment(SplashScreenAdInteractionListener listener) {
            SplashFragment fragment = new SplashFragment();
            fragment.listener = listener;
            return fragment;
        }
    }

    /** Splash: shown while on screen, ended after SPLASH_MS. */
    public static class SplashFragment extends Fragment {

        KsSplashScreenAd.SplashScreenAdInteractionListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // a fragment the system restores has no listener: it only shows
            return AdPlaceholder.view(inflater.getContext(), MATCH, MATCH, v -> {
                if (listener != null) {
                    listener.onAdShowStart();
                    // Unlike a served splash, whose length comes from the ad, this always ends
                    // after SPLASH_MS, and onSkippedAd never fires.
                    AdPlaceholder.post(listener::onAdShowEnd, SPLASH_MS);
                }
            }, v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
        }
    }

    static final class Feed implements KsFeedAd {

        private AdInteractionListener listener;

        @Override
        public View getFeedView(Context context) {
            return AdPlaceholder.view(context, MATCH, ViewGroup.LayoutParams.WRAP_CONTENT,
                    v -> listener.onAdShow(), v -> listener.onAdClicked());
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    static final class Draw implements KsDrawAd {

        private AdInteractionListener listener;

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public View getDrawView(Context context) {
            return AdPlaceholder.view(context, MATCH, MATCH, v -> listener.onAdShow(), v -> listener.onAdClicked());
        }
    }

    /** Full-screen video: a placeholder has no length, so it ends once shown; it plays once. */
    static final class FullScreenVideo implements KsFullScreenVideoAd {

        private FullScreenVideoAdInteractionListener listener;
        private boolean shown;

        @Override
        public boolean isAdEnable() {
            return !shown;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            shown = true;
            AdPlaceholder.showFull(activity, v -> {
                // The real SDK reports play end when the video finishes; here start and end fire
                // together as soon as the placeholder shows.
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
            }, v -> listener.onAdClicked(), () -> listener.onPageDismiss());
        }
    }

    /** Reward video: a placeholder has no length, so it is complete and rewarded once shown. */
    static final class RewardVideo implements KsRewardVideoAd {

        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            AdPlaceholder.showFull(activity, v -> {
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
                // The reward is granted the moment the placeholder shows, not after a video is
                // watched as in the real SDK.
                listener.onRewardVerify();
            }, v -> listener.onAdClicked(), () -> listener.onPageDismiss());
        }
    }
}
