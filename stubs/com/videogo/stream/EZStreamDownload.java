/*
 * Stand-in base of the camera SDK's record downloads. The record's stream cannot be fetched
 * here: a download writes a file of the record's length at 16 KB a second (zeros) to the path it
 * is given, on its own thread, reporting progress and the result on the main thread. A device
 * serves one download at a time. Each download's statistics go to the client log
 * (EZDownloadStatisticsHelper), as the SDK's downloaders do.
 */
package com.videogo.stream;

import android.os.Handler;
import android.os.Looper;

import com.ez.downloader.EZBaseDownloader;
import com.videogo.exception.BaseException;
import com.videogo.ezdclog.EZDownloadStatisticsHelper;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.DateTimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

abstract class EZStreamDownload extends EZBaseDownloader {
    static final int BYTES_PER_SECOND = 16 * 1024;
    private static final Set<String> sBusyDevices = new HashSet<>();

    private final String mFilePath;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private EZOpenSDKListener.EZStreamDownloadCallbackEx mCallback;
    private volatile boolean mStopped;
    String mSecretKey;
    private boolean mMultiChannel;
    String mStreamToken;
    private EZDownloadStatisticsHelper mStatistics;
    private volatile long mStartTime, mDataTime, mFlow;
    /** The record's device and camera, and its span. */
    final String mDeviceSerial;
    private final int mChannel;
    private final Calendar mRecordStart, mRecordStop;

    EZStreamDownload(String filePath, String deviceSerial, int channel, Calendar recordStart, Calendar recordStop) {
        mFilePath = filePath;
        mDeviceSerial = deviceSerial;
        mChannel = channel;
        mRecordStart = recordStart;
        mRecordStop = recordStop;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallbackEx callback) {
        mCallback = callback;
    }

    public void setSecretKey(String secretKey) {
        mSecretKey = secretKey;
    }

    public void setMultiChannelDevice(boolean multiChannel) {
        mMultiChannel = multiChannel;
    }

    /** The error that keeps this download from starting, or null. */
    abstract EZOpenSDKListener.EZStreamDownloadError check();

    /** The device whose connection the download holds, or null. */
    abstract String device();

    /** The record's device on the logged-in account, or null. */
    EZDeviceInfo accountDevice() {
        try {
            return EZOpenSDK.getInstance().getDeviceInfo(mDeviceSerial);
        } catch (BaseException e) {
            return null;
        }
    }

    public void start() {
        mStatistics = new EZDownloadStatisticsHelper(mDeviceSerial, mChannel, null, 0);
        mStatistics.recordStart();
        mStartTime = System.currentTimeMillis();
        EZOpenSDKListener.EZStreamDownloadError error = check();
        if (error == null && device() != null && !claim(device())) {
            error = EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_MAX_CONNECTIONS;
        }
        if (error != null) {
            EZOpenSDKListener.EZStreamDownloadError reported = error;
            endStatistics(reported.ordinal() + 1);
            mMainHandler.post(() -> mCallback.onError(reported));
            return;
        }
        // The file's size comes from the record's span rather than from any stream, as it would in
        // the SDK. Whole seconds only, so a 90.5 s record gives 90000 / 1000 × 16384 = 1,474,560
        // bytes. A record under one second gives an empty file, which still reports success but
        // never reports progress.
        long size = (mRecordStop.getTimeInMillis() - mRecordStart.getTimeInMillis()) / 1000 * BYTES_PER_SECOND;
        new Thread(() -> {
            try {
                write(mFilePath, size);
                if (mMultiChannel) {
                    int dot = mFilePath.lastIndexOf('.');
                    write(mFilePath.substring(0, dot) + "_1" + mFilePath.substring(dot), size);
                }
                endStatistics(mStopped ? EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_STOP.ordinal() + 1 : 0);
                if (!mStopped) {
                    mMainHandler.post(() -> mCallback.onSuccess(mFilePath));
                }
            } catch (IOException e) {
                endStatistics(EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_START.ordinal() + 1);
                mMainHandler.post(() -> mCallback.onError(EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_START));
            } finally {
                release();
            }
        }).start();
    }

    private void write(String path, long size) throws IOException {
        byte[] chunk = new byte[BYTES_PER_SECOND];
        try (FileOutputStream out = new FileOutputStream(path)) {
            for (long written = 0; written < size && !mStopped; ) {
                int n = (int) Math.min(chunk.length, size - written);
                out.write(chunk, 0, n);
                written += n;
                if (mDataTime == 0) {
                    mDataTime = System.currentTimeMillis();
                }
                mFlow += n;
                long reported = written;
                mMainHandler.post(() -> mCallback.onDownloadingSize(reported));
            }
        }
    }

    private void endStatistics(int errorCode) {
        mStatistics.recordStreamEnd(errorCode, this, errorCode == 0 ? mFilePath : null);
        mStatistics.submit();
    }

    @Override
    public String getDownloadStatistics() {
        try {
            return new JSONObject().put("via", 2).put("start_t", mStartTime).put("data_t", mDataTime)
                    .put("flow", mFlow).put("file_size", mFlow)
                    .put("rd_begin", DateTimeUtil.formatTimeToString(mRecordStart.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"))
                    .put("rd_end", DateTimeUtil.formatTimeToString(mRecordStop.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"))
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void stop() {
        mStopped = true;
        release();
    }

    private static synchronized boolean claim(String device) {
        return sBusyDevices.add(device);
    }

    private void release() {
        if (device() != null) {
            synchronized (EZStreamDownload.class) {
                sBusyDevices.remove(device());
            }
        }
    }
}
