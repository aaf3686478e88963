// Stand-in for Kalle's KalleConfig (com.yanzhenjie.kalle), which no registry serves: interceptors
// (OkHttp interceptors here) and the network check used by the requests.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.BroadcastNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

public final class KalleConfig {
    private final List<Interceptor> mInterceptors;
    private final BroadcastNetwork mNetwork;

    private KalleConfig(Builder builder) {
        mInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.mInterceptors));
        mNetwork = builder.mNetwork;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }

    /**
     * null when no network check was set.
     */
    public BroadcastNetwork getNetwork() {
        return mNetwork;
    }

    public static final class Builder {
        private final List<Interceptor> mInterceptors = new ArrayList<>();
        private BroadcastNetwork mNetwork;

        public Builder addInterceptor(Interceptor interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public Builder network(BroadcastNetwork network) {
            mNetwork = network;
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
