/*
 * Stand-in base of the camera SDK's record downloads. The record's stream cannot be fetched
 * here: a download writes a file of the record's length at 16 KB a second (zeros) to the path it
 * is given, on its own thread, reporting progress and the result on the main thread. A device
 * serves one download at a time.
 */
package com.videogo.stream;

import android.os.Handler;
import android.os.Looper;

import com.videogo.openapi.EZOpenSDKListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

abstract class EZStreamDownload {
    static final int BYTES_PER_SECOND = 16 * 1024;
    private static final Set<String> sBusyDevices = new HashSet<>();

    private final String mFilePath;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private EZOpenSDKListener.EZStreamDownloadCallbackEx mCallback;
    private volatile boolean mStopped;
    String mSecretKey;
    private boolean mMultiChannel;
    String mStreamToken;

    EZStreamDownload(String filePath) {
        mFilePath = filePath;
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

    abstract Calendar recordStart();

    abstract Calendar recordStop();

    public void start() {
        EZOpenSDKListener.EZStreamDownloadError error = check();
        if (error == null && device() != null && !claim(device())) {
            error = EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_MAX_CONNECTIONS;
        }
        if (error != null) {
            EZOpenSDKListener.EZStreamDownloadError reported = error;
            mMainHandler.post(() -> mCallback.onError(reported));
            return;
        }
        long size = (recordStop().getTimeInMillis() - recordStart().getTimeInMillis()) / 1000 * BYTES_PER_SECOND;
        new Thread(() -> {
            try {
                write(mFilePath, size);
                if (mMultiChannel) {
                    int dot = mFilePath.lastIndexOf('.');
                    write(mFilePath.substring(0, dot) + "_1" + mFilePath.substring(dot), size);
                }
                if (!mStopped) {
                    mMainHandler.post(() -> mCallback.onSuccess(mFilePath));
                }
            } catch (IOException e) {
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
                long reported = written;
                mMainHandler.post(() -> mCallback.onDownloadingSize(reported));
            }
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
