/*
 * Connects the playback view's surface to the player as it is created, changed and destroyed.
 */
package com.videogo.ui.playback.helper;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.videogo.ui.playback.EZPlayBackListActivity;

import app.res.ids.IdIds;

public class SurfaceHelper implements SurfaceHolder.Callback {
    private final EZPlayBackListActivity mActivity;
    private final SurfaceView mPlayView;

    public SurfaceHelper(EZPlayBackListActivity activity) {
        mActivity = activity;
        mPlayView = activity.findViewById(IdIds.playback_sv);
        mPlayView.getHolder().addCallback(this);
    }

    /** The view the player draws the record into. */
    public View getTextureView() {
        return mPlayView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mActivity.mPlaybackPlayer.setSurfaceHold(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mActivity.mPlaybackPlayer.setSurfaceHold(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mActivity.mPlaybackPlayer.setSurfaceHold(null);
    }
}
