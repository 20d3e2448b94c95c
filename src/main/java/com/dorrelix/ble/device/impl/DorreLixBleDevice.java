/*
 * A BLE device being added. By serial alone it only answers whether the platform has it bound to
 * the account (1) or not (0). With its Bluetooth device it is set up over BLE: init runs the
 * set-up chain (connect, authenticate through the platform, read abilities, hand over the profile,
 * mark it bound); then configWifi hands it the Wi-Fi network to join, and close disconnects it.
 * Device calls answer with the command's own reply (700023 for any other).
 */
package com.dorrelix.ble.device.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dorrelix.ble.callback.DorreLixBleConnectCallback;
import com.dorrelix.ble.callback.DorreLixBleTranFileResultCallback;
import com.dorrelix.ble.callback.DorreLixInternalBleAuthComplete;
import com.dorrelix.ble.callback.DorreLixInternalBleConCallback;
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback;
import com.dorrelix.ble.callback.DorreLixInternalBleTranFileComplete;
import com.dorrelix.ble.http.api.DorreLixBleApi;
import com.dorrelix.ble.http.core.callback.Callback;
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback;
import com.dorrelix.ble.http.core.callback.IResultCallback;
import com.dorrelix.ble.http.core.model.DataWrapper;
import com.dorrelix.ble.model.DorreLixBleAuthResp;
import com.dorrelix.ble.model.DorreLixBleDeviceAbility;
import com.dorrelix.ble.model.DorreLixBleDeviceInfo;
import com.dorrelix.ble.model.DorreLixBleResp;
import com.dorrelix.ble.model.DorreLixStreamLineOtap;
import com.dorrelix.ble.model.EZIoTADUnit;
import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleChunkWriter;
import app.ble.transfer.BleFileTranRequestImpl;
import ble.auth.BleAuthService;
import ble.command.BleCommand;
import ble.init.BleInitChain;
import ble.support.BleUtils;
import otap.OtapProfile;

public class DorreLixBleDevice {
    private final String mDeviceSerial;
    private InternalBleClientImpl mClient;
    private String mMac;
    private DorreLixBleDeviceInfo mLocalDeviceInfo;

    public DorreLixBleDevice(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    public DorreLixBleDevice(Context context, BluetoothDevice device, String deviceSerial) {
        this(deviceSerial);
        mMac = device.getAddress();
        mClient = new InternalBleClientImpl(context, device);
    }

    public void isRemoteBound(IEZIoTResultCallback<Integer> callback) {
        try {
            callback.onSuccess(EzvizApplication.getOpenSDK().getDeviceInfo(mDeviceSerial) == null ? 0 : 1);
        } catch (BaseException e) {
            callback.onError(e.getErrorInfo().errorCode, e.getErrorInfo().description);
        }
    }

    /** What the device reported when it authenticated, or null before that. */
    public DorreLixBleDeviceInfo getLocalDeviceInfo() {
        return mLocalDeviceInfo;
    }

    public void init(IEZIoTResultCallback<DorreLixBleAuthResp> callback) {
        new BleInitChain(this, callback).start();
    }

    public void connect(DorreLixBleConnectCallback callback) {
        mClient.setConnectCallback(new DorreLixInternalBleConCallback() {
            @Override
            public void connectSuccess(int retryCount) {
                callback.connectSuccess();
            }

            @Override
            public void connectFailed(int errorCode, String errorInfo) {
                callback.connectFailed(errorCode, errorInfo);
            }

            @Override
            public void onConnectionStateChange(int newState) {
                callback.onConnectionStateChange(newState);
            }
        });
        mClient.connect();
    }

    public void close() {
        mClient.close();
    }

    public void startAuthWithGrade(IEZIoTResultCallback<DorreLixBleAuthResp> callback) {
        BleAuthService.Factory.create(mClient.getWorker()).startAuth(mDeviceSerial, mMac, new DorreLixInternalBleAuthComplete() {
            @Override
            public void onSuccess(DorreLixBleAuthResp resp) {
                mLocalDeviceInfo = resp.deviceInfo;
                mClient.setSessionKey(resp.sessionKey);
                mClient.setAuthMode(resp.deviceInfo.authGrade);
                callback.onSuccess(resp);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                callback.onError(errorCode, errorInfo);
            }
        });
    }

    /** Unit 01 of the reply: 1 when the device takes a profile. */
    public void getDeviceAbility(IEZIoTResultCallback<DorreLixBleDeviceAbility> callback) {
        send(BleCommand.DEVICE_ABILITY, null, callback, units -> {
            DorreLixBleDeviceAbility ability = new DorreLixBleDeviceAbility();
            for (EZIoTADUnit unit : units) {
                if ("01".equals(unit.type)) {
                    ability.setSupportProfile(BleUtils.bytesToLittleEndianInt(unit.values) == 1);
                }
            }
            return ability;
        });
    }

    public void setDeviceBindStatus(boolean bind, IResultCallback callback) {
        sendWithStatus(BleCommand.BIND_STATUS, BleUtils.packUnit((byte) 1, new byte[] {(byte) (bind ? 1 : 0)}), () -> {
            mLocalDeviceInfo.isBind = bind;
            callback.onSuccess();
        }, callback);
    }

    /** Hands the device the network to join: unit 01 the SSID, unit 02 the password. */
    public void configWifi(String ssid, String password, IResultCallback callback) {
        sendWithStatus(BleCommand.WIFI_CONFIG, BleUtils.concat(BleUtils.packUnitFromString((byte) 1, ssid),
                BleUtils.packUnitFromString((byte) 2, password)), callback::onSuccess, callback);
    }

    /** The profile of the device's product, from the platform. */
    public void getStreamLineOtap(IEZIoTResultCallback<DorreLixStreamLineOtap> callback) {
        DorreLixBleApi.getProfile(mLocalDeviceInfo.pid, new Callback<DataWrapper>() {
            @Override
            public void onSuccess(DataWrapper wrapper) {
                JSONObject data = (JSONObject) wrapper.data;
                DorreLixStreamLineOtap otap = new DorreLixStreamLineOtap();
                otap.setProductId(data.optString("productId"));
                otap.setVersion(data.optString("version"));
                otap.setMd5(data.optString("md5"));
                otap.setProfile(new OtapProfile(String.valueOf(data.optJSONObject("profile"))));
                callback.onSuccess(otap);
            }

            @Override
            public void onFail(DataWrapper wrapper) {
                callback.onError(wrapper.meta.code, wrapper.meta.message);
            }
        });
    }

    public void startTranFile(String source, DorreLixBleTranFileResultCallback callback) {
        BleFileTranRequestImpl.Companion.create(mClient.getWorker()).transferFile(source, new DorreLixInternalBleTranFileComplete() {
            @Override
            public void onSuccess(boolean finished) {
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, int errorCodeSub, String errorMsg) {
                callback.onError(errorCode, errorCodeSub, errorMsg);
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        });
    }

    private interface UnitsParser<T> {
        T parse(List<EZIoTADUnit> units);
    }

    private <T> void send(BleCommand command, byte[] payload, IEZIoTResultCallback<T> callback, UnitsParser<T> parser) {
        new BleChunkWriter(mClient.getWorker(), command).writeWithResponse(payload, new DorreLixInternalBleSendDataCallback() {
            @Override
            public void onSuccess(DorreLixBleResp response) {
                if (!command.cmdId().equals(response.cmdId)) {
                    callback.onError(700023);
                    return;
                }
                List<EZIoTADUnit> units = new ArrayList<>();
                BleUtils.parseUnits(units, 0, response.rawPayload);
                callback.onSuccess(parser.parse(units));
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /** A command whose reply is one status byte: 0 is done, any other fails with 700020. */
    private void sendWithStatus(BleCommand command, byte[] payload, Runnable onDone, IResultCallback callback) {
        new BleChunkWriter(mClient.getWorker(), command).writeWithResponse(payload, new DorreLixInternalBleSendDataCallback() {
            @Override
            public void onSuccess(DorreLixBleResp response) {
                if (!command.cmdId().equals(response.cmdId)) {
                    callback.onError(700023);
                } else if (response.rawPayload.length != 1 || response.rawPayload[0] != 0) {
                    callback.onError(700020);
                } else {
                    onDone.run();
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
    }
}
