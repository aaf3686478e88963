// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.cfg;

/**
 * Video settings; placeholders play no video.
 */
public class VideoOption {

    /** 1: play on any network. */
    public int getAutoPlayPolicy() {
        return 1;
    }

    public static class Builder {

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
