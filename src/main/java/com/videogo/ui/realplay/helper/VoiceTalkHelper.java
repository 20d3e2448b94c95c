/*
 * Controls two-way audio on the activity's EZPlayer. A button click checks the stored login mode,
 * requests audio permissions, offers a half- or full-duplex menu and then calls startVoiceTalk.
 * Results come back through the public handleVoiceTalkSucceed, handleVoiceTalkFailed and
 * handleVoiceTalkStoped methods. mIsOnTalk is set in startVoiceTalk and cleared only in
 * handleVoiceTalkStoped. TitleBarHelper reads it through isOnTalk to keep the landscape bar
 * hidden. The talk popup is rebuilt on every open and is shown only in portrait by updateTalkUI.
 */
package com.videogo.ui.realplay.helper;

import android.Manifest;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.ImageButton;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.ui.common.EZBusinessTool;
import com.videogo.ui.common.EZStreamConfigLoader;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.realplay.popWindow.TalkPopWindow;
import com.videogo.util.LogUtil;
import com.videogo.util.SpTool;
import com.videogo.util.Utils;
import com.videogo.widget.bottommenu.BottomMenuFragment;

import oblatix.ezopensdkcommon.common.PermissionHelper;

import java.util.Arrays;
import java.util.List;

import app.res.ids.IdIds;
import app.res.ids.StringRes;

/**
 * 对讲功能 Helper
 */
public class VoiceTalkHelper {
    private static final String TAG = "VoiceTalkHelper";
    
    private final EZRealPlayActivity mActivity;

    // UI
    private ImageButton mRealPlayTalkBtn;
    /**
     * Holds the most recently created popup; each openTalkPopupWindow call replaces it with a new
     * instance.
     */
    private TalkPopWindow mTalkPopupWindow;

    // 状态
    private boolean mIsOnTalk = false;
    /**
     * Set in startVoiceTalk and cleared only by resetStartingTalk.
     */
    private boolean mIsStartingTalk = false;

    public VoiceTalkHelper(EZRealPlayActivity activity) {
        mActivity = activity;
        initView();
    }

    // ========== 初始化 ==========

    private void initView() {
        mRealPlayTalkBtn = (ImageButton) mActivity.findViewById(IdIds.realplayTalkBtn);
        // Starts disabled. handleVoiceTalkSucceed or setTalkBtnEnabled turns it back on.
        mRealPlayTalkBtn.setEnabled(false);
        mRealPlayTalkBtn.setOnClickListener(v -> beginRealPlayTalk());
    }

    // ========== 对讲控制 ==========

    /**
     * 开始实时对讲
     */
    public void beginRealPlayTalk() {
        // 体验账号
        String oblatixSdkLoginType = SpTool.obtainValue("OblatixSDKLoginType");
        Log.i(TAG, "初始化参数：萤石SDK登录模式 OblatixSDKLoginType = " + oblatixSdkLoginType);
        // When the stored login type is "AccessToken", talk is refused with a toast before any
        // permission request.
        if (oblatixSdkLoginType.equals("AccessToken")) {
            Log.i(TAG, "演示模式，不支持对讲！");
            Utils.showToast(mActivity, "演示模式，不支持对讲！");
            return;
        }
        
        // The mode menu appears only through the permission callback, so talk never starts without
        // both audio permissions; 1000 is the request code.
        PermissionHelper.request(mActivity,
                new String[]{
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.RECORD_AUDIO,
                },
                1000,
                () -> selectTalkbackItems());
    }

    /**
     * 关闭对讲弹窗
     */
    public void closeTalkPopupWindow(boolean animate) {
        if (mTalkPopupWindow != null) {
            mTalkPopupWindow.closeTalkPopupWindow(animate);
        }
    }

    /**
     * 处理对讲失败
     */
    public void handleVoiceTalkFailed(ErrorInfo errorInfo) {
        LogUtil.d(TAG, "Talkback failed. " + errorInfo.toString());
        closeTalkPopupWindow(true);
        // Error code 510000 selects the no-resource message; any other code gets the generic
        // failure message. Both show the code.
        if (errorInfo.errorCode == 510000) {
            Utils.showToast(mActivity, StringRes.talkbackNoResource, errorInfo.errorCode);
        } else {
            Utils.showToast(mActivity, StringRes.talkbackFail, errorInfo.errorCode);
        }
    }

    /**
     * 处理对讲停止
     */
    public void handleVoiceTalkStoped() {
        // The flag guard releases the forced orientation only once per talk session.
        if (mIsOnTalk) {
            mIsOnTalk = false;
            mActivity.mOrientationHelper.setForceOrientation(0);
        }
        // startVoiceTalk closed the sound, so here it is restored to the saved setting, but only
        // when mStatus is 3 and a player exists.
        if (mActivity.mStatus == 3 && mActivity.mEZPlayer != null) {
            if (mActivity.mLocalInfo.isSoundOpen()) {
                mActivity.mEZPlayer.openSound();
            } else {
                mActivity.mEZPlayer.closeSound();
            }
        }
    }

    /**
     * 处理对讲成功
     */
    public void handleVoiceTalkSucceed() {
        // The popup opens with a permission check, and the button is re-enabled once talk has
        // started.
        openTalkPopupWindow(true);
        mRealPlayTalkBtn.setEnabled(true);
    }

    /**
     * 是否正在对讲中
     */
    public boolean isOnTalk() {
        return mIsOnTalk;
    }

    /**
     * 是否正在启动对讲
     */
    public boolean isStartingTalk() {
        return mIsStartingTalk;
    }

    /**
     * 打开对讲弹窗
     */
    public void openTalkPopupWindow(boolean needCheckPermission) {
        // The popup fills the space below the play area. For example, screen 2000 − title bar 150
        // − play area 600 = 1250. Subtracting an offset of 80 gives a height of 1170. The offset
        // is mRealPlayRect.top when that is set, otherwise the navigation bar height.
        int height = mActivity.mLocalInfo.getScreenHeight()
                - mActivity.mPortraitTitleBar.getHeight()
                - mActivity.mRealPlayPlayRl.getHeight();
        int navigationBarHeight = mActivity.mRealPlayRect != null ?
                mActivity.mRealPlayRect.top : mActivity.mLocalInfo.getNavigationBarHeight();
        mTalkPopupWindow = new TalkPopWindow(
                mActivity, mActivity.mRealPlayPlayRl,
                height - navigationBarHeight,
                EZBusinessTool.isSupportTalk(mActivity.mDeviceInfo, mActivity.mCameraInfo) == EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex);
        mTalkPopupWindow.setTalkPopupWindowListener(new TalkPopWindow.OnTalkPopupWindowListener() {
            @Override
            public void onStopVoiceTalk() {
                // Stopping from the popup goes through stopVoiceTalk so the state cleanup in
                // handleVoiceTalkStoped runs.
                stopVoiceTalk();
            }

            @Override
            public void onVoiceTalkRemoteMuted(boolean isMuted) {
                mActivity.mEZPlayer.setTalkRemoteMuted(isMuted);
            }

            @Override
            public void onVoiceTalkStatusChanged(boolean isStop) {
                mActivity.mEZPlayer.setVoiceTalkStatus(isStop);
            }

            @Override
            public void onVoiceTalkVoiceChangeClick(EZConstants.EZVoiceChangeType voiceChangeType) {
                // The result is posted to the handler before the toast is shown. The error code is
                // added only when errorInfo is not null.
                mActivity.mEZPlayer.startVoiceChange(voiceChangeType, (isOn, errorInfo) -> mActivity.mHandler.post(() -> {
                    if (isOn) {
                        Utils.showToast(mActivity, "voice change success");
                    } else {
                        String error = "voice change failed. ";
                        if (errorInfo != null) {
                            error += errorInfo.errorCode;
                        }
                        Utils.showToast(mActivity, error);
                    }
                }));
            }
        });
        mTalkPopupWindow.openTalkPopupWindow(needCheckPermission);
    }

    /**
     * 重置启动对讲状态
     */
    public void resetStartingTalk() {
        mIsStartingTalk = false;
    }

    /**
     * 选择对讲模式（半双工/全双工）
     */
    public void selectTalkbackItems() {
        // The list order fixes the mapping below: position 0 is half duplex, and any other
        // position is full duplex.
        List<String> data = Arrays.asList(
                mActivity.getResources().getString(StringRes.talkbackHalfDuplex),
                mActivity.getResources().getString(StringRes.talkbackFullDuplex));

        new BottomMenuFragment(mActivity)
                .setHeadTitle(mActivity.getResources().getString(StringRes.talkbackModeTitle))
                .addMenuItems(data)
                .setOnItemClickListener((position) -> {
                    if (position == 0) {
                        startVoiceTalk(true);
                    } else {
                        startVoiceTalk(false);
                    }
                }).show();
    }

    /**
     * 设置对讲按钮是否可用
     */
    public void setTalkBtnEnabled(boolean enabled) {
        mRealPlayTalkBtn.setEnabled(enabled);
    }

    /**
     * 开始对讲
     */
    public void startVoiceTalk(boolean isHalfDuplex) {
        LogUtil.d(TAG, "startVoiceTalk");

        if (mActivity.mCameraInfo == null) {
            LogUtil.d(TAG, "mCameraInfo is null");
            return;
        }

        // The flags are set before the orientation update and the player call, so isOnTalk already
        // reports true while talk starts.
        mIsOnTalk = true;
        mIsStartingTalk = true;
        mActivity.mOrientationHelper.updateOrientation();
        Utils.showToast(mActivity, StringRes.talkbackStarting);

        mRealPlayTalkBtn.setEnabled(false);

        // 关闭声音
        if (mActivity.mEZPlayer != null) {
            mActivity.mEZPlayer.closeSound();
        }

        // The callback is registered with a threshold of 0.15f. Each level is posted to the
        // handler and dropped when no popup exists yet.
        mActivity.mEZPlayer.setVoiceTalkLoudnessCallback(loudness -> {
            LogUtil.d(TAG, "VoiceTalkLoudness--->" + loudness);
            mActivity.mHandler.post(() -> {
                if (mTalkPopupWindow != null) {
                    mTalkPopupWindow.setTalkLocalLoudness(loudness);
                }
            });
        }, 0.15f);
        // The special talk configuration is loaded before startVoiceTalk so it applies to this
        // session.
        EZStreamConfigLoader.loadVoicetalkSpecialConfigToPlayer(mActivity.mEZPlayer);
        mActivity.mEZPlayer.startVoiceTalk(isHalfDuplex);
    }

    /**
     * 停止对讲
     */
    public void stopVoiceTalk() {
        // Returns without any cleanup when camera info or the player is missing.
        if (mActivity.mCameraInfo == null || mActivity.mEZPlayer == null) {
            return;
        }
        LogUtil.d(TAG, "stopVoiceTalk");
        mActivity.mEZPlayer.stopVoiceTalk();
        // The cleanup runs right after the stop request, so the flag, the orientation lock and the
        // sound are reset here.
        handleVoiceTalkStoped();
    }

    /**
     * 更新对讲状态UI
     */
    public void updateTalkUI() {
        // Does nothing unless talk is active. In portrait it reopens the popup, posted and without
        // a permission check. In landscape it closes the popup without animation.
        if (!mIsOnTalk) return;
        
        if (mActivity.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mActivity.mHandler.post(() -> openTalkPopupWindow(false));
        } else {
            closeTalkPopupWindow(false);
        }
    }
}
