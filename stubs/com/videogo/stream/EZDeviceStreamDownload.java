/* Stand-in for the camera SDK's device record download (see EZStreamDownload): the device must be the account's. */
package com.videogo.stream;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public class EZDeviceStreamDownload extends EZStreamDownload {
    private final String mDeviceSerial;
    private final int mCameraNo;
    private final EZDeviceRecordFile mFile;

    public EZDeviceStreamDownload(String filePath, String deviceSerial, int cameraNo, EZDeviceRecordFile file) {
        super(filePath);
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
        mFile = file;
    }

    public void setStreamToken(String token) {
        mStreamToken = token;
    }

    @Override
    EZOpenSDKListener.EZStreamDownloadError check() {
        try {
            return EZOpenSDK.getInstance().getDeviceInfo(mDeviceSerial) == null
                    ? EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_START : null;
        } catch (com.videogo.exception.BaseException e) {
            return EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_START;
        }
    }

    @Override
    String serial() {
        return mDeviceSerial;
    }

    @Override
    int channel() {
        return mCameraNo;
    }

    @Override
    String device() {
        return mDeviceSerial;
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
