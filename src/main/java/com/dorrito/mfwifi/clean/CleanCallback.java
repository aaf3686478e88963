/*
 * Lets the clean fragments tell their host activity that scanning or cleaning has finished, on top
 * of GeneralTransitionCallback.
 */
package com.dorrito.mfwifi.clean;

import com.dorrito.mfwifi.util.GeneralTransitionCallback;

public interface CleanCallback extends GeneralTransitionCallback {

    void onCleanScanningFinished();

    void onCleanProgressFinished();
}
