// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdPlaceholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads the app lays out itself: loadData answers with one ad per requested ad.
 */
public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
        // placeholders play no video
    }

    public void setMinVideoDuration(int seconds) {
        // placeholders play no video
    }

    public void setMaxVideoDuration(int seconds) {
        // placeholders play no video
    }

    public void setVideoADContainerRender(int render) {
        // placeholders play no video
    }

    public void loadData(int count) {
        AdPlaceholder.answer(posId, listener::onNoAD, () -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData() {
                    @Override
                    public void destroy() {
                        // a placeholder holds nothing to release
                    }

                    @Override
                    public void resume() {
                        // a placeholder plays nothing to resume
                    }
                });
            }
            listener.onADLoaded(ads);
        });
    }
}
