// Stand-in for the SDK of the ad network behind com.kwad.sdk.api (an ad service that can't be had here).
package com.kwad.sdk.api;

/**
 * A native ad that the app lays out itself.
 */
public interface KsNativeAd {
}
