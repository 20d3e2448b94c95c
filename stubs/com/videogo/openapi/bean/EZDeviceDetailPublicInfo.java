/* Stand-in for the camera SDK's report of the stream a camera sends: size and encoding (0 H.264, 1 H.265). */
package com.videogo.openapi.bean;

public class EZDeviceDetailPublicInfo {
    public int videoWidth;
    public int videoHeight;
    public int videoEncodeType;
}
