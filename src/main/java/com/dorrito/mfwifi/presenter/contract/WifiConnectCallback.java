/*
 * Listener for the start and finish of a Wi-Fi connection attempt, each identified by BSSID.
 */
package com.dorrito.mfwifi.presenter.contract;

public interface WifiConnectCallback {
    void onWifiConnectStart(String wifiName, String bssid);

    void onAnimBack();

    void onWifiConnectFinish(int rssi, String bssid);
}
