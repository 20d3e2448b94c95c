/*
 * Runs a repeating one-second timer that drives the real-play screen's periodic updates. On the
 * timer thread it advances the control auto-hide counter and the recording seconds. It then posts
 * updateRealPlayUI to the activity's handler so views are touched on the handler's thread. The
 * counter stops at 5; the UI step then resets it to 0 and hides the landscape title bar.
 */
package com.videogo.ui.realplay.helper;

import android.view.View;

import com.videogo.ui.realplay.EZRealPlayActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器 Helper
 */
public class UpdateTimerHelper {
    
    private final EZRealPlayActivity mActivity;
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;

    public UpdateTimerHelper(EZRealPlayActivity activity) {
        mActivity = activity;
    }

    // ========== 定时器 ==========

    /**
     * 开始更新定时器
     */
    public void startUpdateTimer() {
        // Stopping first keeps a single timer running even if start is called twice.
        stopUpdateTimer();

        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // 控制栏显示时累计隐藏计时
                if (mActivity.mLandscapeTitleBar != null && mActivity.mRealPlayControlRl != null &&
                        (mActivity.mLandscapeTitleBar.getVisibility() == View.VISIBLE || mActivity.mRealPlayControlRl.getVisibility() == View.VISIBLE) &&
                        mActivity.mControlDisplaySec < 5) {
                    // Capped at 5 so the equality check in updateRealPlayUI is met exactly once
                    // per countdown.
                    mActivity.mControlDisplaySec++;
                }

                if (mActivity.mEZPlayer != null && mActivity.mCaptureRecordHelper.isRecording()) {
                    mActivity.mCaptureRecordHelper.incrementRecordSecond();
                }

                if (mActivity.mHandler != null) {
                    mActivity.mHandler.post(() -> updateRealPlayUI());
                }
            }
        };

        // A delay of 0 makes the first tick immediate; after that it runs every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * 停止更新定时器
     */
    public void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            // A cancelled Timer cannot schedule again, so the reference is cleared and
            // startUpdateTimer always builds a new one.
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    // ========== 更新 ==========

    private void updateRealPlayUI() {
        // 自动隐藏底部工具栏等
        if (mActivity.mControlDisplaySec == 5) {
            // Reaching 5 means about five ticks passed with bars visible and no reset; the counter
            // restarts before hiding.
            mActivity.mControlDisplaySec = 0;
            mActivity.mTitleBarHelper.hideLandscapeTitleBar(false);
        }

        // 更新码流信息
        mActivity.mStreamInfoHelper.updateStreamFlow();
        mActivity.mStreamInfoHelper.showStreamFetchType();

        // 更新录制时长
        if (mActivity.mCaptureRecordHelper.isRecording()) {
            mActivity.mCaptureRecordHelper.updateRecordTime();
        }
    }
}
