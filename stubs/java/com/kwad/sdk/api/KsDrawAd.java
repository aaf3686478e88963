// Stand-in for the SDK of the ad network behind com.kwad.sdk.api (an ad service that can't be had here).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * A draw (full-screen feed) ad with its own view.
 */
public interface KsDrawAd {

    void setAdInteractionListener(AdInteractionListener listener);

    View getDrawView(Context context);

    interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayError();
    }
}
