/*
 * A running device record download.
 */
package com.videogo.ui.playback.download;

import com.videogo.stream.EZDeviceStreamDownload;

public class DownloadTaskRecordOfDevice extends DownLoadTaskRecordAbstract {
    /**
     * The SDK device download stream that this task wraps.
     */
    private final EZDeviceStreamDownload mDownload;

    public DownloadTaskRecordOfDevice(EZDeviceStreamDownload download) {
        mDownload = download;
    }

    /**
     * Stops the wrapped device download. The abstract type lets the page stop device and cloud
     * downloads the same way.
     */
    @Override
    public void stopDownloader() {
        mDownload.stop();
    }
}
