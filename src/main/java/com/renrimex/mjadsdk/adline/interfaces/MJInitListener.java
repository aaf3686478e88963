/*
 * Callback with a single signal that initialization has finished.
 */
package com.renrimex.mjadsdk.adline.interfaces;

public interface MJInitListener {
    void initFinish();
}
