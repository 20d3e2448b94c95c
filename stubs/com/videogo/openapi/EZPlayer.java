/*
 * Stand-in for the camera SDK's player. No stream can be decoded here: starting a LAN play
 * reports success (message 102) to the handler when the login id has the channel on its device,
 * else failure (103); it gives no frames to capture.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    /** Error code of a failed play: the login id has no such channel. */
    public static final int ERROR_NOT_LOGGED_IN = 400903;

    private final int mUserId;
    private final int mChannelNo;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPlaying;
    private boolean mSoundOpen;

    EZPlayer(int userId, int channelNo) {
        mUserId = userId;
        mChannelNo = channelNo;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        return true;
    }

    public boolean startRealPlay() {
        mPlaying = EZHCNetDeviceSDK.getInstance().hasChannel(mUserId, mChannelNo);
        if (mHandler != null) {
            mHandler.obtainMessage(mPlaying ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL,
                    mPlaying ? 0 : ERROR_NOT_LOGGED_IN, 0).sendToTarget();
        }
        return mPlaying;
    }

    public boolean stopRealPlay() {
        mPlaying = false;
        return true;
    }

    public void release() {
        mPlaying = false;
        mHandler = null;
        mSurfaceHolder = null;
    }

    public Bitmap capturePicture() {
        return null;
    }

    public boolean openSound() {
        mSoundOpen = true;
        return true;
    }

    public boolean closeSound() {
        mSoundOpen = false;
        return true;
    }
}
