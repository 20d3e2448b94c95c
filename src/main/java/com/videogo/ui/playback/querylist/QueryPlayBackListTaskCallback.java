/*
 * Results of a record query, on the main thread; record types: 0 cloud, 1 SD cloud, 2 device.
 */
package com.videogo.ui.playback.querylist;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

public interface QueryPlayBackListTaskCallback {
    void queryHasNoData(int recordType);

    void querySuccessFromCloud(List<CloudPartInfoFile> result);

    void querySuccessFromDevice(List<CloudPartInfoFile> result);

    void querySuccessFromSDKCloud(List<CloudPartInfoFile> result);
}
