/*
 * Callback that receives an ErrorModel through onRetry.
 */
package com.renrimex.mjadsdk.adline.interfaces;

import com.renrimex.mjadsdk.bean.ErrorModel;

public interface OnMJRetryListener {
    void onRetry(ErrorModel errorModel);
}
