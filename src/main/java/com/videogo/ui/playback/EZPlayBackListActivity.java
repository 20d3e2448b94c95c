/*
 * Playback of one camera's records (extras: device serial and camera number): tabs for cloud,
 * SD-cloud and card records of the chosen day (today at first), each record playable, seekable
 * and downloadable. It creates the SDK player and the helpers, each handed this activity, and
 * keeps the state they share; the player's results arrive through mHandler. A fisheye camera
 * gets the correction controls (FecHelper); the AI cloud storage view finds cloud records by words.
 * An encrypted record asks for the device's verify code.
 */
package com.videogo.ui.playback;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.videogo.EzvizApplication;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.ui.common.EZBusinessTool;
import com.videogo.ui.playback.bean.ClickedListItem;
import com.videogo.ui.playback.helper.AICloudStorageHelper;
import com.videogo.ui.playback.helper.DownloadHelper;
import com.videogo.ui.playback.helper.LoadingStateHelper;
import com.videogo.ui.playback.helper.OrientationHelper;
import com.videogo.ui.playback.helper.PlaybackStreamTypeHelper;
import com.videogo.ui.playback.helper.RecordCoverHelper;
import com.videogo.ui.playback.helper.RecordQueryHelper;
import com.videogo.ui.playback.helper.SurfaceHelper;
import com.videogo.ui.playback.helper.TitleBarHelper;
import com.videogo.ui.playback.querylist.RecordRecyclerAdapter;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.realplay.fec.FecHelper;
import com.videogo.util.DataManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.util.VerifyCodeInput;
import com.videogo.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;
import oblatix.ezopensdkcommon.common.PermissionHelper;
import oblatix.ezopensdkcommon.common.RootActivity;

public class EZPlayBackListActivity extends RootActivity implements RecordRecyclerAdapter.OnRecordItemClickListener {
    /**
     * Playback states: starting runs from the start request until the player reports success;
     * playing lasts until failure, finish or stop; stopped is the initial state.
     */
    private static final int STATUS_STARTING = 4, STATUS_PLAYING = 5, STATUS_STOPPED = 6;

    public EZPlayer mPlaybackPlayer;
    public TitleBar mPortraitTitleBar;
    public EZDeviceInfo mDeviceInfo;
    public EZCameraInfo mCameraInfo;
    /**
     * True when the device has more than one camera.
     */
    public boolean isMultiChannelDevice;
    /** The tab shown: 0 cloud, 1 SD cloud, 2 device card. */
    public int mRecordType = 0;
    /**
     * The day whose records are listed, today at first; only its date fields are used for the
     * title.
     */
    public Calendar queryDate = Calendar.getInstance();
    /** The record chosen for playback: one of the two is set. */
    public EZCloudRecordFile mCloudRecordInfo;
    public EZDeviceRecordFile mDeviceRecordInfo;
    /**
     * Holds the chosen record's begin time in ms, which is the zero point of the seek bar and of
     * seeking.
     */
    public ClickedListItem currentClickItemFile;
    /**
     * stopCurrentPlayback reads this to decide whether the player has to be stopped.
     */
    public int mStatus = STATUS_STOPPED;
    /**
     * The player posts its results here, and the progress updater and download steps also run
     * here, all on the main thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper(), this::handlePlayerMessage);

    public TitleBarHelper mTitleBarHelper;
    public RecordQueryHelper mRecordQueryHelper;
    public LoadingStateHelper mLoadingStateHelper;
    public DownloadHelper mDownloadHelper;
    public PlaybackStreamTypeHelper mPlaybackStreamTypeHelper;
    public RecordCoverHelper mRecordCoverHelper;
    public SurfaceHelper mSurfaceHelper;
    public OrientationHelper mOrientationHelper;
    public FecHelper mFecHelper;
    public AICloudStorageHelper mAICloudStorageHelper;
    public RelativeLayout mPlaybackPlayRl;
    /** The bar under the play window: time, seek bar and buttons. */
    public View controlArea;
    /** The cloud badge over the play window, shown while a cloud record plays. */
    public View mCloudVideoActiveImg;
    /** The window's visible frame, known once the play window is laid out. */
    public Rect mRemotePlayBackRect;
    public final LocalInfo localInfo = LocalInfo.getInstance();

    private SeekBar mSeekBar;
    private TextView mTimeTv;
    private Button mDateBtn;
    /**
     * Moves the seek bar and time label to the player's OSD time once a second. For example, with
     * an OSD time 30 s after the record's begin time, the progress becomes 30. The loop re-posts
     * itself only while an OSD time and a chosen record exist, so it ends on its own once there is
     * no OSD time.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            Calendar osd = mPlaybackPlayer == null ? null : mPlaybackPlayer.getOSDTime();
            if (osd != null && currentClickItemFile != null) {
                mSeekBar.setProgress((int) ((osd.getTimeInMillis() - currentClickItemFile.beginTime) / 1000));
                mTimeTv.setText(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(osd.getTime()));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ezPlaybackListPage);
        String serial = getIntent().getStringExtra(EZRealPlayActivity.EXTRA_DEVICE_SERIAL);
        int cameraNo = getIntent().getIntExtra(EZRealPlayActivity.EXTRA_CAMERA_NO, 1);
        mDeviceInfo = EZBusinessTool.getDeviceInfo(serial);
        mCameraInfo = EZBusinessTool.getCameraInfo(mDeviceInfo, cameraNo);
        // The page cannot play without a camera, so it closes early. Because the player is never
        // created in this case, onDestroy skips the helper cleanup.
        if (mCameraInfo == null) {
            showToast(getString(StringRes.realplay_camera_not_found));
            finish();
            return;
        }
        isMultiChannelDevice = mDeviceInfo.getCameraInfoList().size() > 1;
        // The player is created and given the handler before the helpers are built, because the
        // helpers read the activity's shared fields.
        mPlaybackPlayer = EzvizApplication.getOpenSDK().createPlayer(serial, cameraNo);
        mPlaybackPlayer.setHandler(mHandler);
        mPlaybackPlayRl = findViewById(IdIds.playback_play_rl);
        controlArea = findViewById(IdIds.playback_control_area);
        mCloudVideoActiveImg = findViewById(IdIds.cloud_video_active_img);
        mSurfaceHelper = new SurfaceHelper(this);
        mOrientationHelper = new OrientationHelper(this);
        // TitleBarHelper sets mPortraitTitleBar, which this method uses further down. It has to be
        // created before that use.
        mTitleBarHelper = new TitleBarHelper(this);
        mLoadingStateHelper = new LoadingStateHelper(this);
        mDownloadHelper = new DownloadHelper(this);
        mPlaybackStreamTypeHelper = new PlaybackStreamTypeHelper(this);
        mRecordCoverHelper = new RecordCoverHelper(this);
        mRecordQueryHelper = new RecordQueryHelper(this);
        mFecHelper = FecHelper.createFromPlaybackActivity(this);
        mAICloudStorageHelper = new AICloudStorageHelper(this);
        // This is posted to run after the first layout, so the window's visible frame has been
        // measured. Until then mRemotePlayBackRect is null.
        mPlaybackPlayRl.post(() -> {
            mRemotePlayBackRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(mRemotePlayBackRect);
        });

        mSeekBar = findViewById(IdIds.playback_seekbar);
        mTimeTv = findViewById(IdIds.playback_time_tv);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the finger is lifted. Dragging the thumb does not seek at
            // each step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());
            }
        });
        mDateBtn = findViewById(IdIds.playback_date_btn);
        // Only the date picked in the dialog is set on a copy of the current time. The time of day
        // does not matter for the query, because only the date is used.
        mDateBtn.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar date = Calendar.getInstance();
            date.set(year, month, day);
            setQueryDate(date);
        }, queryDate.get(Calendar.YEAR), queryDate.get(Calendar.MONTH), queryDate.get(Calendar.DAY_OF_MONTH)).show());

        // Downloads stay off until a record starts playing successfully.
        mDownloadHelper.setDownloadBtnEnabled(false);
        mPortraitTitleBar.setButtonDrawable(mTitleBarHelper.rightButton, getResources().getDrawable(DrawableRes.ic_cloud_service));
        mTitleBarHelper.rightButton.setText("云服务");
        // The cloud service button is shown only for accounts of the global SDK.
        mTitleBarHelper.rightButton.setVisibility(EzvizAPI.getInstance().isUsingGlobalSDK() ? View.VISIBLE : View.GONE);
        mDateBtn.setText(RemoteListUtil.converToMonthAndDay(queryDate));
        // The first query lists the cloud records, matching the initial tab (mRecordType 0).
        mRecordQueryHelper.startQueryCloudRecordFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionHelper.release(this);
        // Everything here exists only when onCreate got past the camera check. Pending handler
        // posts are cleared before the player is released, so no queued message or progress update
        // reaches the released player.
        if (mPlaybackPlayer != null) {
            mRecordQueryHelper.stopQueryTask();
            mDownloadHelper.stopAllDownloadTasks();
            mAICloudStorageHelper.release();
            mHandler.removeCallbacksAndMessages(null);
            mPlaybackPlayer.release();
            mPlaybackPlayer = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mPortraitTitleBar.setVisibility(landscape ? View.GONE : View.VISIBLE);
        View playWindow = findViewById(IdIds.play_window_vg);
        ViewGroup.LayoutParams params = playWindow.getLayoutParams();
        // In landscape the play window fills the screen and the title bar is hidden. In portrait
        // its height is the screen width times mRealRatio. For example, 1080 px × 9/16 = 607.5,
        // which becomes 607.
        params.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (getResources().getDisplayMetrics().widthPixels * mOrientationHelper.mRealRatio);
        playWindow.setLayoutParams(params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed on to PermissionHelper, which handles the pending permission
        // requests.
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    /** Lists the day's records of the current tab. */
    public void setQueryDate(Calendar date) {
        // The running record is stopped first, so it does not keep playing under the new day's
        // list.
        stopCurrentPlayback();
        queryDate = date;
        mDateBtn.setText(RemoteListUtil.converToMonthAndDay(date));
        mRecordQueryHelper.onDateChanged();
    }

    /** Runs a download step on the main thread, where its toasts can show. */
    public void submitTask(Runnable task) {
        mHandler.post(task);
    }

    @Override
    public void onRecordItemClick(CloudPartInfoFile file, ClickedListItem item) {
        // Any current playback is stopped before the new record's state is set. Only one of the
        // two record fields ends up non-null, based on the record file's class, and that field
        // decides which startPlayback overload runs.
        stopCurrentPlayback();
        currentClickItemFile = item;
        mRecordType = item.recordType;
        mCloudRecordInfo = file.getRecordFile() instanceof EZCloudRecordFile ? (EZCloudRecordFile) file.getRecordFile() : null;
        mDeviceRecordInfo = file.getRecordFile() instanceof EZDeviceRecordFile ? (EZDeviceRecordFile) file.getRecordFile() : null;
        setPlaybackProgressUI(item.beginTime, item.endTime);
        mRecordQueryHelper.updateAdapterSelection(item.position);
        startPlaybackByRecordCategory();
    }

    /** The seek bar spans the record, in seconds. */
    public void setPlaybackProgressUI(long beginTime, long endTime) {
        // The bar's range is the record's length in whole seconds. For example, a span of 600000
        // ms gives a maximum of 600.
        mSeekBar.setMax((int) ((endTime - beginTime) / 1000));
        mSeekBar.setProgress(0);
    }

    public void startPlaybackByRecordCategory() {
        // The state becomes starting right away. Success or failure comes later through
        // handlePlayerMessage.
        mStatus = STATUS_STARTING;
        mLoadingStateHelper.setStartLoading();
        // When both record fields are set, the cloud record takes precedence.
        if (mCloudRecordInfo != null) {
            mPlaybackPlayer.startPlayback(mCloudRecordInfo);
        } else if (mDeviceRecordInfo != null) {
            mPlaybackPlayer.startPlayback(mDeviceRecordInfo);
        }
    }

    public void stopCurrentPlayback() {
        mHandler.removeCallbacks(mProgressUpdater);
        // This guard keeps a repeated stop from calling the player again. The badge and the
        // download button are reset in every case.
        if (mStatus != STATUS_STOPPED) {
            mPlaybackPlayer.stopPlayback();
            mStatus = STATUS_STOPPED;
            mFecHelper.onPlayStopped();
        }
        mCloudVideoActiveImg.setVisibility(View.GONE);
        mDownloadHelper.setDownloadBtnEnabled(false);
    }

    public void onRetryPlayback() {
        mLoadingStateHelper.resetSeekPlayUI();
        startPlaybackByRecordCategory();
    }

    private void seekTo(int seconds) {
        // Seeking is ignored unless a record is playing. The offset is multiplied as a long. For
        // example, progress 90 with a begin time B seeks to B + 90000 ms.
        if (mStatus != STATUS_PLAYING || currentClickItemFile == null) {
            return;
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(currentClickItemFile.beginTime + seconds * 1000L);
        mPlaybackPlayer.seekPlayback(time);
    }

    private boolean handlePlayerMessage(Message msg) {
        switch (msg.what) {
            case EZPlayer.MSG_REMOTEPLAYBACK_PLAY_SUCCESS:
                mStatus = STATUS_PLAYING;
                mLoadingStateHelper.setLoadingSuccess();
                mDownloadHelper.setDownloadBtnEnabled(true);
                // The cloud badge shows only for a cloud record, and only when fisheye correction
                // is not initialized.
                mCloudVideoActiveImg.setVisibility(mCloudRecordInfo != null && !mFecHelper.isInitialized() ? View.VISIBLE : View.GONE);
                mFecHelper.onPlaySucceed();
                mAICloudStorageHelper.notifyPlaybackStarted();
                // Pending updates are removed before the immediate run, so only one once-a-second
                // chain exists.
                mHandler.removeCallbacks(mProgressUpdater);
                mProgressUpdater.run();
                break;
            case EZPlayer.MSG_REMOTEPLAYBACK_PLAY_FAIL:
                stopCurrentPlayback();
                // The error tip includes the player's error code from arg1.
                mLoadingStateHelper.setLoadingFail(Utils.getErrorTip(this, StringRes.playback_fail, msg.arg1));
                if (msg.arg1 == EZPlayer.ERROR_VERIFY_CODE) {
                    // An encrypted record: the code entered is kept for the device and played with.
                    VerifyCodeInput.VerifyCodeInputDialog(this, verifyCode -> {
                        DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial(), verifyCode);
                        mPlaybackPlayer.setPlayVerifyCode(verifyCode);
                        onRetryPlayback();
                    }).show();
                }
                break;
            case EZPlayer.MSG_REMOTEPLAYBACK_PLAY_FINISH:
                // One last update moves the bar to the final OSD time. The stop that follows
                // removes the update this run re-posted.
                mProgressUpdater.run();
                stopCurrentPlayback();
                mAICloudStorageHelper.notifyPlaybackFinished();
                mLoadingStateHelper.setPlaybackFinish(getString(StringRes.playback_finished));
                break;
            default:
                break;
        }
        // Returning true tells the Handler that every message, including unknown ones, has been
        // handled here.
        return true;
    }
}
