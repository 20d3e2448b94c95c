/*
 * Queries the records on a camera's storage card for the chosen day, of the chosen record type
 * and stream type.
 */
package com.videogo.ui.playback.querylist;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Searches one camera's storage card over the day the base task works out, filtered by the record
 * type and stream type fixed at construction. Each found file becomes a list entry with its start
 * and stop times, and a non-empty list goes to the callback's device method; an empty or failed
 * search reaches queryHasNoData with type 2.
 */
public class QueryDeviceRecordFilesAsyncTask extends QueryRecordFilesTask {
    private final EZConstants.EZVideoRecordType mRecordType;
    private final int mStreamType;

    public QueryDeviceRecordFilesAsyncTask(String deviceSerial, int cameraNo, EZConstants.EZVideoRecordType recordType,
                                           int streamType, QueryPlayBackListTaskCallback callback) {
        super(deviceSerial, cameraNo, callback);
        mRecordType = recordType;
        mStreamType = streamType;
    }

    /**
     * Like the cloud query, the date must be set before the task runs, because the base reads it
     * at the start of the search; unset means today.
     */
    public void setQueryDate(Calendar date) {
        setDate(date);
    }

    @Override
    List<CloudPartInfoFile> search(Calendar start, Calendar end) throws BaseException {
        List<CloudPartInfoFile> entries = new ArrayList<>();
        // Both filters go to the SDK exactly as given at construction, so one task instance always
        // searches the same record and stream type.
        for (EZDeviceRecordFile file : EzvizApplication.getOpenSDK().searchRecordFileFromDevice(mDeviceSerial, mCameraNo,
                start, end, mRecordType, mStreamType)) {
            entries.add(entry(file, file.getStartTime(), file.getStopTime()));
        }
        return entries;
    }

    @Override
    int recordType() {
        // 2 marks storage card records among the callback's record types.
        return 2;
    }

    @Override
    void deliver(List<CloudPartInfoFile> result) {
        mCallback.querySuccessFromDevice(result);
    }
}
