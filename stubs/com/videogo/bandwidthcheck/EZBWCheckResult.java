/*
 * Stand-in for the camera SDK's bandwidth-check result: 0 in result for a finished check, the
 * speeds in Mbit/s, loss in percent, latency in ms, the address and network it ran from.
 */
package com.videogo.bandwidthcheck;

import android.os.Parcel;
import android.os.Parcelable;

public class EZBWCheckResult implements Parcelable {
    public int result;
    public int checkType;
    public String deviceSerial;
    public int cameraNo;
    public float uploadSpeed;
    public float downloadSpeed;
    public int loss;
    public int latency;
    public String isp;
    public String exIp;
    public String checkTime;
    public String networkName;

    public EZBWCheckResult() {
    }

    protected EZBWCheckResult(Parcel in) {
        result = in.readInt();
        checkType = in.readInt();
        deviceSerial = in.readString();
        cameraNo = in.readInt();
        uploadSpeed = in.readFloat();
        downloadSpeed = in.readFloat();
        loss = in.readInt();
        latency = in.readInt();
        isp = in.readString();
        exIp = in.readString();
        checkTime = in.readString();
        networkName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeInt(checkType);
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeFloat(uploadSpeed);
        dest.writeFloat(downloadSpeed);
        dest.writeInt(loss);
        dest.writeInt(latency);
        dest.writeString(isp);
        dest.writeString(exIp);
        dest.writeString(checkTime);
        dest.writeString(networkName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZBWCheckResult> CREATOR = new Creator<EZBWCheckResult>() {
        @Override
        public EZBWCheckResult createFromParcel(Parcel in) {
            return new EZBWCheckResult(in);
        }

        @Override
        public EZBWCheckResult[] newArray(int size) {
            return new EZBWCheckResult[size];
        }
    };
}
