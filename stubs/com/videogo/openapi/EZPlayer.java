/*
 * Stand-in for the camera SDK's player. No stream can be decoded here: starting a play reports
 * success (message 102) to the handler when the camera is there (a LAN login id with the channel,
 * or a camera of the logged-in account's device), else failure (103) with the error code. While
 * playing, a capture is a blank frame of the stand-in camera's 1280x720 H.264 stream and a record
 * file gets no stream data. Talk works on devices that report a talk capability, one talk per
 * device at a time (another player then gets 510000, no resource); pan-tilt angles that the SDK
 * reports arrive as 140. A real play delivers the stand-in camera's stream as a frame every 40 ms on
 * the handler's thread and, about once a second, reports the rate of the frames delivered since the
 * last report (150, frames a second in arg1) until the play stops. A record plays back (205, or 206
 * on failure) from its start, the OSD time runs on the uptime clock from the played or sought-to
 * point, and the end of the record sends 201.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceDetailPublicInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.stream.EZPlayWaterMarkConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class EZPlayer {
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
    public static final int MSG_REALPLAY_VOICETALK_STOP = 114;
    public static final int MSG_REALPLAY_VOICETALK_FAIL = 115;
    public static final int MSG_PTZ_ANGLE_INFO = 140;
    public static final int MSG_REALPLAY_FRAME_RATE = 150;
    public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
    public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    /** Error code of a failed play: the login id has no such channel. */
    public static final int ERROR_NOT_LOGGED_IN = 400903;
    /** Error code of a failed play: the account has no such camera. */
    public static final int ERROR_CAMERA_NOT_FOUND = 120002;
    public static final int ERROR_TALK_NOT_SUPPORTED = 360010;
    public static final int ERROR_TALK_NO_RESOURCE = 510000;
    /** Error code of a failed playback: the record is encrypted and the verify code is missing or wrong. */
    public static final int ERROR_VERIFY_CODE = 380045;

    private static final int VIDEO_WIDTH = 1280, VIDEO_HEIGHT = 720;
    /** Time between two frames of the stand-in camera's stream. */
    private static final long FRAME_INTERVAL_MS = 40;
    /** Devices with a talk in progress. */
    private static final Set<String> sTalkingDevices = new HashSet<>();

    public interface OnVoiceTalkLoudnessListener { void onLoudness(float loudness); }

    public interface OnVoiceChangeListener { void onResult(boolean isOn, ErrorInfo errorInfo); }

    private final int mUserId;
    private final int mChannelNo;
    private final String mDeviceSerial;
    private Handler mHandler;
    private final SurfaceHolder[] mSurfaceHolders = new SurfaceHolder[2];
    private final SurfaceHolder[] mFecSurfaceHolders = new SurfaceHolder[6];
    private EZConstants.EZFecCorrectType mFecCorrectType;
    private EZConstants.EZFecPlaceType mFecPlaceType;
    private boolean mPlaying;
    private boolean mSoundOpen;
    private boolean mTalking, mTalkHalfDuplex, mTalkRemoteMuted, mTalkPaused;
    private EZConstants.EZVoiceChangeType mVoiceChangeType = EZConstants.EZVoiceChangeType.EZVoiceChangeTypeNormal;
    private OnVoiceTalkLoudnessListener mLoudnessListener;
    private String mStreamToken;
    private EZPlayWaterMarkConfig mWaterMark;
    private String mVerifyCode;
    /** The record being played back: its end, and the record time at the uptime mark. */
    private long mPlaybackEnd, mPlaybackAt, mPlaybackMark;
    /** Frames delivered since the last frame-rate report, and the uptime of that report. */
    private int mFrames;
    private long mFramesSince;
    private final Runnable mFrameTick = this::deliverFrame;

    EZPlayer(int userId, int channelNo) {
        mUserId = userId;
        mChannelNo = channelNo;
        mDeviceSerial = null;
    }

    EZPlayer(String deviceSerial, int cameraNo) {
        mUserId = -1;
        mChannelNo = cameraNo;
        mDeviceSerial = deviceSerial;
    }

    String getDeviceSerial() { return mDeviceSerial; }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        return setSurfaceHold(holder, 0);
    }

    public boolean setSurfaceHold(SurfaceHolder holder, int index) {
        mSurfaceHolders[index] = holder;
        return true;
    }

    public void setStreamToken(String token) { mStreamToken = token; }

    public boolean startRealPlay() {
        int error = ERROR_NOT_LOGGED_IN;
        if (mDeviceSerial == null) {
            mPlaying = EZHCNetDeviceSDK.getInstance().hasChannel(mUserId, mChannelNo);
        } else {
            error = ERROR_CAMERA_NOT_FOUND;
            try {
                EZDeviceInfo device = EZOpenSDK.getInstance().getDeviceInfo(mDeviceSerial);
                mPlaying = device != null && mChannelNo >= 1 && mChannelNo <= device.getCameraInfoList().size();
            } catch (BaseException e) {
                mPlaying = false;
                error = e.getErrorInfo().errorCode;
            }
        }
        send(mPlaying ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL, mPlaying ? 0 : error);
        if (mPlaying && mHandler != null) {
            mFrames = 0;
            mFramesSince = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mFrameTick);
            mHandler.postDelayed(mFrameTick, FRAME_INTERVAL_MS);
        }
        return mPlaying;
    }

    /** Delivers the next frame; a second after the last report, reports the frames a second since. */
    private void deliverFrame() {
        if (!mPlaying || mHandler == null) {
            return;
        }
        mFrames++;
        long now = SystemClock.uptimeMillis();
        if (now - mFramesSince >= 1000) {
            mHandler.obtainMessage(MSG_REALPLAY_FRAME_RATE, (int) (mFrames * 1000 / (now - mFramesSince)), 0).sendToTarget();
            mFrames = 0;
            mFramesSince = now;
        }
        mHandler.postDelayed(mFrameTick, FRAME_INTERVAL_MS);
    }

    public boolean stopRealPlay() {
        mPlaying = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mFrameTick);
        }
        return true;
    }

    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mFrameTick);
        }
        mHandler = null;
        stopVoiceTalk();
        mPlaying = false;
        mSurfaceHolders[0] = mSurfaceHolders[1] = null;
        if (EZOpenSDK.getInstance() != null) {
            EZOpenSDK.getInstance().mPlayers.remove(this);
        }
    }

    public boolean startPlayback(com.videogo.openapi.bean.EZCloudRecordFile file) {
        EZDeviceInfo device = EZOpenSDK.getInstance().findDevice(mDeviceSerial);
        if (file.getEncryption() != null && device != null && !device.getVerifyCode().equals(mVerifyCode)) {
            mPlaying = false;
            send(MSG_REMOTEPLAYBACK_PLAY_FAIL, ERROR_VERIFY_CODE);
            return false;
        }
        return startPlayback(file.getStartTime(), file.getStopTime());
    }

    public boolean startPlayback(com.videogo.openapi.bean.EZDeviceRecordFile file) {
        return startPlayback(file.getStartTime(), file.getStopTime());
    }

    private boolean startPlayback(java.util.Calendar start, java.util.Calendar stop) {
        int error = 0;
        try {
            if (EZOpenSDK.getInstance().getDeviceInfo(mDeviceSerial) == null) {
                error = ERROR_CAMERA_NOT_FOUND;
            }
        } catch (BaseException e) {
            error = e.getErrorInfo().errorCode;
        }
        mPlaying = error == 0;
        mPlaybackEnd = stop.getTimeInMillis();
        if (mPlaying) {
            seek(start.getTimeInMillis());
        }
        send(mPlaying ? MSG_REMOTEPLAYBACK_PLAY_SUCCESS : MSG_REMOTEPLAYBACK_PLAY_FAIL, error);
        return mPlaying;
    }

    private void seek(long recordTime) {
        mPlaybackAt = recordTime;
        mPlaybackMark = android.os.SystemClock.uptimeMillis();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REMOTEPLAYBACK_PLAY_FINISH);
            mHandler.sendEmptyMessageDelayed(MSG_REMOTEPLAYBACK_PLAY_FINISH, Math.max(0, mPlaybackEnd - recordTime));
        }
    }

    public boolean seekPlayback(java.util.Calendar time) {
        if (!mPlaying) {
            return false;
        }
        seek(time.getTimeInMillis());
        return true;
    }

    /** The record time being shown, or null when nothing plays back. */
    public java.util.Calendar getOSDTime() {
        if (!mPlaying) {
            return null;
        }
        java.util.Calendar time = java.util.Calendar.getInstance();
        time.setTimeInMillis(Math.min(mPlaybackEnd, mPlaybackAt + android.os.SystemClock.uptimeMillis() - mPlaybackMark));
        return time;
    }

    public boolean stopPlayback() {
        mPlaying = false;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REMOTEPLAYBACK_PLAY_FINISH);
        }
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) { mVerifyCode = verifyCode; }

    /** Renders the fisheye picture corrected into the given surfaces, one per view of the mode. */
    public boolean openFecCorrect(EZConstants.EZFecCorrectType correctType, EZConstants.EZFecPlaceType placeType) {
        mFecCorrectType = correctType;
        mFecPlaceType = placeType;
        return mPlaying;
    }

    public void setFecSurfaceHold(int index, SurfaceHolder holder) {
        mFecSurfaceHolders[index] = holder;
    }

    public void closeFecCorrect() {
        mFecCorrectType = null;
        mFecPlaceType = null;
    }

    /** 0: software decoding, the only kind here. */
    public int getDecodeType() { return 0; }

    /** How the stream comes: 0 direct on the LAN, 1 P2P, 2 through the relay server; -1 not playing. */
    public int getStreamFetchType() {
        if (!mPlaying) {
            return -1;
        }
        EZOpenSDK sdk = EZOpenSDK.getInstance();
        if (mDeviceSerial == null || sdk.mDirectInner) {
            return 0;
        }
        return EZOpenSDK.sP2P ? 1 : 2;
    }

    /** Bytes received so far; no stream arrives here. */
    public long getStreamFlow() { return 0; }

    public EZDeviceDetailPublicInfo getDeviceDetailPublicInfo() {
        if (!mPlaying) {
            return null;
        }
        EZDeviceDetailPublicInfo info = new EZDeviceDetailPublicInfo();
        info.videoWidth = VIDEO_WIDTH;
        info.videoHeight = VIDEO_HEIGHT;
        return info;
    }

    public Bitmap capturePicture() {
        return capturePicture(0);
    }

    public Bitmap capturePicture(int index) {
        return captureRenderPicture(VIDEO_WIDTH, VIDEO_HEIGHT);
    }

    public Bitmap captureRenderPicture(int width, int height) {
        return mPlaying && width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
    }

    public boolean startLocalRecordWithFile(String path) {
        if (!mPlaying) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public boolean stopLocalRecord() { return true; }

    public boolean openSound() {
        mSoundOpen = true;
        return true;
    }

    public boolean closeSound() {
        mSoundOpen = false;
        return true;
    }

    public void setVoiceTalkLoudnessCallback(OnVoiceTalkLoudnessListener listener, float threshold) {
        mLoudnessListener = listener;
    }

    public boolean startVoiceTalk(boolean isHalfDuplex) {
        EZDeviceInfo device = mDeviceSerial == null ? null : EZOpenSDK.getInstance().findDevice(mDeviceSerial);
        int error = 0;
        if (device == null || device.getSupportTalk() == 0) {
            error = ERROR_TALK_NOT_SUPPORTED;
        } else if (!mTalking && !sTalkingDevices.add(mDeviceSerial)) {
            error = ERROR_TALK_NO_RESOURCE;
        }
        mTalking = error == 0;
        mTalkHalfDuplex = isHalfDuplex;
        send(mTalking ? MSG_REALPLAY_VOICETALK_SUCCESS : MSG_REALPLAY_VOICETALK_FAIL, error);
        return mTalking;
    }

    public boolean stopVoiceTalk() {
        if (!mTalking) {
            return false;
        }
        mTalking = false;
        sTalkingDevices.remove(mDeviceSerial);
        send(MSG_REALPLAY_VOICETALK_STOP, 0);
        return true;
    }

    public void setTalkRemoteMuted(boolean muted) { mTalkRemoteMuted = muted; }

    public void setVoiceTalkStatus(boolean isStop) { mTalkPaused = isStop; }

    public void startVoiceChange(EZConstants.EZVoiceChangeType type, OnVoiceChangeListener listener) {
        if (mTalking) {
            mVoiceChangeType = type;
            listener.onResult(true, null);
        } else {
            listener.onResult(false, error(ERROR_TALK_NOT_SUPPORTED));
        }
    }

    public void setWaterMarkFont(EZPlayWaterMarkConfig config) { mWaterMark = config; }

    public void clearWaterMarkFont() { mWaterMark = null; }

    void onPtzAngle(Object angleInfo) {
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_PTZ_ANGLE_INFO, angleInfo).sendToTarget();
        }
    }

    private static ErrorInfo error(int code) {
        ErrorInfo info = new ErrorInfo();
        info.errorCode = code;
        return info;
    }

    private void send(int what, int errorCode) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, errorCode, 0, errorCode == 0 ? null : error(errorCode)).sendToTarget();
        }
    }
}
