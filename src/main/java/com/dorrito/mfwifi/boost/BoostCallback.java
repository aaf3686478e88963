/*
 * Callbacks that a boost host implements so its fragments can report loading and progress
 * completion.
 */
package com.dorrito.mfwifi.boost;

import com.dorrito.mfwifi.util.GeneralTransitionCallback;

public interface BoostCallback extends GeneralTransitionCallback {

    /**
     * 准备完成
     */
    void onBoostLoadingFinished();

    /**
     * 加速进行完成
     */
    void onBoostProgressFinished(String type, String duration);
}
