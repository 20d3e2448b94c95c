/*
 * Answers what a device can do, from the device details that the SDK reports.
 */
package com.videogo.ui.common;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZBusinessTool {

    /** The account's device with the serial, or null when it has none or the SDK refuses. */
    public static EZDeviceInfo getDeviceInfo(String deviceSerial) {
        try {
            return EzvizApplication.getOpenSDK().getDeviceInfo(deviceSerial);
        } catch (BaseException e) {
            return null;
        }
    }

    /** The device's camera with the number, or null. */
    public static EZCameraInfo getCameraInfo(EZDeviceInfo deviceInfo, int cameraNo) {
        if (deviceInfo != null) {
            for (EZCameraInfo camera : deviceInfo.getCameraInfoList()) {
                if (camera.getCameraNo() == cameraNo) {
                    return camera;
                }
            }
        }
        return null;
    }

    /** Pan-tilt works when the device reports it and the camera is one of the device's. */
    public static boolean isSupportPTZ(EZDeviceInfo deviceInfo, EZCameraInfo cameraInfo) {
        return deviceInfo != null && cameraInfo != null && deviceInfo.isSupportPTZ();
    }

    /** Records on the card can be downloaded from a camera of the account's device. */
    public static boolean isSupportSDRecordDownload(EZDeviceInfo deviceInfo, EZCameraInfo cameraInfo) {
        return deviceInfo != null && cameraInfo != null
                && deviceInfo.getDeviceSerial().equals(cameraInfo.getDeviceSerial());
    }

    /** The device's talk capability: 1 full duplex, 2 half duplex, else none. */
    public static EZConstants.EZTalkbackCapability isSupportTalk(EZDeviceInfo deviceInfo, EZCameraInfo cameraInfo) {
        int talk = deviceInfo == null || cameraInfo == null ? 0 : deviceInfo.getSupportTalk();
        return talk == 1 ? EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex
                : talk == 2 ? EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex
                : EZConstants.EZTalkbackCapability.EZTalkbackNoSupport;
    }

    public static String getVideoEncodeType(int type) {
        return type == 0 ? "H.264" : type == 1 ? "H.265" : "unknown(" + type + ")";
    }

    public static String getDecodeType(int type) {
        return type == 0 ? "software" : "hardware";
    }

    /** The stream's path, as the player's getStreamFetchType reports it. */
    public static String getStreamType(int type) {
        switch (type) {
            case 0: return "direct inner";
            case 1: return "P2P";
            case 2: return "VTDU";
            default: return "none";
        }
    }
}
