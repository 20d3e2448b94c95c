/* Stand-in for the camera SDK's internal device record: whether its stream is encrypted and its network type. */
package com.videogo.device;

public class DeviceInfo {
    private int isEncrypt;
    private int netType = -1;

    public int getIsEncrypt() { return isEncrypt; }

    public void setIsEncrypt(int isEncrypt) { this.isEncrypt = isEncrypt; }

    public int getNetType() { return netType; }

    public void setNetType(int netType) { this.netType = netType; }
}
