// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.content.Context;

/**
 * Entry point: hands out the manager whose loaders answer with placeholder ads.
 */
public final class TTVfSdk {

    private static final TTVfManager MANAGER = new TTVfManager() {
        @Override
        public TTVfNative createVfNative(Context context) {
            return new VfAds.Native(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
            // placeholder ads need no permission
        }
    };

    private TTVfSdk() {
    }

    /**
     * Placeholder ads need no account, so the config is only taken.
     */
    public static void init(Context context, TTVfConfig config) {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
