/*
 * Screen orientation of the live view: a forced orientation (0 for none, else a
 * Configuration.ORIENTATION_* value) holds the screen there; while a talk runs the screen stays as
 * it is; otherwise it follows the sensor.
 */
package com.videogo.ui.realplay.helper;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.videogo.ui.realplay.EZRealPlayActivity;

public class OrientationHelper {
    private final EZRealPlayActivity mActivity;
    private int mForceOrientation = 0;

    public OrientationHelper(EZRealPlayActivity activity) {
        mActivity = activity;
    }

    public void setForceOrientation(int orientation) {
        mForceOrientation = orientation;
        updateOrientation();
    }

    public void updateOrientation() {
        if (mActivity.mVoiceTalkHelper.isOnTalk()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else if (mForceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (mForceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
