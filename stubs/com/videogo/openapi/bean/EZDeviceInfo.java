/* Stand-in for the camera SDK's device bean. */
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    private boolean supportPTZ;
    private List<EZCameraInfo> cameraInfoList = new ArrayList<>();

    public String getDeviceSerial() { return deviceSerial; }

    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }

    public String getDeviceName() { return deviceName; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public boolean isSupportPTZ() { return supportPTZ; }

    public void setSupportPTZ(boolean supportPTZ) { this.supportPTZ = supportPTZ; }

    public List<EZCameraInfo> getCameraInfoList() { return cameraInfoList; }
}
