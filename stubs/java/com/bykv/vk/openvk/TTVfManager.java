// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

import android.content.Context;

public interface TTVfManager {

    TTVfNative createVfNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
