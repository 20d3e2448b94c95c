/* Stand-in for the camera SDK's cloud record download (see EZStreamDownload): an encrypted record needs a secret key. */
package com.videogo.stream;

import android.text.TextUtils;

import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCloudRecordFile;

import java.util.Calendar;

public class EZCloudStreamDownload extends EZStreamDownload {
    private final EZCloudRecordFile mFile;

    public EZCloudStreamDownload(String filePath, EZCloudRecordFile file) {
        super(filePath);
        mFile = file;
    }

    @Override
    EZOpenSDKListener.EZStreamDownloadError check() {
        return !TextUtils.isEmpty(mFile.getEncryption()) && TextUtils.isEmpty(mSecretKey)
                ? EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE : null;
    }

    @Override
    String serial() {
        return mFile.getDeviceSerial();
    }

    @Override
    int channel() {
        return mFile.getCameraNo();
    }

    @Override
    String device() {
        return null;
    }

    @Override
    Calendar recordStart() {
        return mFile.getStartTime();
    }

    @Override
    Calendar recordStop() {
        return mFile.getStopTime();
    }
}
