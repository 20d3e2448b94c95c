/*
 * Connects the live view's PTZ button to a popup that sends pan and tilt commands for the
 * activity's current camera, and shows horizontal and vertical angle views. Each click builds a
 * new PTZPopWindow sized to the space below the player. The popup reports commands through its
 * listener to ptzOption, which sends them to the SDK on a worker thread; after a stop action it
 * hides the angle views through the activity's handler. Angle data from handleDevicePtzAngleInfo
 * updates both angle views. The mIsOnPtz flag follows the popup's open state, and updatePtzUI uses
 * it to rebuild the popup after rotation. The constructor looks views up at once, so the
 * activity's content view must already be set.
 */
package com.videogo.ui.realplay.helper;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.realplay.popWindow.PTZPopWindow;
import com.videogo.util.LogUtil;
import com.videogo.util.SpTool;
import com.videogo.util.Utils;
import com.videogo.widget.PtzControlAngleView;

import app.res.ids.IdIds;

/**
 * 云台控制助手类
 * 负责管理EZRealPlayActivity中的所有云台控制逻辑
 * 包括云台控制、角度显示、云台弹窗等
 */
public class PtzHelper {
    private static final String TAG = "PtzHelper";

    /**
     * Owning activity; its fields (mCameraInfo, mHandler, mLocalInfo, mRealPlayPlayRl and others)
     * are read directly, so they must be ready before any PTZ call.
     */
    private final EZRealPlayActivity mActivity;

    // ==================== 云台相关UI组件 ====================

    private PtzControlAngleView mPtzControlAngleViewVer;
    /**
     * Both angle views are handed to every popup instance, and hidePtzAngle hides them again after
     * a stop command.
     */
    private PtzControlAngleView mPtzControlAngleViewHor;

    private ImageButton mRealPlayPtzBtn; // PTZ button

    // ==================== PTZ State Variables ====================
    private boolean mIsOnPtz = false; // 动态切换PTZ控制

    /**
     * Replaced on each openPtzPopupWindow call and null until the first open, which is why
     * closePtzPopupWindow checks it.
     */
    private PTZPopWindow mPtzPopupWindow; // PTZ pop-up window

    /**
     * Once true, angle info updates the views only while at least one of them is visible.
     */
    private boolean isDevicePtzAngleInited = false;

    // ==================== PTZ Methods ====================
    public PtzHelper(EZRealPlayActivity activity) {
        this.mActivity = activity;
        initView();
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        mPtzControlAngleViewVer = mActivity.findViewById(IdIds.ptz_control_angle_view_ver);
        mPtzControlAngleViewHor = mActivity.findViewById(IdIds.ptz_control_angle_view_hor);

        mRealPlayPtzBtn = (ImageButton) mActivity.findViewById(IdIds.realplay_ptz_btn);
        mRealPlayPtzBtn.setOnClickListener(v -> openPtzPopupWindow());
    }

    /**
     * PTZ控制操作
     * @param command PTZ指令
     * @param action 动作类型
     */
    private void ptzOption(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action){
        // 读取保存的登录方式
        String oblatixSDKLoginType = SpTool.obtainValue("OblatixSDKLoginType");
        Log.i(TAG, "初始化参数：萤石SDK登录模式 OblatixSDKLoginType = " + oblatixSDKLoginType);
        // In AccessToken login mode the command is refused locally with a toast, and nothing
        // reaches the device.
        if(oblatixSDKLoginType.equals("AccessToken")){// AccessToken 登录模式不支持云台操作
            Log.i(TAG, "演示模式，不支持云台操作！");
            Utils.showToast(mActivity, "演示模式，不支持云台操作！");
            return;
        }

        // controlPTZ is a blocking call, so each command gets its own new thread; a press and its
        // stop run on separate threads with no ordering between them.
        new Thread(() -> {
            boolean result = false;
            try {
                result = EzvizApplication.getOpenSDK().controlPTZ(mActivity.mCameraInfo.getDeviceSerial(), mActivity.mCameraInfo.getCameraNo(), command, action, 2);
                if (action == EZConstants.EZPTZAction.EZPTZActionSTOP) {
                    // Views may only be changed on the main thread, so hiding the angle views is
                    // posted to the activity's handler.
                    mActivity.mHandler.post(() -> hidePtzAngle());
                }
            } catch (BaseException e) {
                // On a BaseException the result stays false, and only the log line below records
                // the failure.
                e.printStackTrace();
            }
            LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + result);
        }).start();
    }

    /**
     * 关闭PTZ弹窗
     */
    public void closePtzPopupWindow() {
        if (mPtzPopupWindow != null) {
            mPtzPopupWindow.closePtzPopupWindow();
        }
    }

    /**
     * data must be an EZDevicePtzAngleInfo, or the cast throws ClassCastException. The first call
     * always writes the ranges, even while both views are hidden, so the views hold real start,
     * end and current angles before they are first shown. After that, updates are applied only
     * while a view is visible. On a first call with a visible view, both blocks run and set the
     * same values twice.
     */
    public void handleDevicePtzAngleInfo(Object data) {
        if (mPtzControlAngleViewHor.getVisibility() == View.VISIBLE
                || mPtzControlAngleViewVer.getVisibility() == View.VISIBLE) {
            EZDevicePtzAngleInfo info = (EZDevicePtzAngleInfo) data;
            mPtzControlAngleViewHor.setAngle(info.getHorStartAng(), info.getHorEndAng(), info.getHorCurAng());
            mPtzControlAngleViewVer.setAngle(info.getVerStartAng(), info.getVerEndAng(), info.getVerCurAng());
        }
        if (!isDevicePtzAngleInited) {
            isDevicePtzAngleInited = true;
            EZDevicePtzAngleInfo info = (EZDevicePtzAngleInfo) data;
            mPtzControlAngleViewHor.setAngle(info.getHorStartAng(), info.getHorEndAng(), info.getHorCurAng());
            mPtzControlAngleViewVer.setAngle(info.getVerStartAng(), info.getVerEndAng(), info.getVerCurAng());
        }
    }

    public void hidePtzAngle() {
        mPtzControlAngleViewVer.setVisibility(View.GONE);
        mPtzControlAngleViewHor.setVisibility(View.GONE);
    }

    public boolean isOnPtz() {
        return mIsOnPtz;
    }

    /**
     * 打开PTZ弹窗
     */
    public void openPtzPopupWindow() {
        // Popup height is the screen height minus the title bar, the player area, and either the
        // player's top offset or, when mRealPlayRect is null, the navigation bar height; for
        // example 1920 − 150 − 600 − 80 = 1090 px.
        int height = mActivity.mLocalInfo.getScreenHeight() - mActivity.mPortraitTitleBar.getHeight() - mActivity.mRealPlayPlayRl.getHeight()
                - (mActivity.mRealPlayRect != null ? mActivity.mRealPlayRect.top : mActivity.mLocalInfo.getNavigationBarHeight());
        mPtzPopupWindow = new PTZPopWindow(mActivity, mActivity.mRealPlayPlayRl,
                height, mPtzControlAngleViewHor, mPtzControlAngleViewVer);
        mPtzPopupWindow.setPTZPopupWindowListener(new PTZPopWindow.OnPTZPopupWindowListener() {
            @Override
            public void onPtzOption(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action) {
                ptzOption(command, action);
            }

            @Override
            public void onPtzPopWindowOpen(boolean isOpen) {
                // Keeps mIsOnPtz matching what the popup reports, so updatePtzUI knows whether a
                // popup should be restored.
                mIsOnPtz = isOpen;
            }
        });
        mPtzPopupWindow.openPtzPopupWindow();
    }

    public void setPtzBtnEnabled(boolean enabled) {
        mRealPlayPtzBtn.setEnabled(enabled);
    }

    /**
     * 根据屏幕方向更新PTZ UI
     */
    public void updatePtzUI() {
        // Does nothing unless a popup is open.
        if (!mIsOnPtz) return;
        if (mActivity.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Posted instead of called directly, so the popup is rebuilt in a later main-thread
            // message with a height computed from the views as they are then.
            mActivity.mHandler.post(this::openPtzPopupWindow);
        } else {
            closePtzPopupWindow();
            // Set back to true after closing in landscape, so a later portrait call reopens the
            // popup whatever closing did to the flag.
            mIsOnPtz = true;
        }
    }
}
