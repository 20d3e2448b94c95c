/* Stand-in for the camera SDK's device bean. */
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    private String category;
    private boolean supportPTZ;
    /** Talk capability: 0 none, 1 full duplex, 2 half duplex. */
    private int supportTalk;
    /** The code that encrypts the device's video, or null for none. */
    private String verifyCode;
    private List<EZCameraInfo> cameraInfoList = new ArrayList<>();
    /** For a fisheye camera: per place type (EZFecPlaceType ordinal), a mask of the correct types (bit = ordinal). */
    private int[] fecSupport = new int[3];

    public String getDeviceSerial() { return deviceSerial; }

    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }

    public String getDeviceName() { return deviceName; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public int getSupportTalk() { return supportTalk; }

    public void setSupportTalk(int supportTalk) { this.supportTalk = supportTalk; }

    public String getVerifyCode() { return verifyCode; }

    public void setVerifyCode(String verifyCode) { this.verifyCode = verifyCode; }

    public boolean isSupportPTZ() { return supportPTZ; }

    public void setSupportPTZ(boolean supportPTZ) { this.supportPTZ = supportPTZ; }

    public int getFecSupport(int placeType) { return fecSupport[placeType]; }

    public void setFecSupport(int placeType, int correctTypeMask) { fecSupport[placeType] = correctTypeMask; }

    public List<EZCameraInfo> getCameraInfoList() { return cameraInfoList; }
}
