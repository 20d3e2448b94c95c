/*
 * Stand-in for the camera SDK's entry point (the maker's library, which cannot be had). It keeps
 * the app key, tokens, server URLs and stream switches that the app hands it, and answers the
 * calls the app makes from that local state: a device list needs an initialized SDK and a token.
 * The account's devices are the ones given to addDevice. Pan-tilt turns a device's camera 15
 * degrees a step (0-350 across, 0-90 up) and sends the angles to that device's players.
 * Records are computed from the queried span, up to now: the device's card holds a timed clip
 * (hh:00-hh:10) and an event clip (hh:30-hh:35) each hour, the cloud a clip (hh:00-hh:10) every
 * second hour.
 * Touch-AP set-up hands out config tokens to a logged-in account; a device (TouchApApi) that took
 * the Wi-Fi with one of them registers and is bound to the account.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Intent;

import com.oblatix.http.exception.EzConfigWifiException;
import com.oblatix.http.model.DeviceTokenInfo;
import com.oblatix.sdk.configwifi.touchAp.GetAccessDeviceInfoCallback;
import com.oblatix.sdk.configwifi.touchAp.GetDeviceWifiListCallback;
import com.oblatix.sdk.configwifi.touchAp.GetTokenCallback;
import com.oblatix.sdk.configwifi.touchAp.QueryPlatformBindStatusCallback;
import com.oblatix.sdk.configwifi.touchAp.StartNewApConfigCallback;
import com.oblatix.sdk.configwifi.touchAp.TouchApApi;
import com.videogo.bandwidthcheck.EZBWCheckManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    /** Broadcast that the login page sends when the user has logged in. */
    public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";

    static EZOpenSDK sInstance;
    static boolean sLogEnabled, sDebugStream, sP2P, sTKToken;

    protected Application mApplication;
    protected String mAppKey;
    protected String mApiServer, mAuthServer;
    protected final EZAccessToken mToken = new EZAccessToken();
    protected boolean mDirectInner = true, mVTDU = true;
    protected final List<EZDeviceInfo> mDevices = new ArrayList<>();
    protected final java.util.Map<String, String> mDeviceTokens = new java.util.HashMap<>();
    final List<EZPlayer> mPlayers = new ArrayList<>();
    private final EZBWCheckManager mBWCheckManager = new EZBWCheckManager();
    private final java.util.Set<String> mApConfigTokens = new java.util.HashSet<>();
    private final java.util.Map<String, int[]> mPtzAngles = new java.util.HashMap<>();

    public static void showSDKLog(boolean show) { sLogEnabled = show; }

    public static void setDebugStreamEnable(boolean enable) { sDebugStream = enable; }

    public static void enableP2P(boolean enable) { sP2P = enable; }

    public static void enableSDKWithTKToken(boolean enable) { sTKToken = enable; }

    public static boolean initLib(Application application, String appKey) {
        return install(new EZOpenSDK(), application, appKey);
    }

    /** Makes sdk the instance that getInstance returns, bound to the app and its key. */
    static boolean install(EZOpenSDK sdk, Application application, String appKey) {
        sdk.mApplication = application;
        sdk.mAppKey = appKey;
        sInstance = sdk;
        return appKey != null;
    }

    public static EZOpenSDK getInstance() { return sInstance; }

    public boolean isUsingGlobalSDK() { return false; }

    public EZAccessToken getEZAccessToken() { return mToken; }

    public void setAccessToken(String token) { mToken.setAccessToken(token); }

    public void setHttpToken(String token) { mToken.setHttpToken(token); }

    public void setServerUrl(String apiServer, String authServer) {
        mApiServer = apiServer;
        mAuthServer = authServer;
    }

    public void enableDirectInner(boolean enable) { mDirectInner = enable; }

    public void enableVTDU(boolean enable) { mVTDU = enable; }

    public void setDeviceToken(String serial, String token) { mDeviceTokens.put(serial, token); }

    public void setDeviceToken(String serial, int channelNo, String globalToken, String videoToken) {
        mDeviceTokens.put(serial + "/" + channelNo, globalToken + "/" + videoToken);
    }

    /** Pages through the devices of the logged-in account; fails without key or token. */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        if (mAppKey == null || mAppKey.isEmpty()) {
            throw new BaseException("appKey is empty", 10017);
        }
        if (mToken.getAccessToken() == null && mToken.getHttpToken() == null) {
            throw new BaseException("accessToken is invalid", 10002);
        }
        int from = Math.min(pageIndex * pageSize, mDevices.size());
        return new ArrayList<>(mDevices.subList(from, Math.min(from + pageSize, mDevices.size())));
    }

    /** The account's device with the serial, or null. */
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        getDeviceList(0, 0);
        return findDevice(deviceSerial);
    }

    /** Adds a device to the logged-in account, as binding one does. */
    public void addDevice(EZDeviceInfo device) {
        mDevices.add(device);
    }

    EZDeviceInfo findDevice(String deviceSerial) {
        for (EZDeviceInfo device : mDevices) {
            if (device.getDeviceSerial().equals(deviceSerial)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Runs a bandwidth check on the calling thread and reports it to the callback. The check
     * needs the credential that the tool's user enters; a blank one is refused as invalid.
     */
    public void startBWCheck(int type, String deviceSerial, int cameraNo, int seconds, String token,
                             EZBWCheckManager.EZBWCheckResultCallback callback) throws BaseException {
        if (token == null || token.trim().isEmpty()) {
            throw new BaseException("token is invalid", 400902);
        }
        mBWCheckManager.check(type, deviceSerial, cameraNo, seconds, callback);
    }

    public void stopBWCheck() {
        mBWCheckManager.stop();
    }

    public void getNewApConfigToken(GetTokenCallback callback) {
        if (mToken.getAccessToken() == null && mToken.getHttpToken() == null) {
            callback.onError(new EzConfigWifiException(10002, "accessToken is invalid"));
            return;
        }
        DeviceTokenInfo info = new DeviceTokenInfo();
        info.token = java.util.UUID.randomUUID().toString().replace("-", "");
        info.registerUrl = (mApiServer == null ? "local" : mApiServer) + "/api/device/register";
        mApConfigTokens.add(info.token);
        callback.onSuccess(info);
    }

    public void getAccessDeviceInfo(GetAccessDeviceInfoCallback callback) {
        try {
            callback.onSuccess(TouchApApi.getAccessDeviceInfo(mApplication));
        } catch (EzConfigWifiException e) {
            callback.onError(e);
        }
    }

    public void getAccessDeviceWifiList(GetDeviceWifiListCallback callback) {
        try {
            callback.onSuccess(TouchApApi.getDeviceWifiList(mApplication));
        } catch (EzConfigWifiException e) {
            callback.onError(e);
        }
    }

    /** The device takes the Wi-Fi; with a token this SDK gave out, it registers and is bound. */
    public void startNewApConfigWithToken(String token, String ssid, String password, String registerUrl,
                                          StartNewApConfigCallback callback) {
        try {
            String serial = TouchApApi.startNewApConfig(mApplication, ssid, password);
            if (mApConfigTokens.remove(token) && findDevice(serial) == null) {
                EZDeviceInfo device = new EZDeviceInfo();
                device.setDeviceSerial(serial);
                device.setDeviceName(serial);
                com.videogo.openapi.bean.EZCameraInfo camera = new com.videogo.openapi.bean.EZCameraInfo();
                camera.setDeviceSerial(serial);
                camera.setCameraNo(1);
                camera.setCameraName(serial);
                device.getCameraInfoList().add(camera);
                addDevice(device);
            }
            callback.onResponse(0, "ok");
        } catch (EzConfigWifiException e) {
            callback.onError(e);
        }
    }

    public void queryPlatformBindStatus(String deviceSerial, QueryPlatformBindStatusCallback callback) {
        callback.onSuccess(findDevice(deviceSerial) != null);
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, java.util.Calendar start,
            java.util.Calendar end, EZConstants.EZVideoRecordType type, int streamType) throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (java.util.Calendar[] span : recordSpans(deviceSerial, start, end, 1)) {
            boolean event = span[0].get(java.util.Calendar.MINUTE) == 30;
            if (type == EZConstants.EZVideoRecordType.EZ_VIDEO_RECORD_TYPE_ALL
                    || event == (type == EZConstants.EZVideoRecordType.EZ_VIDEO_RECORD_TYPE_Event)) {
                EZDeviceRecordFile file = new EZDeviceRecordFile();
                file.setStartTime(span[0]);
                file.setStopTime(span[1]);
                files.add(file);
            }
        }
        return files;
    }

    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, java.util.Calendar start,
            java.util.Calendar end) throws BaseException {
        List<EZCloudRecordFile> files = new ArrayList<>();
        for (java.util.Calendar[] span : recordSpans(deviceSerial, start, end, 2)) {
            if (span[0].get(java.util.Calendar.MINUTE) == 0) {
                EZCloudRecordFile file = new EZCloudRecordFile();
                file.setDeviceSerial(deviceSerial);
                file.setCameraNo(cameraNo);
                file.setFileId(deviceSerial + "-" + cameraNo + "-" + span[0].getTimeInMillis() / 1000);
                file.setStartTime(span[0]);
                file.setStopTime(span[1]);
                file.setFileSize((span[1].getTimeInMillis() - span[0].getTimeInMillis()) / 1000 * 16 * 1024);
                file.setEncryption(findDevice(deviceSerial).getVerifyCode() == null ? null : "AES");
                files.add(file);
            }
        }
        return files;
    }

    private static final String[] DAY_PARTS = {"凌晨", "上午", "下午", "晚上"};

    public com.videogo.aicloud.EZAICloudStorageView showAICloudStorage(android.app.Activity activity,
            android.view.ViewGroup container, String deviceSerial, int cameraNo, String secretKey) {
        com.videogo.aicloud.EZAICloudStorageView view = new com.videogo.aicloud.EZAICloudStorageView(activity, container,
                deviceSerial, cameraNo, mApiServer);
        view.reloadEncryptedCovers(secretKey);
        view.show();
        return view;
    }

    /** The last day's cloud records of the part of the day the message names (all when it names none). */
    public List<EZCloudRecordFile> searchAICloudRecords(String deviceSerial, int cameraNo, String message) throws BaseException {
        java.util.Calendar end = java.util.Calendar.getInstance();
        java.util.Calendar start = (java.util.Calendar) end.clone();
        start.add(java.util.Calendar.DAY_OF_MONTH, -1);
        List<EZCloudRecordFile> found = new ArrayList<>();
        for (EZCloudRecordFile file : searchRecordFileFromCloud(deviceSerial, cameraNo, start, end)) {
            int part = file.getStartTime().get(java.util.Calendar.HOUR_OF_DAY) / 6;
            boolean named = false;
            for (String dayPart : DAY_PARTS) {
                named |= message.contains(dayPart);
            }
            if (!named || message.contains(DAY_PARTS[part])) {
                found.add(file);
            }
        }
        return found;
    }

    public com.videogo.openapi.bean.EZAICloudSuggestedInfo getAICloudSuggestedInfo(String deviceSerial, int cameraNo)
            throws BaseException {
        com.videogo.openapi.bean.EZAICloudSuggestedInfo info = new com.videogo.openapi.bean.EZAICloudSuggestedInfo();
        com.videogo.openapi.bean.EZAICloudSuggestedInfo.ActionItem recent =
                new com.videogo.openapi.bean.EZAICloudSuggestedInfo.ActionItem("最近", "最近的录像");
        boolean[] partHasRecords = new boolean[DAY_PARTS.length];
        for (EZCloudRecordFile file : searchAICloudRecords(deviceSerial, cameraNo, "")) {
            partHasRecords[file.getStartTime().get(java.util.Calendar.HOUR_OF_DAY) / 6] = true;
        }
        for (int part = 0; part < DAY_PARTS.length; part++) {
            if (partHasRecords[part]) {
                recent.getChildren().add(new com.videogo.openapi.bean.EZAICloudSuggestedInfo.ActionItem(DAY_PARTS[part], DAY_PARTS[part] + "的录像"));
            }
        }
        info.getActionCls().add(recent);
        return info;
    }

    /** The cover of the record that starts at the time: a blank frame, as no camera sends pictures here. */
    public android.graphics.Bitmap getRecordCover(String deviceSerial, int cameraNo, long startMillis) {
        return findDevice(deviceSerial) == null ? null
                : android.graphics.Bitmap.createBitmap(160, 90, android.graphics.Bitmap.Config.RGB_565);
    }

    /** The clips of every hourStep-th hour in [start, end) that have ended by now. */
    private List<java.util.Calendar[]> recordSpans(String deviceSerial, java.util.Calendar start, java.util.Calendar end,
                                                   int hourStep) throws BaseException {
        if (getDeviceInfo(deviceSerial) == null) {
            throw new BaseException("device not found", EZPlayer.ERROR_CAMERA_NOT_FOUND);
        }
        List<java.util.Calendar[]> spans = new ArrayList<>();
        java.util.Calendar hour = (java.util.Calendar) start.clone();
        hour.set(java.util.Calendar.MINUTE, 0);
        hour.set(java.util.Calendar.SECOND, 0);
        hour.set(java.util.Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        for (; hour.before(end); hour.add(java.util.Calendar.HOUR_OF_DAY, hourStep)) {
            for (int[] minutes : new int[][]{{0, 10}, {30, 35}}) {
                java.util.Calendar from = (java.util.Calendar) hour.clone();
                from.set(java.util.Calendar.MINUTE, minutes[0]);
                java.util.Calendar to = (java.util.Calendar) hour.clone();
                to.set(java.util.Calendar.MINUTE, minutes[1]);
                if (!from.before(start) && to.getTimeInMillis() <= Math.min(now, end.getTimeInMillis())) {
                    spans.add(new java.util.Calendar[]{from, to});
                }
            }
        }
        return spans;
    }

    /** A player of a camera of the account's device. */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        EZPlayer player = new EZPlayer(deviceSerial, cameraNo);
        mPlayers.add(player);
        return player;
    }

    /** Starts or stops turning the camera; a start moves it one step in the command's direction. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        EZDeviceInfo device = getDeviceInfo(deviceSerial);
        if (device == null) {
            throw new BaseException("device not found", EZPlayer.ERROR_CAMERA_NOT_FOUND);
        }
        if (!device.isSupportPTZ()) {
            throw new BaseException("device does not support PTZ", 160000);
        }
        int[] angle = mPtzAngles.computeIfAbsent(deviceSerial + "/" + cameraNo, k -> new int[2]);
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            switch (command) {
                case EZPTZCommandLeft: angle[0] = Math.max(0, angle[0] - 15); break;
                case EZPTZCommandRight: angle[0] = Math.min(350, angle[0] + 15); break;
                case EZPTZCommandDown: angle[1] = Math.max(0, angle[1] - 15); break;
                default: angle[1] = Math.min(90, angle[1] + 15); break;
            }
        }
        EZDevicePtzAngleInfo info = new EZDevicePtzAngleInfo(0, 350, angle[0], 0, 90, angle[1]);
        for (EZPlayer player : new ArrayList<>(mPlayers)) {
            if (deviceSerial.equals(player.getDeviceSerial())) {
                player.onPtzAngle(info);
            }
        }
        return true;
    }

    /** A player of a device logged in on the local network (EZHCNetDeviceSDK). */
    public EZPlayer createPlayerWithUserId(int userId, int channelNo, int streamType) {
        return new EZPlayer(userId, channelNo);
    }

    /**
     * The real SDK shows the maker's login web page; the stand-in logs in at once and sends the
     * success broadcast that page would send.
     */
    public void openLoginPage() {
        if (mToken.getAccessToken() == null) {
            mToken.setAccessToken("at." + mAppKey);
        }
        mApplication.sendBroadcast(new Intent(OAUTH_SUCCESS_ACTION).setPackage(mApplication.getPackageName()));
    }
}
