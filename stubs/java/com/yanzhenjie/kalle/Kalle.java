// Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle), which no registry serves:
// it keeps the global config that MJAdAgent sets; MJRequestManager reads it and sends with OkHttp.
package com.yanzhenjie.kalle;

public final class Kalle {
    private static KalleConfig sConfig;

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }

    /**
     * The config set last, or an empty one (no interceptors, no network check) before any.
     */
    public static KalleConfig getConfig() {
        if (sConfig == null) {
            sConfig = KalleConfig.newBuilder().build();
        }
        return sConfig;
    }
}
