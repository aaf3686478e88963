// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdPlaceholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Template feed ads: loadAD answers with one placeholder view per requested ad.
 */
public class NativeExpressAD {

    private final Context context;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        AdPlaceholder.answer(posId, listener::onNoAD, () -> {
            List<NativeExpressADView> views = new ArrayList<>();
            // Unlike the real SDK, which fetches ads from its server, this makes max(1, count)
            // local views, so a count of 0 still yields one.
            for (int i = 1; i <= Math.max(1, count); i++) {
                views.add(new NativeExpressADView(context, adSize, "广告 " + i, posId, listener));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {

        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
