/*
 * The stream details (size and encoding) that the player reports for the camera while it plays.
 */
package com.videogo.ui.realplay.helper;

import com.videogo.openapi.bean.EZDeviceDetailPublicInfo;
import com.videogo.ui.realplay.EZRealPlayActivity;

public class VideoQualityHelper {
    private final EZRealPlayActivity mActivity;

    public VideoQualityHelper(EZRealPlayActivity activity) {
        mActivity = activity;
    }

    public EZDeviceDetailPublicInfo getDeviceDetailPublicInfo() {
        return mActivity.mEZPlayer == null ? null : mActivity.mEZPlayer.getDeviceDetailPublicInfo();
    }
}
