/*
 * A started-only Android service: onBind returns null, so it cannot be bound, and onCreate only
 * logs. restart sends a broadcast whose action is the app package name followed by "_mj_restart".
 */
package com.renrimex.mjadsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public class SafeService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SafeService", "safe...");
    }

    private void restart() {
        Intent intent = new Intent();
        intent.setAction(getApplication().getPackageName() + "_mj_restart");
        sendBroadcast(intent);
    }
}
