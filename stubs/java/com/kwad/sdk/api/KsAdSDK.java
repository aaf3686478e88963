// Stand-in for the SDK of the ad network behind com.kwad.sdk.api (an ad service that can't be had here).
package com.kwad.sdk.api;

import android.content.Context;

/**
 * Entry point: hands out the load manager that answers with placeholder ads.
 */
public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsAds.LoadManager();

    /**
     * Placeholder ads need no account, so the config is only taken.
     */
    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
