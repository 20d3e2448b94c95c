/* Stand-in for the camera SDK's bean of one camera (channel) of a device. */
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private int cameraNo;

    public int getCameraNo() { return cameraNo; }

    public void setCameraNo(int cameraNo) { this.cameraNo = cameraNo; }
}
