/*
 * Shows a live stream from a device picked by a user id and channel, with a play/stop button, a
 * sound toggle and four pan-tilt buttons. The player is built when the surface is created,
 * released in onStop and rebuilt on each manual restart. Its results come back as messages to the
 * main-thread handler, which switches the loading overlay, the cover image and the button state. A
 * background thread looks up device details by a serial taken from the intent and shows the
 * pan-tilt panel only if they report support. Pan-tilt commands run one at a time on a single
 * worker thread.
 */
package com.videogo.ui.landevice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.videogo.EzvizApplication;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZHCNetDeviceSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.common.EZBusinessTool;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.loading.LoadingTextView;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;

/**
 * 直连预览播放界面.
 */
public class EZLanRealPlayActivity extends Activity implements SurfaceHolder.Callback {
    // onTouch的ptz命令定义
    private static final int PTZ_COMMAND_UP    = 21;
    private static final int PTZ_COMMAND_DOWN  = 22;
    private static final int PTZ_COMMAND_LEFT  = 23;
    private static final int PTZ_COMMAND_RIGHT = 24;

    private static final String TAG = "com.videogo.ui.landevice.EZLanRealPlayActivity";

    /**
     * Hidden at the start of each lookup and shown only when the lookup reports pan-tilt support.
     */
    private View mPtzControlLy;

    private SurfaceView mSurfaceView;

    private ImageView mCoverImage;

    /**
     * Set in initView and again in surfaceCreated, and kept after surfaceDestroyed so
     * recreatePlayer can attach a new player to it.
     */
    private SurfaceHolder mSurfaceHolder;

    private RelativeLayout mRealPlayLoadingRl;
    private LoadingTextView mRealPlayPlayLoading;
    private ImageView mRealPlayPlayIv;
    private TextView  mRealPlayTipTv;
    private ImageButton mRealPlayBtn;
    private ImageButton mRealPlaySoundBtn;

    // 预览的标记,用于标识是否播放
    private boolean mIsPlaying = false;

    // 预览声音
    private boolean mIsSoundOpen = true;
    /**
     * Set in onDestroy and read by the device-lookup callback, so a late result does not touch the
     * views of a finished activity.
     */
    private boolean mIsDestroyed = false;

    /**
     * Null before the first surface and after onStop, so every use checks for null. It is released
     * in onStop and in recreatePlayer before being replaced.
     */
    EZPlayer mEZPlayer;

    private String mDeviceSerial;
    private int mUserId;
    private int mChannelNo;

    // PTZ 命令执行线程
    private final ExecutorService mPtzExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.realPlayActivity);

        Intent intent = getIntent();
        // A missing user id yields -1.
        mUserId = intent.getIntExtra("iUserId", -1);
        // The channel comes from the first key, falling back to the second and then to 1.
        mChannelNo = intent.getIntExtra("com.videogo.EXTRA_CHANNEL_NO", intent.getIntExtra("iChannelNumber", 1));
        mDeviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");

        initView();
        // Must run after initView, because it hides mPtzControlLy, which initView looks up.
        getDeviceInfoAndRefreshPtz();
    }

    /**
     * Turns the device id into the serial used for the cloud lookup: it trims the id and keeps at
     * most its last nine characters, e.g. "  AB123456789 " becomes "123456789", while "12345"
     * stays as is; null or empty input gives null.
     */
    private static String getCloudDeviceSerial(String deviceSerial) {
        if (TextUtils.isEmpty(deviceSerial)) {
            return null;
        }

        String serial = deviceSerial.trim();
        return serial.length() > 9 ? serial.substring(serial.length() - 9) : serial;
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so a lookup result posted meanwhile is dropped; removing all
        // handler callbacks also cancels pending loading-text updates and undelivered player
        // messages.
        mIsDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        mPtzExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The stream is stopped and the player released whenever the activity leaves the screen;
        // surfaceCreated builds a new one when it comes back.
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
            mEZPlayer = null;
        }
        // Resets the button to the play icon and shows the cover.
        setRealPlayResult(false);
        super.onStop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;

        // Creates a player only if none exists, as on the first start or after onStop nulled it;
        // either way it is attached to the new surface and playback starts at once.
        if (mEZPlayer == null) {
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayerWithUserId(mUserId, mChannelNo, 1);
            mEZPlayer.setHandler(mHandler);
        }

        mEZPlayer.setSurfaceHold(mSurfaceHolder);
        playerStartRealPlay();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface but keeps the player, so it has no destroyed surface to draw on.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
    }

    /**
     * 把当前播放画面作为封面
     */
    private void captureCoverImage() {
        if (mEZPlayer == null) {
            return;
        }
        // Grabs the current frame before the stream stops, so the cover shown afterwards holds the
        // last picture; a null frame leaves the previous cover in place.
        Bitmap bm = mEZPlayer.capturePicture();
        if (bm != null) {
            mCoverImage.setImageBitmap(bm);
        }
    }

    /**
     * 查询设备能力并刷新 PTZ UI(异步执行).
     */
    private void getDeviceInfoAndRefreshPtz() {
        // The panel stays hidden if the serial is empty or the lookup fails.
        mPtzControlLy.setVisibility(View.GONE);
        final String cloudDeviceSerial = getCloudDeviceSerial(mDeviceSerial);
        if (TextUtils.isEmpty(cloudDeviceSerial)) {
            return;
        }

        // The SDK lookup runs on a plain thread; only the visibility change is posted back to the
        // UI thread.
        new Thread(() -> {
            EZDeviceInfo ezDeviceInfo = null;
            try {
                ezDeviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(cloudDeviceSerial);
            } catch (Exception e) {
                LogUtil.e(TAG, "getDeviceInfo failed: " + e.getMessage());
            }
            if (null == ezDeviceInfo) {
                return;
            }

            // Picks the camera whose number equals the current channel; if none matches,
            // cameraInfo stays null and is passed on as is.
            EZCameraInfo cameraInfo = null;
            if (null != ezDeviceInfo.getCameraInfoList()) {
                for (EZCameraInfo info : ezDeviceInfo.getCameraInfoList()) {
                    if (info.getCameraNo() == mChannelNo) {
                        cameraInfo = info;
                        break;
                    }
                }
            }

            final boolean supported = EZBusinessTool.isSupportPTZ(ezDeviceInfo, cameraInfo);
            runOnUiThread(() -> {
                if (mIsDestroyed) {
                    return;
                }
                mPtzControlLy.setVisibility(supported ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    /**
     * 初始化界面.
     */
    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(IdIds.titleBar);
        titleBar.addBackButton(v -> finish());
        titleBar.setTitle(StringRes.realPlayTitle);

        View playContainer = findViewById(IdIds.playContainer);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = playContainer.getLayoutParams();
        // Gives the player a 16:9 box based on the screen width, e.g. 1080 px wide gives 1080 *
        // 0.5625 = 607.5, truncated to 607 px high.
        lp.height = (int) (metrics.widthPixels * (9.0f / 16.0f));
        playContainer.setLayoutParams(lp);

        mSurfaceView = (SurfaceView) findViewById(IdIds.surfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering this callback is what starts playback, through surfaceCreated.
        mSurfaceHolder.addCallback(this);

        mCoverImage = (ImageView) findViewById(IdIds.coverImage);

        mRealPlayLoadingRl = (RelativeLayout) findViewById(IdIds.realPlayLoadingRl);
        mRealPlayTipTv = (TextView) findViewById(IdIds.realPlayTipTv);
        mRealPlayPlayIv = (ImageView) findViewById(IdIds.realPlayPlayIv);
        mRealPlayPlayLoading = (LoadingTextView) findViewById(IdIds.realPlayPlayLoading);
        mRealPlayBtn = (ImageButton) findViewById(IdIds.realPlayBtn);
        mRealPlaySoundBtn = (ImageButton) findViewById(IdIds.realPlaySoundBtn);

        mRealPlayBtn.setOnClickListener(v -> onRealPlayClick());
        mRealPlaySoundBtn.setOnClickListener(v -> onSoundBtnClick());

        // ptz touch listener
        mPtzControlLy = findViewById(IdIds.ptzControlLy);
        // All four buttons share one listener, which maps the view id to a command.
        findViewById(IdIds.ptzUp).setOnTouchListener(mPtzOnTouchListener);
        findViewById(IdIds.ptzDown).setOnTouchListener(mPtzOnTouchListener);
        findViewById(IdIds.ptzLeft).setOnTouchListener(mPtzOnTouchListener);
        findViewById(IdIds.ptzRight).setOnTouchListener(mPtzOnTouchListener);
    }

    private void onRealPlayClick() {
        if (mEZPlayer == null) {
            return;
        }
        // Stopping grabs the cover frame, stops the stream and resets the UI right away, with no
        // handler message involved; starting always uses a fresh player from recreatePlayer.
        if (mIsPlaying) {
            captureCoverImage();
            mEZPlayer.stopRealPlay();
            setStopLoading();
            setRealPlayResult(false);
        } else {
            // 开始播放
            recreatePlayer();
            playerStartRealPlay();
        }
    }

    private void onSoundBtnClick() {
        // The choice is stored even when no player exists and is applied again on each successful
        // start.
        mIsSoundOpen = !mIsSoundOpen;
        setRealPlaySound();
    }

    private void playerStartRealPlay() {
        if (mEZPlayer == null) {
            return;
        }
        // The button stays disabled until a handler result calls setRealPlayResult, which
        // re-enables it, so a second start can't be issued while one is pending.
        mRealPlayBtn.setEnabled(false);
        mRealPlayBtn.setImageResource(DrawableRes.realPlayStop);
        setStartLoading();
        updateLoadingProgress(0);
        mEZPlayer.startRealPlay();
    }

    /**
     * PTZ 控制(直连 HCNetSDK).
     */
    private void ptzOption(int command, EZHCNetDeviceSDK.PTZAction action) {
        // After onDestroy shuts the executor down it would reject new tasks, so submission is
        // skipped instead.
        if (mPtzExecutor.isShutdown()) {
            return;
        }

        // The single worker thread runs commands in submission order, so a press's stop never
        // overtakes its start; the result is only logged.
        mPtzExecutor.execute(() -> {
            boolean ret = EZHCNetDeviceSDK.getInstance().ptzControlWithUserId(mUserId, mChannelNo, command, action);
            LogUtil.d(TAG, "ptzControl command = " + command + ", action = " + action + ", ret = " + ret);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener mPtzOnTouchListener = (view, event) -> {
        int id = view.getId();
        int command;

        if (id == IdIds.ptzUp) {
            command = PTZ_COMMAND_UP;
        } else if (id == IdIds.ptzDown) {
            command = PTZ_COMMAND_DOWN;
        } else if (id == IdIds.ptzLeft) {
            command = PTZ_COMMAND_LEFT;
        } else if (id == IdIds.ptzRight) {
            command = PTZ_COMMAND_RIGHT;
        } else {
            // Returning false for an unknown view leaves the event unhandled.
            return false;
        }

        // A press starts continuous movement and a release or cancel stops it, while moves in
        // between are ignored. Returning true keeps this view receiving the rest of the gesture,
        // which the stop command depends on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                ptzOption(command, EZHCNetDeviceSDK.PTZAction.PTZ_ACTION_START);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                ptzOption(command, EZHCNetDeviceSDK.PTZAction.PTZ_ACTION_STOP);
                break;
            default:
                break;
        }
        return true;
    };

    /**
     * 直连需重新创建播放器
     */
    private void recreatePlayer() {
        // The old player is released before its reference is overwritten; the surface is attached
        // only if one has been seen, otherwise surfaceCreated attaches it later.
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mEZPlayer = EzvizApplication.getOpenSDK().createPlayerWithUserId(mUserId, mChannelNo, 1);
        mEZPlayer.setHandler(mHandler);
        if (mSurfaceHolder != null) {
            mEZPlayer.setSurfaceHold(mSurfaceHolder);
        }
    }

    /**
     * 开始播放成功与失败设置不同的状态.
     */
    private void setRealPlayResult(boolean isSuccess) {
        // The only place mIsPlaying changes. Either outcome re-enables the play button, and
        // failure shows the cover image over the surface.
        mIsPlaying = isSuccess;
        mCoverImage.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        mRealPlayBtn.setEnabled(true);
        mRealPlayBtn.setImageResource(isSuccess ? DrawableRes.realPlayStop : DrawableRes.realPlayPlay);
    }

    /**
     * 设置声音开启与关闭.
     */
    private void setRealPlaySound() {
        // The icon follows the flag even without a player; the player call happens only when one
        // exists.
        mRealPlaySoundBtn.setImageResource(mIsSoundOpen ? DrawableRes.soundOn : DrawableRes.soundOff);
        if (mEZPlayer == null) {
            return;
        }
        if (mIsSoundOpen) {
            mEZPlayer.openSound();
        } else {
            mEZPlayer.closeSound();
        }
    }

    private void setStartLoading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

    private void setStopLoading() {
        mRealPlayLoadingRl.setVisibility(View.INVISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

    private void updateLoadingProgress(final int progress) {
        final LoadingTextView view = mRealPlayPlayLoading;
        // The view tag records the latest requested progress, so a delayed update from an older
        // call is skipped. After 500 ms, if the tag still matches, the text shows progress plus a
        // random 0 to 19, e.g. 0 becomes something from "0%" to "19%". The two ints are added
        // before the string join because evaluation runs left to right.
        view.setTag(progress);
        view.setText(progress + "%");
        mHandler.postDelayed(() -> {
            Integer tag = (Integer) view.getTag();
            if (tag != null && tag == progress) {
                Random r = new Random();
                view.setText(progress + r.nextInt(20) + "%");
            }
        }, 500L);
    }

    private void setLoadingSuccess() {
        mRealPlayLoadingRl.setVisibility(View.INVISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

    private void setLoadingFail(String error) {
        // Keeps the overlay visible so the error text stays on screen.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setText(error);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

    /**
     * Bound to the main looper, so player callbacks and delayed loading updates run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.d(TAG, "play description what = " + msg.what);
            switch (msg.what) {
                // 播放失败
                case 103:
                    // Stops the player before updating the UI. The error code comes from msg.arg1
                    // unless msg.obj carries an ErrorInfo, whose code then wins.
                    if (mEZPlayer != null) {
                        mEZPlayer.stopRealPlay();
                    }
                    int error = msg.arg1;
                    if (msg.obj instanceof ErrorInfo) {
                        error = ((ErrorInfo) msg.obj).errorCode;
                    }
                    String desc = Utils.getErrorTip(EZLanRealPlayActivity.this, StringRes.realPlayFailTip, error);
                    setLoadingFail(desc);
                    setRealPlayResult(false);
                    break;
                // 播放成功
                case 102:
                    setLoadingSuccess();
                    setRealPlayResult(true);
                    // Sound is reapplied on each success, so the stored choice reaches whichever
                    // player instance is now playing.
                    setRealPlaySound();
                    break;
                default:
                    break;
            }
        }
    };
}
