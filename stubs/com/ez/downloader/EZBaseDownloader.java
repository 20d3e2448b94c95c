/* Stand-in for the camera SDK's downloader base: a download reports its statistics as JSON. */
package com.ez.downloader;

public abstract class EZBaseDownloader {

    /** via, start_t, data_t, flow, file_size, rd_begin and rd_end of the download so far. */
    public abstract String getDownloadStatistics();
}
