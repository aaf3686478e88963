// Stand-in for the SDK of the ad network behind com.qq.e (an ad service that can't be had here).
package com.qq.e.ads.nativ;

import android.content.Context;

/**
 * Size of a template ad in dp, or FULL_WIDTH / AUTO_HEIGHT.
 */
public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** px of a dp size; FULL_WIDTH and AUTO_HEIGHT equal MATCH_PARENT and WRAP_CONTENT. */
    static int px(Context context, int dp) {
        return dp < 0 ? dp : Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
