/*
 * Capture and record buttons of the live view. A capture saves the player's current frame as a
 * JPEG under the app's files/capture; a record writes the stream to files/record until pressed
 * again, with its running time shown over the video.
 */
package com.videogo.ui.realplay.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.res.ids.IdIds;
import app.res.ids.StringRes;

/**
 * Wires the live view's capture and record buttons to the activity's player. A capture grabs the
 * current frame and writes it as a quality-90 JPEG, named by the current millis, under the app's
 * external files capture folder. A record writes the stream to an mp4 in the record folder and
 * stops on the next press or when the play stops, while a label shows its running time as minutes
 * and seconds.
 */
public class CaptureRecordHelper {
    private final EZRealPlayActivity mActivity;
    private final ImageButton mCaptureBtn, mRecordBtn;
    private final TextView mRecordTv;
    private volatile boolean mIsRecording;
    /** Counted by the update timer's thread, shown on the main thread. */
    private volatile int mRecordSecond;
    private File mRecordFile;

    public CaptureRecordHelper(EZRealPlayActivity activity) {
        mActivity = activity;
        mCaptureBtn = activity.findViewById(IdIds.realplay_capture_btn);
        mRecordBtn = activity.findViewById(IdIds.realplay_record_btn);
        mRecordTv = activity.findViewById(IdIds.realplay_record_tv);
        mCaptureBtn.setOnClickListener(v -> capture());
        mRecordBtn.setOnClickListener(v -> {
            if (mIsRecording) {
                stopRecord();
            } else {
                startRecord();
            }
        });
    }

    private File newFile(String dir, String suffix) {
        // getExternalFilesDir creates the named folder when it does not exist yet.
        return new File(mActivity.getExternalFilesDir(dir), System.currentTimeMillis() + suffix);
    }

    private void capture() {
        // No player and no frame both end in the same failure toast.
        Bitmap bmp = mActivity.mEZPlayer == null ? null : mActivity.mEZPlayer.capturePicture();
        if (bmp == null) {
            Utils.showToast(mActivity, StringRes.realplay_capture_fail);
            return;
        }
        File file = newFile("capture", ".jpg");
        // try-with-resources closes the stream after the write, also when an IOException is
        // thrown.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Utils.showToast(mActivity, StringRes.realplay_saved, file.getPath());
        } catch (IOException e) {
            Utils.showToast(mActivity, StringRes.realplay_capture_fail);
        }
    }

    private void startRecord() {
        // On a refused start mIsRecording stays false and the label stays hidden, so the next
        // press tries to start again.
        mRecordFile = newFile("record", ".mp4");
        if (mActivity.mEZPlayer == null || !mActivity.mEZPlayer.startLocalRecordWithFile(mRecordFile.getPath())) {
            Utils.showToast(mActivity, StringRes.realplay_record_fail);
            return;
        }
        // The counter is reset and printed at once, so the label shows 00:00 when it appears.
        mIsRecording = true;
        mRecordSecond = 0;
        updateRecordTime();
        mRecordTv.setVisibility(View.VISIBLE);
    }

    /** Ends a running record, as the button or a stopped play does. */
    public void stopRecord() {
        // Returns at once when not recording, which lets playerStopRealPlay call it on every stop.
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        if (mActivity.mEZPlayer != null) {
            mActivity.mEZPlayer.stopLocalRecord();
        }
        mRecordTv.setVisibility(View.GONE);
        // mRecordFile is set whenever mIsRecording is true, since only a successful startRecord
        // sets the flag.
        Utils.showToast(mActivity, StringRes.realplay_saved, mRecordFile.getPath());
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void incrementRecordSecond() {
        mRecordSecond++;
    }

    public void updateRecordTime() {
        // Minutes and seconds from the counter: 125 gives 02:05, and past 99 minutes the field
        // widens, e.g. 6000 gives 100:00.
        mRecordTv.setText(String.format("%02d:%02d", mRecordSecond / 60, mRecordSecond % 60));
    }

    /**
     * setRealPlayResult calls this, so both buttons are enabled only after a play succeeds.
     */
    public void setButtonsEnabled(boolean enabled) {
        mCaptureBtn.setEnabled(enabled);
        mRecordBtn.setEnabled(enabled);
    }
}
