package com.dorrito.mfwifi.stub;

import com.renrimex.mjadsdk.stub.AdStubServer;

/**
 * Stand-in servers: starts the app's API server stand-in and the ad SDK's server stand-in on 127.0.0.1
 * (once per JVM) and points the two settings, {@code mfwifi.api.url} and {@code mjad.api.url}, at them.
 */
public final class StubServers {

    private StubServers() {
    }

    public static synchronized void start() {
        if (System.getProperty("mfwifi.api.url") == null) {
            System.setProperty("mfwifi.api.url", ApiStubServer.start(0));
        }
        if (System.getProperty("mjad.api.url") == null) {
            System.setProperty("mjad.api.url", AdStubServer.start(0));
        }
    }
}
