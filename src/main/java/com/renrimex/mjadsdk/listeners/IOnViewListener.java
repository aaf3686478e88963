/*
 * Callbacks taking the ViewGroup a view is shown in, plus a destroy signal.
 */
package com.renrimex.mjadsdk.listeners;

import android.view.ViewGroup;

public interface IOnViewListener {
    void onShow(ViewGroup container);

    void onDestroy();
}
