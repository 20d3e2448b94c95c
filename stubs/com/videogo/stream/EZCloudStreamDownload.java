/* Stand-in for the camera SDK's cloud record download (see EZStreamDownload): an encrypted record needs its device's verify code as key. */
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
        if (TextUtils.isEmpty(mFile.getEncryption())) {
            return null;
        }
        com.videogo.openapi.bean.EZDeviceInfo device;
        try {
            device = com.videogo.openapi.EZOpenSDK.getInstance().getDeviceInfo(mFile.getDeviceSerial());
        } catch (com.videogo.exception.BaseException e) {
            device = null;
        }
        return device == null || !device.getVerifyCode().equals(mSecretKey)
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
