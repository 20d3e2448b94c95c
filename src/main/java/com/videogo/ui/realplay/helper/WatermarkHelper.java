/*
 * Lets the user edit a text watermark drawn by the player through a popup, and remembers it so it
 * can be applied again to another player. The config is created lazily with default text on the
 * first popup open. That same object is passed to the popup for editing. The popup listener
 * applies or clears the watermark on the activity's player and keeps mIsWaterMarkShow in step.
 * restoreWatermarkIfNeeded applies the config again only while that flag is true.
 */
package com.videogo.ui.realplay.helper;

import android.widget.ImageButton;

import com.videogo.openapi.EZPlayer;
import com.videogo.stream.EZPlayWaterMarkConfig;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.realplay.popWindow.WatermarkPopWindow;

import app.res.ids.IdIds;

/**
 * 水印功能 Helper
 */
public class WatermarkHelper {
    private static final String TAG = "WatermarkHelper";
    
    private final EZRealPlayActivity mActivity;

    // UI
    private ImageButton mRealPlayWatermarkBtn;

    // 水印配置
    private EZPlayWaterMarkConfig mWaterMarkConfig;
    /**
     * Becomes true only in onWaterMarkInfoChanged and false in onClearWaterMarkInfo.
     */
    private boolean mIsWaterMarkShow = false;

    public WatermarkHelper(EZRealPlayActivity activity) {
        mActivity = activity;
        initView();
    }

    // ========== 初始化 ==========

    private void initView() {
        mRealPlayWatermarkBtn = (ImageButton) mActivity.findViewById(IdIds.realplayWatermarkBtn);
        mRealPlayWatermarkBtn.setOnClickListener(v -> openWatermarkPopupWindow());
    }

    // ========== 水印配置 ==========

    /**
     * 获取水印配置
     */
    public EZPlayWaterMarkConfig getWaterMarkConfig() {
        return mWaterMarkConfig;
    }

    /**
     * 是否显示水印
     */
    public boolean isWaterMarkShow() {
        return mIsWaterMarkShow;
    }

    /**
     * 打开水印设置弹窗
     */
    public void openWatermarkPopupWindow() {
        // Created once; later opens reuse the edited config, so the user's changes persist between
        // popups.
        if (mWaterMarkConfig == null) {
            mWaterMarkConfig = new EZPlayWaterMarkConfig();
            // 添加初始水印
            mWaterMarkConfig.fontArray = new String[]{"水印信息：", "示例企业", "示例应用"};
            mWaterMarkConfig.fontAlignment = EZPlayWaterMarkConfig.EZWaterMarkTextAlignment.EZWaterMarkTextAlignmentCenter;
            // The text is rotated 45 degrees.
            mWaterMarkConfig.fontRotateAngle = 45;
            mWaterMarkConfig.fontColorAdapt = true;
            mWaterMarkConfig.windowAdaptMode = EZPlayWaterMarkConfig.EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeFontRowColumn;
        }
        // Uses the same height calculation as the talk popup: screen height minus title bar, play
        // area and top offset.
        int height = mActivity.mLocalInfo.getScreenHeight()
                - mActivity.mPortraitTitleBar.getHeight()
                - mActivity.mRealPlayPlayRl.getHeight();
        int navigationBarHeight = mActivity.mRealPlayRect != null ?
                mActivity.mRealPlayRect.top : mActivity.mLocalInfo.getNavigationBarHeight();
        WatermarkPopWindow watermarkPopupWindow = new WatermarkPopWindow(
                mActivity, mActivity.mRealPlayPlayRl,
                height - navigationBarHeight,
                mActivity.mSurfaceHelper.mRealPlaySv,
                mWaterMarkConfig);
        watermarkPopupWindow.setWatermarkPopupWindowListener(new WatermarkPopWindow.OnWatermarkPopupWindowListener() {
            @Override
            public void onClearWaterMarkInfo() {
                mIsWaterMarkShow = false;
                mActivity.mEZPlayer.clearWaterMarkFont();
            }

            @Override
            public void onWaterMarkInfoChanged() {
                mIsWaterMarkShow = true;
                // Passes the same shared config object the popup received, so the popup's edits
                // take effect.
                mActivity.mEZPlayer.setWaterMarkFont(mWaterMarkConfig);
            }
        });
        watermarkPopupWindow.openWatermarkPopupWindow();
    }

    /**
     * 恢复水印（如果需要）
     */
    public void restoreWatermarkIfNeeded(EZPlayer player) {
        // Nothing is applied before the first popup open, when the config is still null, or after
        // a clear.
        if (mIsWaterMarkShow && mWaterMarkConfig != null) {
            player.setWaterMarkFont(mWaterMarkConfig);
        }
    }

    /**
     * 设置水印按钮是否可用
     */
    public void setWatermarkBtnEnabled(boolean enabled) {
        mRealPlayWatermarkBtn.setEnabled(enabled);
    }
}
