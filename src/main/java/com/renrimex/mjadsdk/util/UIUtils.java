/*
 * Converts the screen size in the context's display metrics to dp by dividing pixels by density.
 */
package com.renrimex.mjadsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {

    /**
     * 屏幕宽度 (dp)
     */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1080 px at density 3.0 gives 360.0 dp.
        return dm.widthPixels / dm.density;
    }

    /**
     * 屏幕高度 (dp)
     */
    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
