/*
 * Live view of one camera of the account's device (extras: device serial and camera number).
 * It creates the SDK player and the helpers, each handed this activity, and keeps the state they
 * share. Play starts when the surface is ready (mStatus 0); the player's results arrive through
 * mHandler: play success or failure, talk start, stop or failure, pan-tilt angles, and the frame
 * rate, which the stream info shows while GlobalKit's real-time frame rate switch is on. A fisheye
 * camera gets the correction controls (FecHelper).
 */
package com.videogo.ui.realplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.videogo.EzvizApplication;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.global.GlobalKit;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.common.EZBusinessTool;
import com.videogo.ui.playback.EZPlayBackListActivity;
import com.videogo.ui.realplay.fec.FecHelper;
import com.videogo.ui.realplay.helper.CaptureRecordHelper;
import com.videogo.ui.realplay.helper.OrientationHelper;
import com.videogo.ui.realplay.helper.PtzHelper;
import com.videogo.ui.realplay.helper.StreamInfoHelper;
import com.videogo.ui.realplay.helper.SurfaceHelper;
import com.videogo.ui.realplay.helper.TitleBarHelper;
import com.videogo.ui.realplay.helper.UpdateTimerHelper;
import com.videogo.ui.realplay.helper.VideoQualityHelper;
import com.videogo.ui.realplay.helper.VoiceTalkHelper;
import com.videogo.ui.realplay.helper.WatermarkHelper;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.TitleBar;

import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;
import oblatix.ezopensdkcommon.common.PermissionHelper;
import oblatix.ezopensdkcommon.common.RootActivity;

/**
 * Plays one camera live: onCreate finds the device and camera from the intent extras, leaves at
 * once if the camera isn't found, creates the SDK player with a main-thread handler, and builds
 * the helpers, each given this activity so they can read and change its public fields. A play
 * begins in playerStartRealPlay (mStatus 1) and settles in handlePlayerMessage: success sets 3 and
 * enables the controls, failure sets 2. playerStopRealPlay ends record, talk and stream; onStop
 * does this for a starting or running play and resets mStatus to 0, and onDestroy releases the
 * player.
 */
public class EZRealPlayActivity extends RootActivity {
    public static final String EXTRA_DEVICE_SERIAL = "deviceSerial";
    public static final String EXTRA_CAMERA_NO = "cameraNo";

    public EZPlayer mEZPlayer;
    public TitleBar mPortraitTitleBar, mLandscapeTitleBar;
    public LocalInfo mLocalInfo = LocalInfo.getInstance();
    public Handler mHandler;
    /** A device with more than one camera plays its first two side by side. */
    public boolean isMultiChannelDevice;
    /** The window's visible frame, known once the play area is laid out. */
    public Rect mRealPlayRect;
    public RelativeLayout mRealPlayPlayRl;
    public View mRealPlayControlRl;
    public EZCameraInfo mCameraInfo;
    public EZDeviceInfo mDeviceInfo;
    public int mOrientation;
    /** Seconds the controls have shown; the update timer hides the landscape title bar at 5. */
    public int mControlDisplaySec;
    /** 0 start when the surface is ready, 1 starting, 2 stopped, 3 playing. */
    public int mStatus = 0;
    /** Address of a play by RTSP; a camera of the account plays without one. */
    public String mRtspUrl;

    public PtzHelper mPtzHelper;
    public VoiceTalkHelper mVoiceTalkHelper;
    public TitleBarHelper mTitleBarHelper;
    public StreamInfoHelper mStreamInfoHelper;
    public SurfaceHelper mSurfaceHelper;
    public WatermarkHelper mWatermarkHelper;
    public CaptureRecordHelper mCaptureRecordHelper;
    public OrientationHelper mOrientationHelper;
    public VideoQualityHelper mVideoQualityHelper;
    public UpdateTimerHelper mUpdateTimerHelper;
    public FecHelper mFecHelper;
    /** Height to width of the play window in portrait; a fisheye picture makes it 1. */
    public float mRealRatio = 9f / 16;

    private ImageButton mPlayBtn, mSoundBtn;
    private TextView mTipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ezRealplayPage);
        String serial = getIntent().getStringExtra(EXTRA_DEVICE_SERIAL);
        // The camera number defaults to 1 when the extra is absent.
        int cameraNo = getIntent().getIntExtra(EXTRA_CAMERA_NO, 1);
        mDeviceInfo = EZBusinessTool.getDeviceInfo(serial);
        mCameraInfo = EZBusinessTool.getCameraInfo(mDeviceInfo, cameraNo);
        // After this early finish, onDestroy still runs, and its null check of mEZPlayer keeps it
        // from touching the player and helpers that were never built.
        if (mCameraInfo == null) {
            showToast(getString(StringRes.realplay_camera_not_found));
            finish();
            return;
        }
        // More than one camera makes playerStartRealPlay hand the player a second surface at index
        // 1.
        isMultiChannelDevice = mDeviceInfo.getCameraInfoList().size() > 1;
        mOrientation = getResources().getConfiguration().orientation;
        // Player messages are delivered on the main thread, so handlePlayerMessage may change
        // views directly.
        mHandler = new Handler(Looper.getMainLooper(), this::handlePlayerMessage);
        mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(serial, cameraNo);
        mEZPlayer.setHandler(mHandler);

        mRealPlayPlayRl = findViewById(IdIds.realplay_play_rl);
        mRealPlayControlRl = findViewById(IdIds.realplay_control_rl);
        mTipTv = findViewById(IdIds.realplay_tip_tv);
        mPlayBtn = findViewById(IdIds.realplay_play_btn);
        mSoundBtn = findViewById(IdIds.realplay_sound_btn);
        mVideoQualityHelper = new VideoQualityHelper(this);
        mOrientationHelper = new OrientationHelper(this);
        mTitleBarHelper = new TitleBarHelper(this);
        mPtzHelper = new PtzHelper(this);
        mVoiceTalkHelper = new VoiceTalkHelper(this);
        mStreamInfoHelper = new StreamInfoHelper(this);
        mSurfaceHelper = new SurfaceHelper(this);
        mWatermarkHelper = new WatermarkHelper(this);
        mCaptureRecordHelper = new CaptureRecordHelper(this);
        mUpdateTimerHelper = new UpdateTimerHelper(this);
        mFecHelper = FecHelper.createFromRealPlayActivity(this);

        // The same single-tap listener is put in both fields before bindTouchListeners attaches
        // them; a tap shows the controls and the full operate bar.
        mSurfaceHelper.mRealPlayTouchListener = new CustomTouchListener() {
            @Override
            public void onSingleClick() {
                mTitleBarHelper.showControlRlAndFullOperateBar();
            }
        };
        mSurfaceHelper.mRealPlayTouchListener2 = mSurfaceHelper.mRealPlayTouchListener;
        mSurfaceHelper.bindTouchListeners();
        CheckTextButton fullScreenBtn = findViewById(IdIds.fullscreen_btn);
        // The button's checked state picks the forced orientation: checked gives landscape,
        // unchecked portrait.
        fullScreenBtn.setOnClickListener(v -> mOrientationHelper.setForceOrientation(fullScreenBtn.isChecked()
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT));
        // The back button unchecks the full-screen button first, so its state matches the forced
        // portrait.
        mTitleBarHelper.mFullScreenTitleBarBackBtn.setOnClickListener(v -> {
            fullScreenBtn.setChecked(false);
            mOrientationHelper.setForceOrientation(Configuration.ORIENTATION_PORTRAIT);
        });
        mPlayBtn.setOnClickListener(v -> {
            // Only a playing camera (status 3) is stopped, keeping its last frame as the cover; in
            // any other status a play starts, and while one is starting the button is disabled.
            if (mStatus == 3) {
                mSurfaceHelper.captureCoverImage();
                playerStopRealPlay();
                setRealPlayResult(false);
            } else {
                playerStartRealPlay();
            }
        });
        // The playback list gets this activity's extras, so it receives the same device serial and
        // camera number.
        findViewById(IdIds.realplay_playback_btn).setOnClickListener(v -> startActivity(
                new Intent(this, EZPlayBackListActivity.class).putExtras(getIntent())));
        mSoundBtn.setOnClickListener(v -> {
            // The sound choice is stored in LocalInfo and applied to the player at once.
            mLocalInfo.setSoundOpen(!mLocalInfo.isSoundOpen());
            setRealPlaySound();
        });
        // Shows the state before any play: the stored sound icon, the play icon, and every control
        // that needs a playing camera disabled.
        setRealPlaySound();
        setRealPlayResult(false);
        // Posted so the frame is measured after the first layout pass; until then mRealPlayRect is
        // null.
        mRealPlayPlayRl.post(() -> {
            mRealPlayRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(mRealPlayRect);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionHelper.resumeAfterSettings(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A play that the screen leaves starts again when its surface comes back.
        if (mEZPlayer != null && (mStatus == 1 || mStatus == 3)) {
            // The cover is captured before playerStopRealPlay, which sets mStatus 2; the reset to
            // 0 afterwards overrides it so the returning surface starts the play again.
            mSurfaceHelper.captureCoverImage();
            playerStopRealPlay();
            setRealPlayResult(false);
            mStatus = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionHelper.release(this);
        if (mEZPlayer != null) {
            // The timer stops and queued handler messages are dropped before release, so no
            // pending player message is handled after the player is released and set to null.
            mUpdateTimerHelper.stopUpdateTimer();
            mHandler.removeCallbacksAndMessages(null);
            mEZPlayer.release();
            mEZPlayer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape fills the height; portrait sets height to screen width times mRealRatio, e.g.
        // 1080 px wide at 9/16 gives 607, or 1080 for a fisheye ratio of 1.
        mOrientation = newConfig.orientation;
        boolean landscape = mOrientation == Configuration.ORIENTATION_LANDSCAPE;
        mPortraitTitleBar.setVisibility(landscape ? View.GONE : View.VISIBLE);
        View playWindow = findViewById(IdIds.play_window_vg);
        ViewGroup.LayoutParams params = playWindow.getLayoutParams();
        params.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (getResources().getDisplayMetrics().widthPixels * mRealRatio);
        playWindow.setLayoutParams(params);
        mTitleBarHelper.hideLandscapeTitleBar(true);
        mPtzHelper.updatePtzUI();
        mVoiceTalkHelper.updateTalkUI();
    }

    public void playerStartRealPlay() {
        // Status 1 and the disabled button keep a second tap from starting another play until a
        // result message re-enables it through setRealPlayResult.
        mStatus = 1;
        mPlayBtn.setEnabled(false);
        mTipTv.setText("...");
        // All surfaces are handed to the player before startRealPlay; a multi-channel device's
        // second camera renders into surface index 1.
        mEZPlayer.setSurfaceHold(mSurfaceHelper.getSurfaceHolder());
        if (isMultiChannelDevice) {
            mEZPlayer.setSurfaceHold(mSurfaceHelper.getSecondSurfaceHolder(), 1);
        }
        // Flow and delay counters restart for each play, so the stream info shows only this play's
        // figures.
        mStreamInfoHelper.resetStreamFlow();
        mStreamInfoHelper.resetPlayDelay();
        mEZPlayer.startRealPlay();
    }

    public void playerStopRealPlay() {
        // Status 2 is set first; onStop overwrites it with 0 afterwards, while the play button
        // leaves it at 2.
        mStatus = 2;
        mUpdateTimerHelper.stopUpdateTimer();
        // Record and talk are ended before the stream stops, so neither outlives the play.
        mCaptureRecordHelper.stopRecord();
        mVoiceTalkHelper.closeTalkPopupWindow(false);
        mVoiceTalkHelper.stopVoiceTalk();
        mEZPlayer.stopRealPlay();
        mFecHelper.onPlayStopped();
        mTipTv.setText(StringRes.realplay_stopped);
    }

    /** Shows a play's result: the cover, the play button, and the buttons that need a playing camera. */
    public void setRealPlayResult(boolean isSuccess) {
        // Cover visibility follows the result; PTZ and talk also need the device's capability,
        // e.g. a camera without talk support keeps talk disabled even while playing.
        mSurfaceHelper.setCoverVisibility(isSuccess);
        mPlayBtn.setEnabled(true);
        mPlayBtn.setImageResource(isSuccess ? DrawableRes.realPlayStop : DrawableRes.realPlayPlay);
        mPtzHelper.setPtzBtnEnabled(isSuccess && EZBusinessTool.isSupportPTZ(mDeviceInfo, mCameraInfo));
        mVoiceTalkHelper.setTalkBtnEnabled(isSuccess && EZBusinessTool.isSupportTalk(mDeviceInfo, mCameraInfo)
                != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport);
        mWatermarkHelper.setWatermarkBtnEnabled(isSuccess);
        mCaptureRecordHelper.setButtonsEnabled(isSuccess);
    }

    /**
     * Reads LocalInfo each time, so the stored choice is applied again when a play succeeds.
     */
    private void setRealPlaySound() {
        mSoundBtn.setImageResource(mLocalInfo.isSoundOpen() ? DrawableRes.soundOn : DrawableRes.soundOff);
        if (mLocalInfo.isSoundOpen()) {
            mEZPlayer.openSound();
        } else {
            mEZPlayer.closeSound();
        }
    }

    /**
     * Returns true for every message, so each counts as handled by this callback.
     */
    private boolean handlePlayerMessage(Message msg) {
        switch (msg.what) {
            case EZPlayer.MSG_REALPLAY_PLAY_SUCCESS:
                // Success sets status 3, enables the controls, applies the sound again, restores
                // the watermark, and starts the update timer and the fisheye controls.
                mStatus = 3;
                mTipTv.setText("");
                setRealPlayResult(true);
                setRealPlaySound();
                mStreamInfoHelper.onPlaySucceed();
                mWatermarkHelper.restoreWatermarkIfNeeded(mEZPlayer);
                mUpdateTimerHelper.startUpdateTimer();
                mFecHelper.onPlaySucceed();
                break;
            case EZPlayer.MSG_REALPLAY_PLAY_FAIL:
                // The player is stopped before status and tip change; msg.arg1 carries the error
                // code that the tip text is built from.
                mEZPlayer.stopRealPlay();
                mStatus = 2;
                mTipTv.setText(Utils.getErrorTip(this, StringRes.realPlayFailTip, msg.arg1));
                setRealPlayResult(false);
                break;
            case EZPlayer.MSG_REALPLAY_VOICETALK_SUCCESS:
                // resetStartingTalk runs on talk success and failure alike, clearing the pending
                // start either way.
                mVoiceTalkHelper.resetStartingTalk();
                mVoiceTalkHelper.handleVoiceTalkSucceed();
                break;
            case EZPlayer.MSG_REALPLAY_VOICETALK_STOP:
                mVoiceTalkHelper.handleVoiceTalkStoped();
                break;
            case EZPlayer.MSG_REALPLAY_VOICETALK_FAIL:
                // A failed talk is also handled as a stopped one, and the talk button stays
                // enabled only while the video still plays (status 3).
                mVoiceTalkHelper.resetStartingTalk();
                mVoiceTalkHelper.handleVoiceTalkFailed((ErrorInfo) msg.obj);
                mVoiceTalkHelper.handleVoiceTalkStoped();
                mVoiceTalkHelper.setTalkBtnEnabled(mStatus == 3);
                break;
            case EZPlayer.MSG_PTZ_ANGLE_INFO:
                mPtzHelper.handleDevicePtzAngleInfo(msg.obj);
                break;
            case EZPlayer.MSG_REALPLAY_FRAME_RATE:
                // Frame rates arrive either way; they are shown only while the switch is on.
                if (GlobalKit.getInstance().enableRealTimeFrameRateCallback) {
                    mStreamInfoHelper.updateFrameRate(msg.arg1);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
