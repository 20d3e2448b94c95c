/* Stand-in for the camera SDK's device bean. */
package com.videogo.openapi.bean;

public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;

    public String getDeviceSerial() { return deviceSerial; }

    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }

    public String getDeviceName() { return deviceName; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
}
