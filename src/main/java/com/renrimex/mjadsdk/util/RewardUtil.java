/*
 * Lazily created singleton exposing a reward name and amount, which start as an empty string and
 * 0.
 */
package com.renrimex.mjadsdk.util;

/**
 * 激励奖励的名称和数量
 */
public class RewardUtil {
    private static RewardUtil mInstance;
    private String name = "";
    private int amount = 0;

    public static RewardUtil getInstance() {
        if (mInstance == null) {
            mInstance = new RewardUtil();
        }
        return mInstance;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }
}
