/* Stand-in for the camera SDK's list entry of a record: its span in ms, the file it shows and its cover. */
package com.videogo.openapi.bean.resp;

import android.graphics.Bitmap;

public class CloudPartInfoFile {
    private long startMillis;
    private long endMillis;
    private Object recordFile;
    private Bitmap bitmap;

    public long getStartMillis() { return startMillis; }

    public void setStartMillis(long startMillis) { this.startMillis = startMillis; }

    public long getEndMillis() { return endMillis; }

    public void setEndMillis(long endMillis) { this.endMillis = endMillis; }

    /** The EZCloudRecordFile or EZDeviceRecordFile the entry stands for. */
    public Object getRecordFile() { return recordFile; }

    public void setRecordFile(Object recordFile) { this.recordFile = recordFile; }

    public Bitmap getBitmap() { return bitmap; }

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
