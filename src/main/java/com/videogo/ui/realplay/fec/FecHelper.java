/*
 * Adds FEC correction controls to the live-view or playback screen; each factory passes in the
 * activity's player, views and small callbacks, then calls initFecView. On FEC devices only,
 * initFecView hides the fullscreen button, shows a window button, sets the default placement and
 * correction type, and builds a FecViewLayoutHelper over six surfaces. The window button opens a
 * popup whose buttons go to onFecWndClick, which updates the stored placement and correction type
 * and has the layout helper apply them. onPlaySucceed reapplies the stored pair, and onPlayStopped
 * resets the helper and closes the popup. The popup and the playback callbacks expect initFecView
 * to have already built the layout helper.
 */
package com.videogo.ui.realplay.fec;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.playback.EZPlayBackListActivity;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.widget.CheckTextButton;

import res.R;

/**
 * FEC 帮助类
 */
public class FecHelper {

    /** 上下文 */
    private final Context mContext;

    /** 设备信息 */
    private final EZDeviceInfo mDeviceInfo;

    /** 播放器实例 */
    private final EZPlayer mEZPlayer;

    /** 视频播放器视图 */
    private final View mPlayerView;

    /** 弹窗锚点视图 */
    private final View mPopupAnchorView;

    /** 获取是否正在播放的回调 */
    private final BooleanSupplier mIsPlayingSupplier;

    /** 获取弹窗高度的回调 */
    private final IntSupplier mPopupHeightSupplier;

    /** 关闭弹窗后调整屏幕方向的回调 */
    private final Runnable mSetForceOrientationZero;

    /** 关闭弹窗的回调 */
    private final PopupWindowDismisser mDismisser;

    // ======== FEC 内部状态 ========
    private EZConstants.EZFecCorrectType fecCorrectType;
    /**
     * Current placement and correction type, set by initFecView and changed by popup clicks;
     * onPlaySucceed reapplies them, so a choice carries over when playback stops and restarts.
     */
    private EZConstants.EZFecPlaceType fecPlaceType;
    /**
     * The ten correction buttons from the latest popup, fish excluded; replaced each time the
     * popup opens and passed to setFecCorrectButtonsState.
     */
    private Button[] fecCorrectTypeButtons;

    // ======== FEC 视图 ========
    private PopupWindow mFecPopupWindow;
    /**
     * Null until initFecView runs for an FEC device; isInitialized, onPlayStopped and
     * onPlaySucceed test it.
     */
    private FecViewLayoutHelper fecViewLayoutHelper;

    // ======== 回调接口 ========

    /** 获取布尔值状态的回调 */
    public interface BooleanSupplier {
        /**
         * Polled on each popup click; false makes onFecWndClick ignore the click.
         */
        boolean getAsBoolean();
    }

    /** 获取整数值的回调 */
    public interface IntSupplier {
        /**
         * Read once per popup opening to set the popup's height in pixels.
         */
        int getAsInt();
    }

    /** 关闭弹窗回调 */
    public interface PopupWindowDismisser {
        /**
         * Receives the popup to dismiss; both factories pass the activity's
         * dismissPopWindowPublic.
         */
        void dismiss(PopupWindow popupWindow);
    }

    // ======== 构造器 ========

    public FecHelper(Context context, EZDeviceInfo deviceInfo, EZPlayer ezPlayer,
                     View playerView, View popupAnchorView,
                     BooleanSupplier isPlayingSupplier,
                     IntSupplier popupHeightSupplier,
                     Runnable setForceOrientationZero,
                     PopupWindowDismisser dismisser) {
        // Only stores references; no view is looked up until initFecView.
        mContext = context;
        mDeviceInfo = deviceInfo;
        mEZPlayer = ezPlayer;
        mPlayerView = playerView;
        mPopupAnchorView = popupAnchorView;
        mIsPlayingSupplier = isPlayingSupplier;
        mPopupHeightSupplier = popupHeightSupplier;
        mSetForceOrientationZero = setForceOrientationZero;
        mDismisser = dismisser;
    }

    // ======== 两个 Activity 的工厂方法 ========

    /**
     * 从 EZRealPlayActivity 创建
     */
    public static FecHelper createFromRealPlayActivity(EZRealPlayActivity activity) {
        // Live view counts as playing when mStatus is 3.
        FecHelper helper = new FecHelper(
                activity,
                activity.mDeviceInfo,
                activity.mEZPlayer,
                activity.mSurfaceHelper.mRealPlaySv,
                activity.mRealPlayPlayRl,
                () -> activity.mStatus == 3,
                () -> {
                    // Screen height minus title bar and play area, then minus the play rect's top,
                    // or minus the navigation bar height when that rect is null. E.g. 1920 - 120 -
                    // 600 = 1200, and a rect top of 60 gives a 1140 px popup.
                    int portraitOthersHeight = activity.mLocalInfo.getScreenHeight()
                            - activity.mPortraitTitleBar.getHeight()
                            - activity.mRealPlayPlayRl.getHeight();
                    return portraitOthersHeight
                            - (activity.mRealPlayRect != null ? activity.mRealPlayRect.top : activity.mLocalInfo.getNavigationBarHeight());
                },
                () -> activity.mOrientationHelper.setForceOrientation(0),
                activity::dismissPopWindowPublic
        );

        // Live view finds its fullscreen button by id, while playback takes it from its
        // orientation helper.
        CheckTextButton fullscreenBtn = activity.findViewById(R.id.fullscreen_button);
        // initFecView runs the ratio callback only after its device check, so mRealRatio becomes
        // 1.0 only for FEC devices.
        helper.initFecView(
                activity.getWindow().getDecorView(),
                fullscreenBtn,
                R.id.realplay_fec_btn,
                () -> activity.mRealRatio = 1.0f
        );
        return helper;
    }

    /**
     * 从 EZPlayBackListActivity 创建
     */
    public static FecHelper createFromPlaybackActivity(EZPlayBackListActivity activity) {
        // Playback counts as playing when mStatus is 5; its height also subtracts the control
        // area, and its orientation callback is empty, so closing the popup leaves orientation as
        // it is.
        FecHelper helper = new FecHelper(
                activity,
                activity.mDeviceInfo,
                activity.mPlaybackPlayer,
                activity.mSurfaceHelper.getTextureView(),
                activity.controlArea,
                () -> activity.mStatus == 5,
                () -> {
                    int portraitOthersHeight = activity.localInfo.getScreenHeight()
                            - activity.mPortraitTitleBar.getHeight()
                            - activity.mPlaybackPlayRl.getHeight()
                            - activity.controlArea.getHeight();
                    return portraitOthersHeight
                            - (activity.mRemotePlayBackRect != null ? activity.mRemotePlayBackRect.top : activity.localInfo.getNavigationBarHeight());
                },
                () -> { },
                activity::dismissPopWindowPublic
        );

        // On FEC devices the cloud-video image is hidden before the controls are set up.
        if (isFecDevice(activity.mDeviceInfo)) {
            activity.mCloudVideoActiveImg.setVisibility(View.GONE);
        }

        helper.initFecView(
                activity.getWindow().getDecorView(),
                activity.mOrientationHelper.getFullscreenButton(),
                R.id.playback_fec_btn,
                () -> activity.mOrientationHelper.mRealRatio = 1.0f
        );
        return helper;
    }

    // ======== 静态方法 ========

    /**
     * 是否为 FEC 设备
     */
    public static boolean isFecDevice(EZDeviceInfo deviceInfo) {
        // Delegates to FecViewLayoutHelper, the same check initFecView uses.
        return FecViewLayoutHelper.isFecDevice(deviceInfo);
    }

    // ======== 公共方法 ========

    /**
     * FEC 按钮点击事件
     */
    private void onFecWndClick(View view) {
        // While not playing, clicks change neither stored type.
        if (!mIsPlayingSupplier.getAsBoolean()) {
            return;
        }
        int id = view.getId();

        if (id == R.id.fec_place_wall || id == R.id.fec_place_floor || id == R.id.fec_place_ceiling) {
            // The tag is parsed as an ordinal of EZFecPlaceType, so tag "2" selects values()[2]. A
            // non-numeric tag throws NumberFormatException, and an out-of-range one throws
            // ArrayIndexOutOfBoundsException. Choosing a placement only updates the correction
            // buttons; the picture changes when a correction button is clicked.
            fecPlaceType = EZConstants.EZFecPlaceType.values()[Integer.parseInt(String.valueOf(view.getTag()))];
            setFecCorrectTypeBtnsEnable(fecPlaceType);
            return;
        }
        if (id == R.id.fec_correct_fish || id == R.id.fec_correct_1v4 || id == R.id.fec_correct_1v3 || id == R.id.fec_correct_1v2
                || id == R.id.fec_correct_1c_plus_4 || id == R.id.fec_correct_1o_plus_3 || id == R.id.fec_correct_1o_plus_1
                || id == R.id.fec_correct_panor || id == R.id.fec_correct_4eptz || id == R.id.fec_correct_2ptz
                || id == R.id.fec_correct_1o_plus_1_panor) {
            // Correction tags are mapped through getFecCorrectTypeFromTag, not by ordinal, and the
            // new type is applied at once with the stored placement.
            fecCorrectType = FecViewLayoutHelper.getFecCorrectTypeFromTag(Integer.parseInt(String.valueOf(view.getTag())));
            fecViewLayoutHelper.openFecCorrect(fecCorrectType, fecPlaceType);
        }
    }

    /**
     * 设置 FEC 矫正类型按钮可用状态
     */
    private void setFecCorrectTypeBtnsEnable(EZConstants.EZFecPlaceType ezFecPlaceType) {
        // Gets the device's support value for this placement and passes it, with the stored button
        // array, to set the buttons' state.
        int iSupport = FecViewLayoutHelper.getSupportInt(ezFecPlaceType, mDeviceInfo);
        FecViewLayoutHelper.setFecCorrectButtonsState(fecCorrectTypeButtons, iSupport);
    }

    /**
     * 关闭 FEC 视图模式弹窗
     */
    public void closeFecViewModePopupWindow() {
        // Does nothing when no popup is open, so repeated calls are harmless. It clears both this
        // reference and the layout helper's, then runs the orientation callback.
        if (mFecPopupWindow != null) {
            mDismisser.dismiss(mFecPopupWindow);
            mFecPopupWindow = null;
            fecViewLayoutHelper.fecPopupWindow = null;
            mSetForceOrientationZero.run();
        }
    }

    /**
     * 获取 FEC 视图布局助手
     */
    public FecViewLayoutHelper getFecViewLayoutHelper() {
        return fecViewLayoutHelper;
    }

    /**
     * 初始化 FEC 相关视图
     *
     * @param decorView       Activity 的 decorView（getWindow().getDecorView()）
     * @param fullscreenBtn   全屏按钮（FEC 设备时隐藏）
     * @param fecWndResId     FEC 窗口按钮的 resource id
     * @param updateRatio     更新全画幅比例的回调
     */
    public void initFecView(View decorView, View fullscreenBtn, int fecWndResId, Runnable updateRatio) {
        // Non-FEC devices return here, leaving fecViewLayoutHelper null and both stored types
        // unset.
        if (!FecViewLayoutHelper.isFecDevice(mDeviceInfo)) {
            return;
        }

        fullscreenBtn.setVisibility(View.GONE);
        ImageButton wndBtn = decorView.findViewById(fecWndResId);
        wndBtn.setVisibility(View.VISIBLE);
        // The popup anchors to the view given at construction, not to the clicked button.
        wndBtn.setOnClickListener(v -> openFecViewModePopupWindow(mPopupAnchorView));

        // 初始化 FEC 类型默认值
        fecPlaceType = EZConstants.EZFecPlaceType.EZ_FEC_PLACE_CEILING;
        fecCorrectType = EZConstants.EZFecCorrectType.EZ_FEC_CORRECT_FISH;

        // 更新全画幅比例
        updateRatio.run();

        // 初始化布局助手
        RelativeLayout playPTZLayout = decorView.findViewById(R.id.play_ptz_rl);

        SurfaceView playView1 = decorView.findViewById(R.id.fec_surface_1);
        SurfaceView playView2 = decorView.findViewById(R.id.fec_surface_2);
        SurfaceView playView3 = decorView.findViewById(R.id.fec_surface_3);
        SurfaceView playView4 = decorView.findViewById(R.id.fec_surface_4);
        SurfaceView playView5 = decorView.findViewById(R.id.fec_surface_5);
        SurfaceView playView6 = decorView.findViewById(R.id.fec_surface_6);

        ViewGroup playWnd = decorView.findViewById(R.id.play_window_vg);
        // Fields are assigned directly, and the six surfaces are passed in order 1 to 6.
        fecViewLayoutHelper = new FecViewLayoutHelper(mContext);
        fecViewLayoutHelper.playerView = mPlayerView;
        fecViewLayoutHelper.playWindowVg = playWnd;
        fecViewLayoutHelper.player = mEZPlayer;
        fecViewLayoutHelper.playPtzRL = playPTZLayout;
        fecViewLayoutHelper.setSurfaceViews(new SurfaceView[]{playView1, playView2, playView3, playView4, playView5, playView6});

        // Posted to the play window's queue, so the 1:1 aspect setup runs after initFecView
        // returns rather than during it.
        playWnd.post(() -> fecViewLayoutHelper.setPlayViewAspectRadioWith1V1());
    }

    /**
     * FEC 是否已初始化
     */
    public boolean isInitialized() {
        // True only after initFecView has run for an FEC device.
        return fecViewLayoutHelper != null;
    }

    /**
     * 播放停止时回调
     */
    public void onPlayStopped() {
        // Only the layout helper is reset; this class keeps its stored types, so onPlaySucceed
        // restores the last choice.
        if (fecViewLayoutHelper != null) {
            fecViewLayoutHelper.resetFecType();
            closeFecViewModePopupWindow();
        }
    }

    /**
     * 播放成功时回调
     */
    public void onPlaySucceed() {
        if (fecViewLayoutHelper != null) {
            // Applies the stored type on every successful start, including the first one with the
            // defaults.
            fecViewLayoutHelper.openFecCorrect(fecCorrectType, fecPlaceType);
        }
    }

    /**
     * 打开 FEC 视图模式弹窗
     */
    public void openFecViewModePopupWindow(View anchorView) {
        // Closing first keeps at most one popup open, and it also runs the orientation callback.
        closeFecViewModePopupWindow();
        // Ten slots for the correction buttons other than fish; fish gets a listener but is left
        // out of the array, so the support state is not applied to it.
        Button[] fecCorrectTypeBtnArray = new Button[10];

        // With a null root the attach flag has no effect, and the inflated layout itself is
        // returned.
        ViewGroup mFecViewLayout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.palyer_fec_func_pop_layout, null, true);

        View closeBtn = mFecViewLayout.findViewById(R.id.fec_close);
        closeBtn.setOnClickListener(v -> closeFecViewModePopupWindow());

        Button fecVi1 = mFecViewLayout.findViewById(R.id.fec_place_wall);
        Button fecVi2 = mFecViewLayout.findViewById(R.id.fec_place_floor);
        Button fecVi3 = mFecViewLayout.findViewById(R.id.fec_place_ceiling);

        Button fecCorrectTypeFish = mFecViewLayout.findViewById(R.id.fec_correct_fish);
        Button fecCorrectType1v4 = mFecViewLayout.findViewById(R.id.fec_correct_1v4);
        Button fecCorrectType1v3 = mFecViewLayout.findViewById(R.id.fec_correct_1v3);
        Button fecCorrectType1v2 = mFecViewLayout.findViewById(R.id.fec_correct_1v2);
        Button fecCorrectType1cPlus4 = mFecViewLayout.findViewById(R.id.fec_correct_1c_plus_4);
        Button fecCorrectType1oPlus3 = mFecViewLayout.findViewById(R.id.fec_correct_1o_plus_3);
        Button fecCorrectType1oPlus1 = mFecViewLayout.findViewById(R.id.fec_correct_1o_plus_1);
        Button fecCorrectTypePanor = mFecViewLayout.findViewById(R.id.fec_correct_panor);
        Button fecCorrectType4eptz = mFecViewLayout.findViewById(R.id.fec_correct_4eptz);
        Button fecCorrectType2ptz = mFecViewLayout.findViewById(R.id.fec_correct_2ptz);
        Button fecCorrectType1oPlus1Panor = mFecViewLayout.findViewById(R.id.fec_correct_1o_plus_1_panor);
        fecCorrectTypeBtnArray[0] = fecCorrectType1v4;
        fecCorrectTypeBtnArray[1] = fecCorrectType1v3;
        fecCorrectTypeBtnArray[2] = fecCorrectType1v2;
        fecCorrectTypeBtnArray[3] = fecCorrectType1cPlus4;
        fecCorrectTypeBtnArray[4] = fecCorrectType1oPlus3;
        fecCorrectTypeBtnArray[5] = fecCorrectType1oPlus1;
        fecCorrectTypeBtnArray[6] = fecCorrectTypePanor;
        fecCorrectTypeBtnArray[7] = fecCorrectType4eptz;
        fecCorrectTypeBtnArray[8] = fecCorrectType2ptz;
        fecCorrectTypeBtnArray[9] = fecCorrectType1oPlus1Panor;
        // Stored so that later placement clicks can update the buttons of this popup.
        fecCorrectTypeButtons = fecCorrectTypeBtnArray;

        // One listener serves all fourteen buttons and tells them apart by view id.
        View.OnClickListener fecFuncBtnOnClickListener = this::onFecWndClick;

        fecVi1.setOnClickListener(fecFuncBtnOnClickListener);
        fecVi2.setOnClickListener(fecFuncBtnOnClickListener);
        fecVi3.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectTypeFish.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType1v4.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType1v3.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType1v2.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType1cPlus4.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType1oPlus3.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType1oPlus1.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectTypePanor.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType4eptz.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType2ptz.setOnClickListener(fecFuncBtnOnClickListener);
        fecCorrectType1oPlus1Panor.setOnClickListener(fecFuncBtnOnClickListener);

        // A placement button shows only when the device's support value for it is positive; a
        // value of 0 hides it with GONE.
        int iSupportVi1 = FecViewLayoutHelper.getSupportInt(EZConstants.EZFecPlaceType.EZ_FEC_PLACE_WALL, mDeviceInfo);
        int iSupportVi2 = FecViewLayoutHelper.getSupportInt(EZConstants.EZFecPlaceType.EZ_FEC_PLACE_FLOOR, mDeviceInfo);
        int iSupportVi3 = FecViewLayoutHelper.getSupportInt(EZConstants.EZFecPlaceType.EZ_FEC_PLACE_CEILING, mDeviceInfo);
        fecVi1.setVisibility(iSupportVi1 > 0 ? View.VISIBLE : View.GONE);
        fecVi2.setVisibility(iSupportVi2 > 0 ? View.VISIBLE : View.GONE);
        fecVi3.setVisibility(iSupportVi3 > 0 ? View.VISIBLE : View.GONE);

        // Correction buttons start out matching the stored placement, not a new choice.
        setFecCorrectTypeBtnsEnable(fecPlaceType);

        final int mPopupHeight = mPopupHeightSupplier.getAsInt();
        // Full width, with the height from the supplier computed when the popup opens.
        mFecPopupWindow = new PopupWindow(mFecViewLayout, ViewGroup.LayoutParams.MATCH_PARENT, mPopupHeight, true);
        mFecPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mFecPopupWindow.setAnimationStyle(R.style.popwin_anim_style_bottom);
        // Focus and outside touches are turned off, so touching outside does not close the popup;
        // the close button calls closeFecViewModePopupWindow.
        mFecPopupWindow.setFocusable(false);
        mFecPopupWindow.setOutsideTouchable(false);
        // Dropped below the anchor view, then updated so the changed flags take effect on the
        // shown window.
        mFecPopupWindow.showAsDropDown(anchorView);
        mFecPopupWindow.update();
        // Shared with the layout helper and cleared again in closeFecViewModePopupWindow.
        fecViewLayoutHelper.fecPopupWindow = mFecPopupWindow;
    }
}
