/* Stand-in for the Wi-Fi configuration SDK's report of the device on the joined hotspot: its serial. */
package com.oblatix.http.model;

public class AccessDeviceInfo {
    public String devSubserial;
}
