// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.view.View;

/**
 * A splash ad.
 */
public interface TTSphObject {

    View getSplashView();

    void setSplashInteractionListener(VfInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    interface VfInteractionListener {

        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }
}
