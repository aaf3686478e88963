// Stand-in for Kalle's BroadcastNetwork (com.yanzhenjie.kalle), which no registry serves: tells
// whether the device has a connected network, from the system's connectivity service.
package com.yanzhenjie.kalle.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BroadcastNetwork {
    private final ConnectivityManager mManager;

    public BroadcastNetwork(Context context) {
        mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isAvailable() {
        NetworkInfo info = mManager == null ? null : mManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
