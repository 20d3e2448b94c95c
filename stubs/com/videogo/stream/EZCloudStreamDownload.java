/* Stand-in for the camera SDK's cloud record download (see EZStreamDownload): an encrypted record needs its device's verify code as key. */
package com.videogo.stream;

import android.text.TextUtils;

import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZCloudStreamDownload extends EZStreamDownload {
    private final EZCloudRecordFile mFile;

    public EZCloudStreamDownload(String filePath, EZCloudRecordFile file) {
        super(filePath, file.getDeviceSerial(), file.getCameraNo(), file.getStartTime(), file.getStopTime());
        mFile = file;
    }

    @Override
    EZOpenSDKListener.EZStreamDownloadError check() {
        if (TextUtils.isEmpty(mFile.getEncryption())) {
            return null;
        }
        EZDeviceInfo device = accountDevice();
        return device == null || !device.getVerifyCode().equals(mSecretKey)
                ? EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE : null;
    }

    @Override
    String device() {
        return null;
    }
}
