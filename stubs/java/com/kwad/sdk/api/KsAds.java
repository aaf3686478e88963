// Stand-in for the SDK of the ad network behind com.kwad.sdk.api (an ad service that can't be had here).
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The load manager and the ads behind the interfaces: each ad is a plain placeholder view (a solid
 * shape with the word "广告"), whose callbacks fire from the calls and a click on it.
 */
final class KsAds {

    /** Error code for a position id that is not a positive number. */
    static final int ERROR_CODE_ID = 4001;
    /** How long a splash stays before it ends. */
    static final long SPLASH_MS = 3000;

    private KsAds() {
    }

    static void post(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    /**
     * The placeholder view; onShow runs the first time it is on screen, onClick on each click.
     */
    static TextView view(Context context, int width, int height, Consumer<View> onShow, Consumer<View> onClick) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFBF360C);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setOnClickListener(onClick::accept);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.accept(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    static final class LoadManager implements KsLoadManager {

        /** Answers later on the main thread: the error for a bad position id, else the ads. */
        private static <T> void answer(KsScene scene, ErrorListener onError, Supplier<T> ad, Consumer<List<T>> onLoad) {
            post(() -> {
                if (scene.posId <= 0) {
                    onError.onError(ERROR_CODE_ID, "invalid position id: " + scene.posId);
                    return;
                }
                List<T> ads = new ArrayList<>();
                for (int i = 0; i < scene.count(); i++) {
                    ads.add(ad.get());
                }
                onLoad.accept(ads);
            }, 0);
        }

        private interface ErrorListener {
            void onError(int code, String msg);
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
            return view(inflater.getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                if (listener != null) {
                    listener.onAdShowStart();
                }
                post(() -> {
                    if (listener != null) {
                        listener.onAdShowEnd();
                    }
                }, SPLASH_MS);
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
            return view(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, v -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            }, v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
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
            return view(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            }, v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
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
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(view(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                if (listener != null) {
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                }
            }, v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }));
            dialog.setOnDismissListener(d -> {
                if (listener != null) {
                    listener.onPageDismiss();
                }
            });
            dialog.show();
        }
    }
}
