/*
 * Wraps an InternalBleClientImpl, built once from the Context and BluetoothDevice passed to the
 * constructor, and forwards each call to it. The shorter writeSendCmd and writeSendCmdNoResp
 * overloads fill needEncrypt with false before delegating. Connection, MTU, auth mode, session key
 * and notify listeners are all read from or stored in that impl, so this class keeps no state of
 * its own beyond the reference.
 */
package com.dorrelix.ble.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dorrelix.ble.callback.DorreLixInternalBleConCallback;
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback;
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataNoRespCallback;
import com.dorrelix.ble.device.impl.InternalBleClientImpl;

import app.ble.feature.BleNotifyListener;

/**
 * @Description : 与内连设备进行蓝牙交互的类
 */
public class InternalBleDevice {
    /** 设备实现类对象 **/
    private InternalBleClientImpl mImpl;

    /**
     * 通过蓝牙给设备下发数据，不加密
     *
     * @param characterId 特征值
     * @param value 要下发的数据
     * @param callback 下发命令的回调
     */
    public void writeSendCmd(byte[] characterId, byte[] value,
                             DorreLixInternalBleSendDataCallback callback) {
        // Delegates to the four-argument overload with needEncrypt false, so the impl sends this
        // data unencrypted.
        writeSendCmd(characterId, value, false, callback);
    }

    /**
     * 通过蓝牙给设备下发数据（无响应），不加密
     */
    public void writeSendCmdNoResp(byte[] serviceId, byte[] characterId, byte[] header, byte[] value,
                                   DorreLixInternalBleSendDataNoRespCallback callback) {
        // Same pattern as above: needEncrypt is forced to false and the rest of the arguments pass
        // through unchanged.
        writeSendCmdNoResp(serviceId, characterId, header, value, false, callback);
    }

    /**
     * 通过蓝牙给设备下发数据（无响应）
     */
    public void writeSendCmdNoResp(byte[] serviceId, byte[] characterId, byte[] header, byte[] value, boolean needEncrypt, DorreLixInternalBleSendDataNoRespCallback callback) {
        // serviceId and header go straight to the impl; this class neither checks nor copies the
        // arrays.
        mImpl.writeSendCmdNoResp(serviceId, characterId, header, value, needEncrypt, callback);
    }

    /**
     * 通过蓝牙给设备下发数据
     */
    public void writeSendCmd(byte[] characterId, byte[] value, boolean needEncrypt, DorreLixInternalBleSendDataCallback callback) {
        mImpl.writeSendCmd(characterId, value, needEncrypt, callback);
    }

    /**
     * 通过蓝牙给设备下发数据
     */
    public void writeSendCmd(byte[] serviceId, byte[] characterId, byte[] header, byte[] value,
                             boolean needEncrypt, DorreLixInternalBleSendDataCallback callback) {
        mImpl.writeSendCmd(serviceId, characterId, header, value, needEncrypt, callback);
    }

    /**
     * 内连设备类构造函数，用于后面进行内连设备操作
     */
    public InternalBleDevice(Context context, BluetoothDevice mBluetoothDevice) {
        // The impl is created here and never replaced, so every later call on this object reaches
        // the same client and the same connection state.
        this.mImpl = new InternalBleClientImpl(context, mBluetoothDevice);
    }

    /**
     * 关闭蓝牙设备连接
     */
    public void close() {
        mImpl.close();
    }

    /**
     * 通过蓝牙连接设备
     */
    public void connect() {
        mImpl.connect();
    }

    /**
     * 获取当前认证模式
     */
    public int getAuthMode() {
        return mImpl.getAuthMode();
    }

    /**
     * Returns the MTU held by the impl; nothing is cached in this class, so the value follows
     * whatever the impl reports at call time.
     */
    public int getMtu() {
        return mImpl.getMtu();
    }

    /**
     *  获取当前蓝牙连接状态
     */
    public boolean isConnect() {
        // Forwards to isConnected on the impl; the public name differs from the delegated one.
        return mImpl.isConnected();
    }

    /**
     * 注册设备通知监听
     */
    public void registerNotifyListener(BleNotifyListener listener) {
        mImpl.registerNotifyListener(listener);
    }

    /**
     * 取消注册设备通知监听
     */
    public void removeNotifyListener(BleNotifyListener listener) {
        mImpl.removeNotifyListener(listener);
    }

    /**
     * 设置蓝牙连接状态监听器
     */
    public void setConnectCallback(DorreLixInternalBleConCallback callback) {
        // The callback is handed to the impl, which decides when connection changes are reported.
        mImpl.setConnectCallback(callback);
    }

    /**
     * 设置会话密钥
     */
    public void setSessionKey(String sessionKey) {
        mImpl.setSessionKey(sessionKey);
    }
}
