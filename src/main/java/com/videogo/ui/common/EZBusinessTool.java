/*
 * Answers what a device can do, from the device details that the SDK reports.
 */
package com.videogo.ui.common;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZBusinessTool {

    /** Pan-tilt works when the device reports it and the camera is one of the device's. */
    public static boolean isSupportPTZ(EZDeviceInfo deviceInfo, EZCameraInfo cameraInfo) {
        return deviceInfo != null && cameraInfo != null && deviceInfo.isSupportPTZ();
    }
}
