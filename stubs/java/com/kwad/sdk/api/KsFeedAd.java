// Stand-in for the SDK of the ad network behind com.kwad.sdk.api (an ad service that can't be had here).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * A template feed ad with its own view.
 */
public interface KsFeedAd {

    View getFeedView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
