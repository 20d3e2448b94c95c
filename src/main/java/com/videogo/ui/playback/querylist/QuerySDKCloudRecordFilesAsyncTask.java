/*
 * Queries the SD-cloud records of a camera for the chosen day: the cloud search, shown on the
 * SD-cloud tab.
 */
package com.videogo.ui.playback.querylist;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuerySDKCloudRecordFilesAsyncTask extends QueryRecordFilesTask {

    public QuerySDKCloudRecordFilesAsyncTask(String deviceSerial, int cameraNo, QueryPlayBackListTaskCallback callback) {
        super(deviceSerial, cameraNo, callback);
    }

    public void setSearchDate(Calendar date) {
        setDate(date);
    }

    @Override
    List<CloudPartInfoFile> search(Calendar start, Calendar end) throws BaseException {
        List<CloudPartInfoFile> entries = new ArrayList<>();
        for (EZCloudRecordFile file : EzvizApplication.getOpenSDK().searchRecordFileFromCloud(mDeviceSerial, mCameraNo, start, end)) {
            entries.add(entry(file, file.getStartTime(), file.getStopTime()));
        }
        return entries;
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
