/*
 * Callback with a single signal that an activation step has finished.
 */
package com.renrimex.mjadsdk.adline.interfaces;

public interface MJActiveListener {
    void activeFinish();
}
