// Stand-in for the SDK of the ad network behind com.bykv.vk.openvk (an ad service that can't be had here).
package com.bykv.vk.openvk;

public class TTVfConstant {

    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int NETWORK_STATE_3G = 3;
    public static final int NETWORK_STATE_WIFI = 4;
    public static final int VERTICAL = 1;

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
