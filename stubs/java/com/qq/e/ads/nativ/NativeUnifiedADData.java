// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.nativ;

/**
 * A native ad that the app lays out itself.
 */
public interface NativeUnifiedADData {

    void destroy();

    void resume();
}
