// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

/**
 * A template ad that renders its own view (banner, interstitial, feed, draw).
 */
public interface TTNtExpressObject {

    void setSlideIntervalTime(int intervalTime);

    /**
     * Takes an {@link NtInteractionListener} too, which is also told of the interstitial's dismissal.
     */
    void setExpressInteractionListener(ExpressNtInteractionListener listener);

    void render();

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void showInteractionExpress(Activity activity);

    View getExpressNtView();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void destroy();

    interface ExpressNtInteractionListener {

        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface NtInteractionListener extends ExpressNtInteractionListener {

        void onDismiss();
    }
}
