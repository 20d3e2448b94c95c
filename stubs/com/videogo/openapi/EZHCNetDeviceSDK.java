/*
 * Stand-in for the device SDK that finds cameras on the local network and talks to them directly
 * (the maker's native library, which cannot be had, and no camera is on this machine's network).
 * It finds the devices it was given with addDevice, logs in to one with its user name and
 * password and hands out a login id, and takes pan-tilt commands for a logged-in id's channels.
 */
package com.videogo.openapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZHCNetDeviceSDK {

    public enum PTZAction { PTZ_ACTION_START, PTZ_ACTION_STOP }

    /** A device as the local search reports it. */
    public static class LanDevice {
        public final String serial;
        public final String ip;
        public final int port;
        public final int channelCount;
        final String user;
        final String password;

        LanDevice(String serial, String ip, int port, String user, String password, int channelCount) {
            this.serial = serial;
            this.ip = ip;
            this.port = port;
            this.user = user;
            this.password = password;
            this.channelCount = channelCount;
        }
    }

    private static final EZHCNetDeviceSDK INSTANCE = new EZHCNetDeviceSDK();

    private final List<LanDevice> mDevices = new ArrayList<>();
    private final Map<Integer, LanDevice> mLogins = new HashMap<>();
    private int mNextLoginId;

    public static EZHCNetDeviceSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void addDevice(String serial, String ip, int port, String user, String password,
                                       int channelCount) {
        mDevices.add(new LanDevice(serial, ip, port, user, password, channelCount));
    }

    public synchronized List<LanDevice> searchDevices() {
        return new ArrayList<>(mDevices);
    }

    /** The login id, or -1 when no device answers at ip:port or the user or password is wrong. */
    public synchronized int loginDevice(String ip, int port, String user, String password) {
        for (LanDevice device : mDevices) {
            if (device.ip.equals(ip) && device.port == port && device.user.equals(user)
                    && device.password.equals(password)) {
                mLogins.put(mNextLoginId, device);
                return mNextLoginId++;
            }
        }
        return -1;
    }

    /** Whether userId is logged in to a device that has the channel. */
    public synchronized boolean hasChannel(int userId, int channelNo) {
        LanDevice device = mLogins.get(userId);
        return device != null && channelNo >= 1 && channelNo <= device.channelCount;
    }

    public boolean ptzControlWithUserId(int userId, int channelNo, int command, PTZAction action) {
        return hasChannel(userId, channelNo);
    }
}
