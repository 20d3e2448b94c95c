/*
 * Queries the SD-cloud records of a camera for the chosen day: the cloud search, shown on the
 * SD-cloud tab.
 */
package com.videogo.ui.playback.querylist;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

public class QuerySDKCloudRecordFilesAsyncTask extends QueryCloudRecordFilesAsyncTask {

    public QuerySDKCloudRecordFilesAsyncTask(String deviceSerial, int cameraNo, QueryPlayBackListTaskCallback callback) {
        super(deviceSerial, cameraNo, callback);
    }

    @Override
    int recordType() {
        return 1;
    }

    @Override
    void deliver(List<CloudPartInfoFile> result) {
        mCallback.querySuccessFromSDKCloud(result);
    }
}
