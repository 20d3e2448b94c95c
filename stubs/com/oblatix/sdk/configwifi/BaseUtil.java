/*
 * Stand-in for the Wi-Fi configuration SDK's second SSID source: the Wi-Fi details of the active
 * network's capabilities (Android 10 and later), for when the Wi-Fi service hides the SSID. The
 * first commit imports it from a package named for the camera maker; it lives here instead.
 */
package com.oblatix.sdk.configwifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;

public class BaseUtil {

    public static String getWifiSSID(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps != null && caps.getTransportInfo() instanceof WifiInfo) {
            return WiFiUtils.unquote(((WifiInfo) caps.getTransportInfo()).getSSID());
        }
        return null;
    }
}
