// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

/**
 * A draw (full-screen feed) ad with its own view.
 */
public interface TTDrawVfObject extends TTVfObject {

    void setActivityForDownloadApp(Activity activity);

    void setDrawVideoListener(DrawVideoListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    View getAdView();

    interface DrawVideoListener {

        void onClickRetry();

        void onClick();
    }
}
