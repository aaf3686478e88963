// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.app.Activity;

/**
 * A full-screen video ad.
 */
public interface TTFullVideoObject {

    void showFullVideoVs(Activity activity, TTVfConstant.RitScenes ritScenes, String scene);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener);

    interface FullVideoVsInteractionListener {

        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
