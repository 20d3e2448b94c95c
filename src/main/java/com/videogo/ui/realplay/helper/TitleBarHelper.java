/*
 * Builds the real-play screen's portrait and landscape title bars and keeps the landscape bar's
 * visibility in step with orientation and the talk and PTZ state. All state it touches lives on
 * the activity. It sets mPortraitTitleBar and mLandscapeTitleBar there, and other helpers use them
 * afterwards. It also resets mControlDisplaySec to 0, and UpdateTimerHelper counts that value up
 * and calls hideLandscapeTitleBar(false) once it reaches 5. Construction reads mCameraInfo and
 * mDeviceInfo at once, so both must be set before this helper is created.
 */
package com.videogo.ui.realplay.helper;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;
import app.res.ids.StringRes;

import app.res.DrawableRes;

/**
 * 标题栏 Helper
 */
public class TitleBarHelper {
    private static final String TAG = "TitleBarHelper";
    
    private final EZRealPlayActivity mActivity;

    /**
     * Added as the landscape bar's left view; no click listener is attached here, so whoever needs
     * it must attach one.
     */
    public CheckTextButton mFullScreenTitleBarBackBtn;

    public TitleBarHelper(EZRealPlayActivity activity) {
        mActivity = activity;
        initTitleBar();
    }

    // ========== 初始化 ==========

    private void initTitleBar() {
        mActivity.mPortraitTitleBar = (TitleBar) mActivity.findViewById(IdIds.titleBarPortrait);
        // Closes the PTZ and talk popups before finishing so neither outlives the activity. When
        // mStatus is anything other than 2, it also stops playback and reports a false result
        // before the activity finishes.
        mActivity.mPortraitTitleBar.addBackButton(v -> {
            mActivity.mPtzHelper.closePtzPopupWindow();
            mActivity.mVoiceTalkHelper.closeTalkPopupWindow(true);
            if (mActivity.mStatus != 2) {
                mActivity.playerStopRealPlay();
                mActivity.setRealPlayResult(false);
            }
            mActivity.finish();
        });

        mActivity.mLandscapeTitleBar = (TitleBar) mActivity.findViewById(IdIds.titleBarLandscape);
        mActivity.mLandscapeTitleBar.setStyle(Color.rgb(0xff, 0xff, 0xff),
                mActivity.getResources().getDrawable(StringRes.titleBarBg),
                mActivity.getResources().getDrawable(DrawableRes.iconSuccess));
        // Returning false means the bar never consumes touches, so they reach the views
        // underneath.
        mActivity.mLandscapeTitleBar.setOnTouchListener((v, event) -> false);
        mFullScreenTitleBarBackBtn = new CheckTextButton(mActivity);
        mFullScreenTitleBarBackBtn.setBackground(mActivity.getResources().getDrawable(DrawableRes.iconSuccess));
        mFullScreenTitleBarBackBtn.setText("返回");
        mActivity.mLandscapeTitleBar.addLeftView(mFullScreenTitleBarBackBtn);

        // Single-channel devices show the camera name. Multi-channel devices show the device name,
        // or "category(serial)" when the name is empty: for example, category "X" and serial "123"
        // give "X(123)".
        String title = mActivity.mCameraInfo.getCameraName();
        if (mActivity.isMultiChannelDevice) {
            if (TextUtils.isEmpty(mActivity.mDeviceInfo.getDeviceName())) {
                title = String.format("%s(%s)", mActivity.mDeviceInfo.getCategory(),
                        mActivity.mDeviceInfo.getDeviceSerial());
            } else {
                title = mActivity.mDeviceInfo.getDeviceName();
            }
        }
        mActivity.mPortraitTitleBar.setTitle(title);
        mActivity.mLandscapeTitleBar.setTitle(title);
    }

    // ========== 控制栏显示/隐藏 ==========

    public void hideLandscapeTitleBar(boolean setTimer) {
        // Shows the bar only when setTimer is true and the screen is landscape. Even then the
        // visibility is left unchanged while talk or PTZ is active. Every other call hides it.
        if (setTimer && mActivity.mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mActivity.mVoiceTalkHelper.isOnTalk() || mActivity.mPtzHelper.isOnPtz()) {
                return;
            }
            mActivity.mLandscapeTitleBar.setVisibility(View.VISIBLE);
        } else {
            mActivity.mLandscapeTitleBar.setVisibility(View.GONE);
        }
    }

    public void showControlRlAndFullOperateBar() {
        // With an RTSP URL, or in portrait, the control area is shown. The landscape bar then
        // appears only in landscape with no talk or PTZ, and portrait hides it. Landscape without
        // an RTSP URL leaves the control area untouched and considers only the landscape bar.
        if (mActivity.mRtspUrl != null || mActivity.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mActivity.mRealPlayControlRl.setVisibility(View.VISIBLE);
            if (mActivity.mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mActivity.mVoiceTalkHelper.isOnTalk() && !mActivity.mPtzHelper.isOnPtz()) {
                    mActivity.mLandscapeTitleBar.setVisibility(View.VISIBLE);
                }
            } else {
                mActivity.mLandscapeTitleBar.setVisibility(View.GONE);
            }
        } else {
            if (!mActivity.mVoiceTalkHelper.isOnTalk() && !mActivity.mPtzHelper.isOnPtz()) {
                mActivity.mLandscapeTitleBar.setVisibility(View.VISIBLE);
            }
        }
        // Resetting to 0 restarts the roughly five-second auto-hide countdown kept by
        // UpdateTimerHelper.
        mActivity.mControlDisplaySec = 0;
    }
}
