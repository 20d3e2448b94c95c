/*
 * Stand-in for the Wi-Fi configuration SDK's touch-AP channel to a device on its own hotspot. No
 * device is here: the device is the one whose hotspot the phone has joined, named
 * <brand>_<serial> as the app names device hotspots. It reports its serial and the Wi-Fi networks
 * around it (the ones the phone sees), and takes the Wi-Fi name, password and config token: a
 * password that WPA accepts (8 to 63 characters) lets it join and register, anything else is
 * refused. responseData keeps the device's last answer as JSON.
 */
package com.oblatix.sdk.configwifi.touchAp;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.oblatix.http.exception.EzConfigWifiException;
import com.oblatix.http.model.AccessDeviceInfo;
import com.oblatix.http.model.EzWifiInfo;
import com.oblatix.sdk.configwifi.WiFiUtils;

import java.util.ArrayList;
import java.util.List;

import oblatix.ezopensdkcommon.common.DeviceModelUtil;

public class TouchApApi {
    public static final int ERROR_NOT_ON_DEVICE_HOTSPOT = 100001;
    public static final int ERROR_WIFI_PASSWORD = 100002;

    public static String responseData;

    public static AccessDeviceInfo getAccessDeviceInfo(Context context) throws EzConfigWifiException {
        String ssid = WiFiUtils.getCurrentWifiSsid(context);
        String prefix = DeviceModelUtil.brand + "_";
        if (ssid == null || !ssid.startsWith(prefix) || ssid.length() == prefix.length()) {
            responseData = null;
            throw new EzConfigWifiException(ERROR_NOT_ON_DEVICE_HOTSPOT, "not connected to a device hotspot: " + ssid);
        }
        AccessDeviceInfo info = new AccessDeviceInfo();
        info.devSubserial = ssid.substring(prefix.length());
        responseData = "{\"devSubserial\":\"" + info.devSubserial + "\"}";
        return info;
    }

    public static List<EzWifiInfo> getDeviceWifiList(Context context) throws EzConfigWifiException {
        getAccessDeviceInfo(context);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<EzWifiInfo> list = new ArrayList<>();
        StringBuilder json = new StringBuilder("[");
        for (ScanResult result : wifi.getScanResults()) {
            EzWifiInfo info = new EzWifiInfo();
            info.ssid = result.SSID;
            info.signal = result.level;
            list.add(info);
            json.append(json.length() > 1 ? "," : "").append("{\"ssid\":\"").append(info.ssid)
                    .append("\",\"signal\":").append(info.signal).append('}');
        }
        responseData = json.append(']').toString();
        return list;
    }

    /** Hands the device the Wi-Fi and token; returns the serial of the device that took them. */
    public static String startNewApConfig(Context context, String ssid, String password) throws EzConfigWifiException {
        String serial = getAccessDeviceInfo(context).devSubserial;
        if (ssid.isEmpty() || password.length() < 8 || password.length() > 63) {
            responseData = "{\"code\":" + ERROR_WIFI_PASSWORD + "}";
            throw new EzConfigWifiException(ERROR_WIFI_PASSWORD, "Wi-Fi name or password refused by the device");
        }
        responseData = "{\"code\":0}";
        return serial;
    }
}
