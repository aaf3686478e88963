// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdPlaceholder;

/**
 * Splash ad: loads, then shows in a container for SHOW_MS before it is dismissed.
 */
public class SplashAD {

    private static final long SHOW_MS = 3000;
    /** A loaded ad stays valid for half an hour. */
    private static final long VALID_MS = 30 * 60 * 1000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(ViewGroup container) {
        AdPlaceholder.answer(posId, listener::onNoAD, () -> {
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + VALID_MS);
            if (container != null) {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            return;
        }
        container.addView(AdPlaceholder.view(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(SHOW_MS);
            AdPlaceholder.post(listener::onADDismissed, SHOW_MS);
        }, v -> listener.onADClicked()));
    }
}
