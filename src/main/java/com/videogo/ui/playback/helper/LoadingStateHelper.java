/*
 * Switches the playback area between loading, loaded, failed and finished states by setting the
 * visibility of a loading view, an error panel with text, a finished icon and a retry button. The
 * retry button's click asks the activity to retry playback.
 */
package com.videogo.ui.playback.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.videogo.ui.playback.EZPlayBackListActivity;
import com.videogo.widget.loading.LoadingView;

import app.res.ids.IdIds;

/**
 * Loading状态管理助手类
 *
 * <p>封装播放加载状态、错误信息显示、播放完成状态等UI管理逻辑
 */
public class LoadingStateHelper {
    private static final String TAG = "LoadingStateHelper";

    private final EZPlayBackListActivity mActivity;

    // region UI成员
    private LoadingView mPlaybackPlayLoading;   // 加载动画控件
    private ViewGroup errorTipsVg;                  // 错误信息容器
    private TextView errorInfoTV;                   // 错误信息文字
    private ImageView playbackFinishedIv;           // 播放完成图标
    private Button retryBtn;                        // 重试按钮
    // endregion

    public LoadingStateHelper(EZPlayBackListActivity activity) {
        // Views are looked up at once, so the helper must be built after the activity's content
        // view is set.
        mActivity = activity;
        initView();
    }

    /**
     * 初始化Loading相关UI
     */
    private void initView() {
        mPlaybackPlayLoading = mActivity.findViewById(IdIds.playback_play_loading);
        errorTipsVg = mActivity.findViewById(IdIds.error_tips_layout);
        playbackFinishedIv = mActivity.findViewById(IdIds.playback_finished_iv);
        errorInfoTV = mActivity.findViewById(IdIds.error_info_tv);
        retryBtn = mActivity.findViewById(IdIds.retry_btn);
        retryBtn.setOnClickListener(v -> mActivity.onRetryPlayback());
    }

    /**
     * 重置进度UI状态
     */
    public void resetSeekPlayUI() {
        // Shows the same views as setStartLoading: only the loading view stays visible.
        errorTipsVg.setVisibility(View.GONE);
        mPlaybackPlayLoading.setVisibility(View.VISIBLE);
        playbackFinishedIv.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }

    public void setLoadingFail(String info) {
        // Posted through runOnUiThread so it can be called from any thread. setLoadingSuccess,
        // setStartLoading and resetSeekPlayUI change views directly, so their callers must already
        // be on the UI thread.
        mActivity.runOnUiThread(() -> {
            errorTipsVg.setVisibility(View.VISIBLE);
            mPlaybackPlayLoading.setVisibility(View.GONE);
            playbackFinishedIv.setVisibility(View.GONE);
            retryBtn.setVisibility(View.VISIBLE);
            // Only the fail and finish states set this text; the other states just hide the panel,
            // leaving the old text in place.
            errorInfoTV.setText(info);
        });
    }

    public void setLoadingSuccess() {
        mPlaybackPlayLoading.setVisibility(View.GONE);
        errorTipsVg.setVisibility(View.GONE);
        playbackFinishedIv.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }

    public void setPlaybackFinish(String info) {
        mActivity.runOnUiThread(() -> {
            mPlaybackPlayLoading.setVisibility(View.GONE);
            // The finished state reuses the error panel for its message but shows the icon and
            // hides retry.
            errorTipsVg.setVisibility(View.VISIBLE);
            playbackFinishedIv.setVisibility(View.VISIBLE);
            retryBtn.setVisibility(View.GONE);
            errorInfoTV.setText(info);
        });
    }

    public void setStartLoading() {
        mPlaybackPlayLoading.setVisibility(View.VISIBLE);
        errorTipsVg.setVisibility(View.GONE);
        playbackFinishedIv.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
    }
}
