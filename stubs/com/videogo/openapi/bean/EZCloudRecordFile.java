/* Stand-in for the camera SDK's bean of a cloud record: its camera, id, time span, size and encryption. */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZCloudRecordFile {
    private String deviceSerial;
    private int cameraNo;
    private String fileId;
    private Calendar startTime;
    private Calendar stopTime;
    private long fileSize;
    private String encryption;
    private String coverPic;

    public String getDeviceSerial() { return deviceSerial; }

    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }

    public int getCameraNo() { return cameraNo; }

    public void setCameraNo(int cameraNo) { this.cameraNo = cameraNo; }

    public String getFileId() { return fileId; }

    public void setFileId(String fileId) { this.fileId = fileId; }

    public Calendar getStartTime() { return startTime; }

    public void setStartTime(Calendar startTime) { this.startTime = startTime; }

    public Calendar getStopTime() { return stopTime; }

    public void setStopTime(Calendar stopTime) { this.stopTime = stopTime; }

    public long getFileSize() { return fileSize; }

    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    /** Address of the cover picture; the stand-in cloud keeps none. */
    public String getCoverPic() { return coverPic; }

    public String getEncryption() { return encryption; }

    public void setEncryption(String encryption) { this.encryption = encryption; }
}
