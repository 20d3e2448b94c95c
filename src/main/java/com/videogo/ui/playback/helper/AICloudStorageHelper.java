/*
 * Connects the playback screen's AI cloud storage button to an EZAICloudStorageView, which the SDK
 * creates inside the container on the first click, and handles that view's callbacks. Clicking a
 * record in the view sets the playback flag, fills the activity's record fields and asks the
 * activity to play it. The activity then reports start and finish through the notify methods,
 * which act only while the flag is set. Encrypted covers reload with the verify code cached per
 * device serial, or with one typed into a dialog, which is then cached.
 */
package com.videogo.ui.playback.helper;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.videogo.EzvizApplication;
import com.videogo.aicloud.EZAICloudStorageView;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.ui.playback.EZPlayBackListActivity;
import com.videogo.ui.playback.bean.ClickedListItem;
import com.videogo.util.DataManager;
import com.videogo.util.LogUtil;
import com.videogo.util.VerifyCodeInput;

import app.res.ids.IdIds;

/**
 * AI云存储助手类
 * <p>
 * 封装AI云存储的View初始化、显示/隐藏、按钮点击、AI录像片段点击播放、
 * 封面加密验证码处理、状态通知等功能
 */
public class AICloudStorageHelper implements EZAICloudStorageView.OnAICloudStorageCallback {

    private static final String TAG = "AICloudStorageHelper";

    // region UI成员
    private ImageButton mAICloudStorageBtn;               // AI云存储按钮
    private FrameLayout mAICloudStorageContainer;         // AI云存储容器
    // endregion

    // region View相关
    private EZAICloudStorageView mAICloudStorageView;     // AI云存储View
    // endregion

    // region 状态标志
    private boolean mIsAICloudStoragePlayback = false;    // 播放AI云存储录像
    // endregion

    private final EZPlayBackListActivity mActivity;

    /**
     * Views are looked up at once, so the helper must be built after the activity's content view
     * is set, or findViewById returns null and the click listener cannot be attached.
     */
    public AICloudStorageHelper(EZPlayBackListActivity activity) {
        mActivity = activity;
        initView();
    }

    /**
     * 初始化AI云存储相关UI
     */
    private void initView() {
        mAICloudStorageBtn = mActivity.findViewById(IdIds.ai_cloud_storage_btn);
        mAICloudStorageContainer = mActivity.findViewById(IdIds.ai_cloud_storage_container);

        mAICloudStorageBtn.setOnClickListener(v -> onAICloudStorageBtnClick());
    }

    /**
     * AI云存储按钮点击：显示/隐藏AI云存储界面
     */
    private void onAICloudStorageBtnClick() {
        LogUtil.d(TAG, "AI云存储按钮点击");
        // A showing view is hidden and a hidden one is resumed rather than rebuilt, so the SDK
        // view and its callback are created only once until release clears the field.
        if (mAICloudStorageView != null && mAICloudStorageView.isShowing()) {
            // 如果正在显示，隐藏它
            mAICloudStorageView.hide();
        } else {
            // 如果没有显示，显示它
            if (mAICloudStorageView != null) {
                mAICloudStorageView.resume();
            } else {
                // 创建AI云存储显示并传入设备信息
                String secretKey = DataManager.getInstance().getDeviceSerialVerifyCode(
                        mActivity.mCameraInfo.getDeviceSerial());

                // 使用EZOpenSDK显示AI云存储
                mAICloudStorageView = EzvizApplication.getOpenSDK().showAICloudStorage(
                        mActivity,
                        mAICloudStorageContainer,
                        mActivity.mCameraInfo.getDeviceSerial(),
                        mActivity.mCameraInfo.getCameraNo(),
                        secretKey
                );

                // 设置回调
                mAICloudStorageView.setCallback(AICloudStorageHelper.this);
            }
        }
    }

    /**
     * 是否正在播放AI云存储录像
     */
    public boolean isAICloudStoragePlayback() {
        return mIsAICloudStoragePlayback;
    }

    /**
     * 设置是否正在播放AI云存储录像
     */
    public void setAICloudStoragePlayback(boolean playing) {
        // Lets the activity set or clear the flag outside the record-click path; both notify
        // methods check it before touching the view.
        mIsAICloudStoragePlayback = playing;
    }

    /**
     * 通知播放完成
     */
    public void notifyPlaybackFinished() {
        // Does nothing unless a record from the AI view is playing, so ordinary list playback
        // leaves the view's state alone; clearing the flag makes a second finish call a no-op.
        if (mIsAICloudStoragePlayback && mAICloudStorageView != null) {
            mAICloudStorageView.updatePlaybackState(false);
            mIsAICloudStoragePlayback = false;
        }
    }

    /**
     * 通知播放开始
     */
    public void notifyPlaybackStarted() {
        // Unlike finish, this keeps the flag set so the matching finish call still reaches the
        // view.
        if (mIsAICloudStoragePlayback && mAICloudStorageView != null) {
            mAICloudStorageView.updatePlaybackState(true);

            // 检查是否有未加载的加密封面，需要重新加载
            if (mAICloudStorageView.hasEncryptedCoversNotLoaded()) {
                // The cached code is passed as is here, without the empty check that
                // onAICloudStorageViewNeedVerifyCode makes before using it.
                String cachedCode = DataManager.getInstance().getDeviceSerialVerifyCode(
                        mActivity.mCameraInfo.getDeviceSerial());
                mAICloudStorageView.reloadEncryptedCovers(cachedCode);
            }
        }
    }

    // region OnAICloudStorageCallback 实现
    @Override
    public void onAICloudRecordFileClick(EZCloudRecordFile recordFile) {
        LogUtil.d(TAG, "AI云录像片段点击，开始播放: fileId=" + recordFile.getFileId());

        // 设置播放AI云存储录像标志
        mIsAICloudStoragePlayback = true;

        // 停止当前播放
        mActivity.stopCurrentPlayback();

        // 设置进度UI
        long startTime = recordFile.getStartTime() != null ? recordFile.getStartTime().getTimeInMillis() : 0;
        // A missing start or stop time becomes 0 ms, and that 0 goes to both the progress UI and
        // the clicked item.
        long stopTime = recordFile.getStopTime() != null ? recordFile.getStopTime().getTimeInMillis() : 0;
        mActivity.setPlaybackProgressUI(startTime, stopTime);

        // 设置当前点击项
        mActivity.currentClickItemFile = new ClickedListItem(0, 0, startTime, stopTime, 0);

        // 设置录像信息
        mActivity.mDeviceRecordInfo = null;
        // Clearing the device record and setting this cloud record with type 0 selects cloud
        // playback; DownloadHelper.onDownloadClick also checks mCloudRecordInfo first, so the
        // download button then fetches this file.
        mActivity.mCloudRecordInfo = recordFile;
        mActivity.mRecordType = 0;

        // 开始播放
        mActivity.startPlaybackByRecordCategory();
    }

    // region 封面加密验证码处理
    @Override
    public void onAICloudStorageViewNeedVerifyCode() {
        LogUtil.d(TAG, "AI云存储封面加密，需要验证码");

        // 获取缓存的验证码
        String cachedCode = DataManager.getInstance().getDeviceSerialVerifyCode(mActivity.mCameraInfo
                .getDeviceSerial());
        // Both null and empty cached codes fall through to the input dialog.
        if (!TextUtils.isEmpty(cachedCode)) {
            // 使用缓存的验证码重新加载
            LogUtil.d(TAG, "AI云存储封面使用缓存验证码");
            if (mAICloudStorageView != null) {
                mAICloudStorageView.reloadEncryptedCovers(cachedCode);
            }
        } else {
            // 弹出验证码输入对话框
            VerifyCodeInput.VerifyCodeInputDialog(mActivity, verifyCode -> {
                // The code itself is masked in the log.
                LogUtil.d(TAG, "AI云存储封面验证码: ******");
                // 保存验证码到缓存
                DataManager.getInstance().setDeviceSerialVerifyCode(mActivity.mCameraInfo.getDeviceSerial(), verifyCode);
                // 设置播放器的加密密码
                if (mActivity.mPlaybackPlayer != null) {
                    // The same code goes to the current player so encrypted playback does not ask
                    // again.
                    mActivity.mPlaybackPlayer.setPlayVerifyCode(verifyCode);
                }
                // 重新加载封面
                if (mAICloudStorageView != null) {
                    mAICloudStorageView.reloadEncryptedCovers(verifyCode);
                }
            }).show();
        }
    }
    // endregion

    // endregion

    // region 释放资源
    /**
     * 清理资源
     */
    public void release() {
        // 释放AI云存储View
        if (mAICloudStorageView != null) {
            mAICloudStorageView.releaseView();
            // With the field null, the next button click builds a new view through the SDK.
            mAICloudStorageView = null;
        }
    }
    // endregion
}
