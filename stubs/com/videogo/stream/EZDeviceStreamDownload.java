/* Stand-in for the camera SDK's device record download (see EZStreamDownload): the device must be the account's. */
package com.videogo.stream;

import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceRecordFile;

public class EZDeviceStreamDownload extends EZStreamDownload {

    public EZDeviceStreamDownload(String filePath, String deviceSerial, int cameraNo, EZDeviceRecordFile file) {
        super(filePath, deviceSerial, cameraNo, file.getStartTime(), file.getStopTime());
    }

    public void setStreamToken(String token) {
        mStreamToken = token;
    }

    @Override
    EZOpenSDKListener.EZStreamDownloadError check() {
        return accountDevice() == null ? EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_START : null;
    }

    @Override
    String device() {
        return mDeviceSerial;
    }
}
