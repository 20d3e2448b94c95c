/*
 * A running record download that the playback page keeps so that it can stop it on leaving.
 */
package com.videogo.ui.playback.download;

public abstract class DownLoadTaskRecordAbstract {
    public abstract void stopDownloader();
}
