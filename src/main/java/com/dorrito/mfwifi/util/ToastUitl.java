/*
 * Shows a short toast with the given text, using the application-wide context from App rather than
 * an activity.
 */
package com.dorrito.mfwifi.util;

import android.widget.Toast;

import com.dorrito.mfwifi.App;

public class ToastUitl {

    public static void showShort(CharSequence msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
