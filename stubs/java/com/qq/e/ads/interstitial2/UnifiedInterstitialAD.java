// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdPlaceholder;

/**
 * Interstitial (loadAD, an image, or a video for a code id that ends in 9) or full-screen ad
 * (loadFullScreenAD, a video); a video has no length, so it is complete once shown. Both show full
 * screen until closed.
 */
public class UnifiedInterstitialAD {

    private static final int PATTERN_IMAGE = 1;
    private static final int PATTERN_VIDEO = 2;

    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private int patternType;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load(posId != null && posId.endsWith("9") ? PATTERN_VIDEO : PATTERN_IMAGE);
    }

    public void loadFullScreenAD() {
        load(PATTERN_VIDEO);
    }

    private void load(int pattern) {
        AdPlaceholder.answer(posId, error -> {
            if (listener != null) {
                listener.onNoAD(error);
            }
        }, () -> {
            if (listener == null) {
                return;
            }
            patternType = pattern;
            listener.onADReceive();
            if (pattern == PATTERN_VIDEO && listener != null) {
                listener.onVideoCached();
            }
        });
    }

    public int getAdPatternType() {
        return patternType;
    }

    public void show() {
        showFullScreenAD(activity);
    }

    public void showFullScreenAD(Activity activity) {
        dialog = AdPlaceholder.showFull(activity, v -> {
            if (listener != null) {
                listener.onADOpened();
                listener.onADExposure();
            }
            if (patternType == PATTERN_VIDEO && mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoComplete();
            }
        }, v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption option) {
        // placeholders play no video
    }

    public void setMinVideoDuration(int seconds) {
        // placeholders play no video
    }

    public void setMaxVideoDuration(int seconds) {
        // placeholders play no video
    }

    public void setVideoPlayPolicy(int policy) {
        // placeholders play no video
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
