// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdPlaceholder;

/**
 * Banner: a view the app places; loadAD fills it with the placeholder at the size it was given.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int refresh) {
        // one placeholder: nothing to rotate
    }

    public void loadAD() {
        AdPlaceholder.answer(posId, error -> {
            if (listener != null) {
                listener.onNoAD(error);
            }
        }, () -> {
            if (listener == null) {
                return;
            }
            listener.onADReceive();
            removeAllViews();
            addView(AdPlaceholder.view(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> {
                if (listener != null) {
                    listener.onADExposure();
                }
            }, v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            }));
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
