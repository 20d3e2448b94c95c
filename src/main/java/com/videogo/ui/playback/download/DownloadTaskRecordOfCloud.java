/*
 * A running cloud record download.
 */
package com.videogo.ui.playback.download;

import com.videogo.stream.EZCloudStreamDownload;

public class DownloadTaskRecordOfCloud extends DownLoadTaskRecordAbstract {
    /**
     * The SDK cloud download stream that this task wraps.
     */
    private final EZCloudStreamDownload mDownload;

    public DownloadTaskRecordOfCloud(EZCloudStreamDownload download) {
        mDownload = download;
    }

    /**
     * Stops the wrapped cloud download. The abstract type lets the page stop cloud and device
     * downloads the same way.
     */
    @Override
    public void stopDownloader() {
        mDownload.stop();
    }
}
