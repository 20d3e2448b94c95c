/*
 * Keeps the live view's stream information up to date: a label for how the stream is fetched, a
 * traffic rate, and a detail panel that opens and closes on tap. refreshStreamInfoMore rebuilds
 * the whole detail text whenever any input changes. The inputs are resolution and encoding from
 * the activity's video-quality helper, the decoder type from the player, the latest frame rate
 * when the global callback switch is on, and a play-delay counter. Frame rate readings expire:
 * each update reschedules a reset on the content view, so the line goes back to its default text
 * when callbacks stop. The methods change views, so they must run on the main thread.
 */
package com.videogo.ui.realplay.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.global.GlobalKit;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceDetailPublicInfo;
import com.videogo.ui.common.EZBusinessTool;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.res.ids.IdIds;
import app.res.ids.StringRes;

/**
 * 视频流信息助手类
 * 负责管理EZRealPlayActivity中的所有视频流信息逻辑
 * 包括流量显示、帧率统计、延迟统计、流类型显示等
 */
public class StreamInfoHelper {
    private static final String TAG = "StreamInfoHelper";
    /**
     * If no new frame rate arrives within 2500 ms, resetFrameRate clears the shown value.
     */
    private static final long FRAME_RATE_RESET_TIMEOUT_MS = 2500L;

    private final EZRealPlayActivity mActivity;

    // ==================== 流量相关UI组件和状态 ====================

    private TextView streamTypeTv;
    private TextView mRealPlayMoreStreamInfoTv;
    private LinearLayout mRealPlayMoreStreamInfoLL;
    private TextView mRealPlayFlowTv;
    private TextView mStreamInfoMoreContentTv;
    /**
     * Player's total byte count from the previous updateStreamFlow call; it is the baseline for
     * the next difference.
     */
    private long mStreamFlow = 0; // 视频流量记录
    private String mRealTimeFrameRateText;
    /**
     * Goes up by one per updatePlayDelay call and back to zero in resetPlayDelay; shown as the
     * last detail line.
     */
    private int mPlayDelayCount = 0; // 播放延迟次数统计
    /**
     * Kept as one instance so that removeCallbacks can cancel an earlier post; a new lambda on
     * each call would never match the posted one.
     */
    private final Runnable mFrameRateResetRunnable = this::resetFrameRate;

    // ==================== 流量相关方法 ====================

    public StreamInfoHelper(EZRealPlayActivity activity) {
        this.mActivity = activity;
        initView();
    }

    /**
     * 隐藏流信息详情
     */
    private void hideStreamInfoMore() {
        mRealPlayMoreStreamInfoLL.setVisibility(View.GONE);
        mRealPlayMoreStreamInfoTv.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        streamTypeTv = mActivity.findViewById(IdIds.stream_type_tv);
        mRealPlayMoreStreamInfoTv = mActivity.findViewById(IdIds.realplay_more_stream_info_tv);
        mRealPlayMoreStreamInfoLL = mActivity.findViewById(IdIds.realplay_more_stream_info_ll);
        mRealPlayFlowTv = (TextView) mActivity.findViewById(IdIds.realplay_flow_tv);
        // Placeholder until the first updateStreamFlow call writes a measured rate.
        mRealPlayFlowTv.setText("0k/s");
        mStreamInfoMoreContentTv = mActivity.findViewById(IdIds.stream_info_more_content_tv);
        // Runs during construction, when mVideoQualityHelper or the player may still be null;
        // refreshStreamInfoMore handles both and then shows only the frame rate and delay lines.
        refreshStreamInfoMore();

        mRealPlayMoreStreamInfoTv.setOnClickListener(v -> showStreamInfoMore());
        mRealPlayMoreStreamInfoLL.setOnClickListener(v -> hideStreamInfoMore());
    }

    /**
     * 刷新流信息详情
     */
    private void refreshStreamInfoMore() {
        // Guards calls made before initView has found the content view.
        if (mStreamInfoMoreContentTv == null) {
            return;
        }

        List<String> streamInfoList = new ArrayList<>();
        // Without device info, the resolution, encoding and decoder lines are all left out.
        EZDeviceDetailPublicInfo deviceInfo = mActivity.mVideoQualityHelper == null
                ? null
                : mActivity.mVideoQualityHelper.getDeviceDetailPublicInfo();
        if (deviceInfo != null) {
            streamInfoList.add("resolution ratio: " + deviceInfo.videoWidth + "x" + deviceInfo.videoHeight);
            streamInfoList.add("videoEncode type: " + EZBusinessTool.getVideoEncodeType(deviceInfo.videoEncodeType));
            if (mActivity.mEZPlayer != null) {
                streamInfoList.add("decode type: " + EZBusinessTool.getDecodeType(mActivity.mEZPlayer.getDecodeType()));
            }
        }

        if (GlobalKit.getInstance().enableRealTimeFrameRateCallback) {
            // Shows the default string until the first reading, and again after resetFrameRate
            // clears the text.
            streamInfoList.add(TextUtils.isEmpty(mRealTimeFrameRateText) ? mActivity.getString(StringRes.realtime_frame_rate_default) : mRealTimeFrameRateText);
        }
        streamInfoList.add(mActivity.getString(StringRes.play_delay_count_format, mPlayDelayCount));

        // Lines are joined with newlines; the list always has at least the delay line, so the text
        // is never empty.
        mStreamInfoMoreContentTv.setText(TextUtils.join("\n", streamInfoList));
    }

    /**
     * 获取流信息详情是否可见
     * @return 是否可见
     */
    public boolean isMoreInfoVisible() {
        return mRealPlayMoreStreamInfoLL.getVisibility() == View.VISIBLE;
    }

    /**
     * 播放成功时调用
     */
    public void onPlaySucceed() {
        mRealPlayMoreStreamInfoTv.setVisibility(View.VISIBLE);
        mRealPlayMoreStreamInfoLL.setVisibility(View.GONE);
        // Playback success also refreshes the stream-type label and closes the detail panel,
        // leaving only its open link.
        showStreamFetchType();
    }

    public void resetFrameRate() {
        // Cancels any pending reset, so a manual call does not fire a second one later; when the
        // runnable itself runs, there is nothing left to cancel.
        mStreamInfoMoreContentTv.removeCallbacks(mFrameRateResetRunnable);
        mRealTimeFrameRateText = null;
        refreshStreamInfoMore();
    }

    public void resetPlayDelay() {
        mPlayDelayCount = 0;
        refreshStreamInfoMore();
    }

    /**
     * 重置流量统计
     */
    public void resetStreamFlow() {
        // After this, the next updateStreamFlow treats the player's whole current total as new
        // traffic; a total of 204800 bytes would show as 200.00 k/s once.
        mStreamFlow = 0;
    }

    /**
     * 显示流类型
     */
    public void showStreamFetchType() {
        EZPlayer ezPlayer = mActivity.mEZPlayer;
        if (ezPlayer == null) {
            return;
        }
        // The fetch type is read from the player each time, so calling this again after a
        // reconnect updates the label.
        int streamType = ezPlayer.getStreamFetchType();

        LogUtil.i(TAG, "getStreamFetchType: " + streamType);
        String streamTypeShow = mActivity.getApplicationContext().getString(StringRes.stream_type_prefix)
                + EZBusinessTool.getStreamType(streamType);

        streamTypeTv.setText(streamTypeShow);
        streamTypeTv.setVisibility(View.VISIBLE);
    }

    /**
     * 显示流信息详情
     */
    public void showStreamInfoMore() {
        mRealPlayMoreStreamInfoTv.setVisibility(View.GONE);
        mRealPlayMoreStreamInfoLL.setVisibility(View.VISIBLE);
        refreshStreamInfoMore();
    }

    public void updateFrameRate(int frameRate) {
        // The formatted reading replaces the old one at once; only the most recent frame rate is
        // kept.
        mRealTimeFrameRateText = mActivity.getString(StringRes.realtime_frame_rate_format, frameRate);
        refreshStreamInfoMore();

        // Remove-then-post delays the reset: with readings at 0, 1000 and 2000 ms, it fires at
        // 4500 ms, 2500 ms after the last reading.
        mStreamInfoMoreContentTv.removeCallbacks(mFrameRateResetRunnable);
        mStreamInfoMoreContentTv.postDelayed(mFrameRateResetRunnable, FRAME_RATE_RESET_TIMEOUT_MS);
    }

    public void updatePlayDelay() {
        // Every reported delay adds one and redraws the panel; the count has no upper limit until
        // resetPlayDelay.
        mPlayDelayCount++;
        refreshStreamInfoMore();
    }

    /**
     * 更新视频流信息与速度
     */
    public void updateStreamFlow() {
        EZPlayer player = mActivity.mEZPlayer;
        if (player == null) {
            return;
        }
        long totalTraffic = player.getStreamFlow();
        // The shown value is the growth since the previous call, so it is a true per-second rate
        // only when calls come once a second.
        long increaseTraffic = totalTraffic - mStreamFlow;
        // A total lower than the baseline, such as from a new player counting from zero again,
        // shows 0 instead of a negative rate.
        if (increaseTraffic < 0) {
            increaseTraffic = 0;
        }

        // Bytes are divided by 1024 and shown with two decimals, so 51200 bytes gives "50.00 k/s
        // "; String.format without a locale uses the default locale's decimal separator.
        String flowString = String.format("%.2f k/s ", increaseTraffic / 1024f);
        mRealPlayFlowTv.setText(flowString);
        // The baseline moves to the new total even when the difference was clamped, so the next
        // call measures from here.
        mStreamFlow = totalTraffic;
    }
}
