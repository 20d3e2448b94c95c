/* Stand-in for the Wi-Fi configuration SDK's Wi-Fi network entry: name and signal level (dBm). */
package com.oblatix.http.model;

public class EzWifiInfo {
    public String ssid;
    public int signal;
}
