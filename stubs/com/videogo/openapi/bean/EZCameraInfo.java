/* Stand-in for the camera SDK's bean of one camera (channel) of a device. */
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private int cameraNo;
    private String cameraName;
    private String deviceSerial;

    public int getCameraNo() { return cameraNo; }

    public void setCameraNo(int cameraNo) { this.cameraNo = cameraNo; }

    public String getCameraName() { return cameraName; }

    public void setCameraName(String cameraName) { this.cameraName = cameraName; }

    public String getDeviceSerial() { return deviceSerial; }

    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
}
