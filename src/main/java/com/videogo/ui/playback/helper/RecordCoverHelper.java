/*
 * Fetches the cover picture of each card record from the SDK on a worker thread and hands each
 * one, with its position, to the listener as it arrives.
 */
package com.videogo.ui.playback.helper;

import android.graphics.Bitmap;

import com.videogo.EzvizApplication;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.ui.playback.EZPlayBackListActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordCoverHelper {

    public interface OnRecordCoverListener {
        void onRecordCover(int position, Bitmap bitmap);
    }

    private final EZPlayBackListActivity mActivity;

    public RecordCoverHelper(EZPlayBackListActivity activity) {
        mActivity = activity;
    }

    public void requestRecordCovers(List<CloudPartInfoFile> records, OnRecordCoverListener listener) {
        List<CloudPartInfoFile> snapshot = new ArrayList<>(records);
        String serial = mActivity.mCameraInfo.getDeviceSerial();
        int cameraNo = mActivity.mCameraInfo.getCameraNo();
        new Thread(() -> {
            for (int i = 0; i < snapshot.size(); i++) {
                Bitmap cover = EzvizApplication.getOpenSDK().getRecordCover(serial, cameraNo, snapshot.get(i).getStartMillis());
                if (cover != null) {
                    listener.onRecordCover(i, cover);
                }
            }
        }).start();
    }
}
