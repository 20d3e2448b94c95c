/*
 * Full screen of the playback page: the button turns the screen to landscape and back; the play
 * window's height to width in portrait is mRealRatio (1 for a fisheye picture).
 */
package com.videogo.ui.playback.helper;

import android.content.pm.ActivityInfo;

import com.videogo.ui.playback.EZPlayBackListActivity;
import com.videogo.widget.CheckTextButton;

import app.res.ids.IdIds;

public class OrientationHelper {
    public float mRealRatio = 9f / 16;
    private final CheckTextButton mFullscreenButton;

    public OrientationHelper(EZPlayBackListActivity activity) {
        mFullscreenButton = activity.findViewById(IdIds.playback_fullscreen_btn);
        mFullscreenButton.setOnClickListener(v -> activity.setRequestedOrientation(mFullscreenButton.isChecked()
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
    }

    public CheckTextButton getFullscreenButton() {
        return mFullscreenButton;
    }
}
