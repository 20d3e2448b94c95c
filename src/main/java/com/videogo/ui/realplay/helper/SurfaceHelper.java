/*
 * Connects the live view's one or two SurfaceViews to the activity's player, and keeps cover
 * images that show a still frame while playback is off. The helper registers itself as the
 * SurfaceHolder callback for each surface. Create, change and destroy events pass the holder to
 * the player (the second surface as index 1) and store it, so the getters return null while a
 * surface is destroyed. Creating a surface also starts playback when the activity's mStatus is 0.
 * The second surface and the second cover are set up only if isMultiChannelDevice is already true
 * at construction, so that flag must be set before this helper is built. This class never assigns
 * the public touch listener fields; bindTouchListeners attaches whatever they hold.
 */
package com.videogo.ui.realplay.helper;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.videogo.openapi.EZPlayer;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;

import app.res.ids.IdIds;

/**
 * Surface 助手类
 * 负责管理EZRealPlayActivity中的所有Surface相关逻辑
 * 包括Surface创建、销毁、触摸监听、封面图片捕获等
 */
public class SurfaceHelper implements SurfaceHolder.Callback {
    private static final String TAG = "SurfaceHelper";

    private final EZRealPlayActivity mActivity;

    // ==================== Surface相关UI组件和状态 ====================
    public SurfaceView mRealPlaySv; // First SurfaceView
    /**
     * Starts as the view's holder, is set again on create and change, and becomes null on destroy.
     */
    private SurfaceHolder mRealPlaySh; // First SurfaceHolder

    private SurfaceView mRealPlaySecondSv; // Second SurfaceView for multi-channel devices
    private SurfaceHolder mRealPlaySecondSh; // Second SurfaceHolder for multi-channel devices

    /**
     * mCoverImage2 stays null on single-channel devices, so each use of it is guarded by the
     * multi-channel flag.
     */
    private ImageView mCoverImage, mCoverImage2; // Cover image
    public CustomTouchListener mRealPlayTouchListener;
    public CustomTouchListener mRealPlayTouchListener2;

    // ==================== Surface Methods ====================
    public SurfaceHelper(EZRealPlayActivity activity) {
        this.mActivity = activity;
        initView();
    }

    /**
     * 绑定Surface触摸监听器
     * 对于多通道设备，同时绑定第二个Surface的触摸监听
     */
    public void bindTouchListeners() {
        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
        // The null check also covers isMultiChannelDevice turning true after construction, when no
        // second view was looked up.
        if (mActivity.isMultiChannelDevice && mRealPlaySecondSv != null) {
            mRealPlaySecondSv.setOnTouchListener(mRealPlayTouchListener2);
        }
    }

    /**
     * 捕获封面图片
     * 用于显示关闭视频后的封面图
     */
    public void captureCoverImage() {
        if (mActivity.mEZPlayer == null) {
            return;
        }
        Bitmap bmp;
        // With a watermark on a single-channel device, the rendered picture is captured at the
        // surface's current pixel size; otherwise the player's current frame is captured.
        if (mActivity.mWatermarkHelper.isWaterMarkShow() && !mActivity.isMultiChannelDevice) {
            bmp = mActivity.mEZPlayer.captureRenderPicture(mRealPlaySv.getWidth(), mRealPlaySv.getHeight());
        } else {
            bmp = mActivity.mEZPlayer.capturePicture(); //capture the screen current display
        }
        // A null bitmap from the player clears the cover instead of keeping an old frame.
        mCoverImage.setImageBitmap(bmp);

        // 如果是多通道设备，同时捕获第二通道的封面
        if (mActivity.isMultiChannelDevice) {
            // Index 1 selects the second channel, the same index used for its surface holder.
            Bitmap bmp2 = mActivity.mEZPlayer.capturePicture(1); //capture the screen current display
            mCoverImage2.setImageBitmap(bmp2);
        }
    }

    /**
     * 获取第二个SurfaceHolder（多通道设备）
     */
    public SurfaceHolder getSecondSurfaceHolder() {
        return mRealPlaySecondSh;
    }

    /**
     * 获取SurfaceHolder
     */
    public SurfaceHolder getSurfaceHolder() {
        return mRealPlaySh;
    }

    /**
     * 设置封面图的可见性
     * @param visible 为true时隐藏封面图
     */
    public void setCoverVisibility(boolean visible) {
        // The flag is inverted: true means video is showing, so the cover is hidden; false brings
        // the cover back over the video.
        mCoverImage.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (mActivity.isMultiChannelDevice) {
            mCoverImage2.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    // ==================== SurfaceHolder.Callback Implementation ====================

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder is compared by identity with each view's holder to decide which channel the
        // event belongs to.
        if (mRealPlaySv.getHolder() == holder) {
            // 第一个SurfaceView
            if (mActivity.mEZPlayer != null) {
                mActivity.mEZPlayer.setSurfaceHold(holder);
            }
            mRealPlaySh = holder;
        } else if (mRealPlaySecondSv != null && mRealPlaySecondSv.getHolder() == holder) {
            // 第二个SurfaceView（多通道设备）
            if (mActivity.mEZPlayer != null) {
                // The second surface is bound with index 1; with no player yet, only the holder is
                // stored for later use.
                mActivity.mEZPlayer.setSurfaceHold(holder, 1);
            }
            mRealPlaySecondSh = holder;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mRealPlaySv.getHolder() == holder) {
            // 第一个SurfaceView
            if (mActivity.mEZPlayer != null) {
                mActivity.mEZPlayer.setSurfaceHold(holder);
            }
            mRealPlaySh = holder;
        } else if (mRealPlaySecondSv != null && mRealPlaySecondSv.getHolder() == holder) {
            // 第二个SurfaceView（多通道设备）
            if (mActivity.mEZPlayer != null) {
                mActivity.mEZPlayer.setSurfaceHold(holder, 1);
            }
            mRealPlaySecondSh = holder;
        }

        // Playback starts here only while mStatus is 0; in any other state, surface creation just
        // rebinds the holder.
        if (mActivity.mStatus == 0) {
            mActivity.playerStartRealPlay();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player's holder is cleared while the callback is still running, because Android does
        // not allow the surface to be used after surfaceDestroyed returns.
        if (mRealPlaySv.getHolder() == holder) {
            // 第一个SurfaceView
            if (mActivity.mEZPlayer != null) {
                mActivity.mEZPlayer.setSurfaceHold(null);
            }
            mRealPlaySh = null;
        } else if (mRealPlaySecondSv != null && mRealPlaySecondSv.getHolder() == holder) {
            // 第二个SurfaceView（多通道设备）
            if (mActivity.mEZPlayer != null) {
                mActivity.mEZPlayer.setSurfaceHold(null, 1);
            }
            mRealPlaySecondSh = null;
        }
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        // 初始化第一个SurfaceView
        mRealPlaySv = (SurfaceView) mActivity.findViewById(IdIds.realplay_sv);
        mRealPlaySh = mRealPlaySv.getHolder();
        // The callback is registered at construction, before the surface exists, so the first
        // surfaceCreated event is not missed.
        mRealPlaySh.addCallback(this);

        // 初始化第二个SurfaceView（如果支持多通道）
        if (mActivity.isMultiChannelDevice) {
            mRealPlaySecondSv = (SurfaceView) mActivity.findViewById(IdIds.realplay_second_sv);
            mRealPlaySecondSh = mRealPlaySecondSv.getHolder();
            mRealPlaySecondSh.addCallback(this);
            // The second surface is made visible only for multi-channel devices.
            mRealPlaySecondSv.setVisibility(View.VISIBLE);

            CheckTextButton fullScreenBtn = mActivity.findViewById(IdIds.fullscreen_btn);
            if (null != fullScreenBtn) {
                // The fullscreen button is made INVISIBLE, which hides it but keeps its layout
                // space, whenever two channels are shown.
                fullScreenBtn.setVisibility(View.INVISIBLE);
            }
        }

        mCoverImage = (ImageView) mActivity.findViewById(IdIds.cover_image);

        // 初始化第二个封面图（如果支持多通道）
        if (mActivity.isMultiChannelDevice) {
            // The second cover is looked up under the same flag check, so its presence matches the
            // second surface.
            mCoverImage2 = (ImageView) mActivity.findViewById(IdIds.cover_image2);
        }
    }
}
