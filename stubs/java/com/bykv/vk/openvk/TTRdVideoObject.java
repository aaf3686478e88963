// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.app.Activity;

/**
 * A reward video ad.
 */
public interface TTRdVideoObject {

    void showRdVideoVr(Activity activity);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void setRdVrInteractionListener(RdVrInteractionListener listener);

    interface RdVrInteractionListener {

        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg);

        void onSkippedVideo();
    }
}
