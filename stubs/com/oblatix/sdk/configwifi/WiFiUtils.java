/*
 * Stand-in for the Wi-Fi configuration SDK's Wi-Fi helper: the SSID of the connected network, as
 * the Wi-Fi service reports it.
 */
package com.oblatix.sdk.configwifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WiFiUtils {

    /** The SSID without its quotes, or null when Wi-Fi reports none. */
    public static String getCurrentWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : unquote(info.getSSID());
    }

    static String unquote(String ssid) {
        return ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
