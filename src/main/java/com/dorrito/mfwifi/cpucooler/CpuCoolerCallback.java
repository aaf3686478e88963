package com.dorrito.mfwifi.cpucooler;

import com.dorrito.mfwifi.util.GeneralTransitionCallback;

/**
 * @desc CPU降温回调接口
 *
 */
public interface CpuCoolerCallback extends GeneralTransitionCallback {
    /**
     * CPU降温扫描动画结束
     *
     * @param maxTemperature 当前温度
     */
    void onCpuCoolerScanningFinished(double maxTemperature);

    /**
     * CPU降温动画结束
     *
     * @param deltaTemperature 降温数据
     */
    void onCpuCoolerCoolDownFinished(float deltaTemperature, String ref);
}
