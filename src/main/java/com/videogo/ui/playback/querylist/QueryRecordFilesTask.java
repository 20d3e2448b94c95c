/*
 * Base of the record queries: searches the chosen day (today when none is set) on a worker
 * thread and hands the list entries, or no data on an empty list or an error, to the callback
 * unless the query was aborted.
 */
package com.videogo.ui.playback.querylist;

import android.os.AsyncTask;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.Calendar;
import java.util.List;

abstract class QueryRecordFilesTask extends AsyncTask<String, Void, List<CloudPartInfoFile>> {
    protected final String mDeviceSerial;
    protected final int mCameraNo;
    protected final QueryPlayBackListTaskCallback mCallback;
    private Calendar mDate;
    private volatile boolean mAbort;

    QueryRecordFilesTask(String deviceSerial, int cameraNo, QueryPlayBackListTaskCallback callback) {
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
        mCallback = callback;
    }

    void setDate(Calendar date) {
        mDate = date;
    }

    public void setAbort(boolean abort) {
        mAbort = abort;
    }

    /** The entries of the day from start (00:00:00) to end (24:00:00). */
    abstract List<CloudPartInfoFile> search(Calendar start, Calendar end) throws BaseException;

    abstract int recordType();

    abstract void deliver(List<CloudPartInfoFile> result);

    @Override
    protected List<CloudPartInfoFile> doInBackground(String... params) {
        Calendar start = (Calendar) (mDate == null ? Calendar.getInstance() : mDate).clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        try {
            return search(start, end);
        } catch (BaseException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> result) {
        if (mAbort) {
            return;
        }
        if (result == null || result.isEmpty()) {
            mCallback.queryHasNoData(recordType());
        } else {
            deliver(result);
        }
    }

    static CloudPartInfoFile entry(Object file, Calendar start, Calendar stop) {
        CloudPartInfoFile entry = new CloudPartInfoFile();
        entry.setRecordFile(file);
        entry.setStartMillis(start.getTimeInMillis());
        entry.setEndMillis(stop.getTimeInMillis());
        return entry;
    }
}
