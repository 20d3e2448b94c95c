/*
 * Exposes the public and package-level API of the AI cloud storage view and forwards every call to
 * an EZAICloudStorageViewImpl built in the constructor. It also provides the static isEncrypt
 * check used elsewhere in this package.
 */
package com.videogo.aicloud;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.videogo.openapi.bean.EZCloudRecordFile;

/**
 * AI云存储视图
 */
public class EZAICloudStorageView {

    public interface OnAICloudStorageCallback {
        void onAICloudStorageViewNeedVerifyCode();

        void onAICloudRecordFileClick(EZCloudRecordFile file);
    }

    /**
     * Created once in the constructor and used for every delegated call.
     */
    private final EZAICloudStorageViewImpl mImpl;

    /**
     * 构造 AI 云存储视图
     */
    public EZAICloudStorageView(Activity activity, ViewGroup container,
            String localIndex, int channelNo, String baseUrl) {
        // Passes this wrapper to the implementation along with the activity, container, device
        // index, channel and base URL.
        mImpl = new EZAICloudStorageViewImpl(activity, container,
                localIndex, channelNo, this, baseUrl);
    }

    /**
     * 判断录像是否加密
     */
    public static boolean isEncrypt(EZCloudRecordFile file) {
        // A null file counts as unencrypted. Otherwise, any non-empty encryption string marks the
        // file as encrypted.
        if (file == null) {
            return false;
        }
        return !TextUtils.isEmpty(file.getEncryption());
    }

    // ========== 公开 API 方法（委托给 Impl） ==========

    public void setCallback(OnAICloudStorageCallback callback) {
        mImpl.setCallback(callback);
    }

    public void show() {
        mImpl.show();
    }

    public void hide() {
        mImpl.hide();
    }

    public void resume() {
        mImpl.resume();
    }

    public boolean isShowing() {
        return mImpl.isShowing();
    }

    public void releaseView() {
        mImpl.releaseView();
    }

    public void updatePlaybackState(boolean isPlaying) {
        mImpl.updatePlaybackState(isPlaying);
    }

    public void reloadEncryptedCovers(String verifyCode) {
        mImpl.reloadEncryptedCovers(verifyCode);
    }

    public boolean hasEncryptedCoversNotLoaded() {
        return mImpl.hasEncryptedCoversNotLoaded();
    }

    public EZCloudRecordFile getCurrentPlayingRecordFile() {
        return mImpl.getCurrentPlayingRecordFile();
    }

    // ========== 包级可见 API（委托给 Impl） ==========

    void onRecordClick(EZCloudRecordFile file) {
        // These package-private methods let helper classes in this package forward clicks, redraw
        // requests and verify-code requests to the implementation.
        mImpl.onRecordClick(file);
    }

    void invalidateChatListView() {
        mImpl.invalidateChatListView();
    }

    void notifyNeedVerifyCode() {
        mImpl.notifyNeedVerifyCode();
    }
}
