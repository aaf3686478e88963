/*
 * Pairs a reward name with an amount. The no-argument constructor copies the current values from
 * RewardUtil, and the other stores the values passed in.
 */
package com.renrimex.mjadsdk.bean;

import com.renrimex.mjadsdk.util.RewardUtil;

public class RewardModel {
    //名字
    public String name = "";

    //数量
    public int amount = 0;

    /**
     * Takes the values RewardUtil holds at this moment; later changes there do not reach this
     * object.
     */
    public RewardModel() {
        name = RewardUtil.getInstance().getName();
        amount = RewardUtil.getInstance().getAmount();
    }

    public RewardModel(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "RewardModel{" +
                "name='" + name + '\'' +
                ", amount=" + amount +
                '}';
    }
}
