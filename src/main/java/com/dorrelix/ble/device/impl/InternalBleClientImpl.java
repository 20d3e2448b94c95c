/*
 * One BLE connection to a device. connect opens the GATT connection (20 seconds, up to three
 * tries), discovers the services, asks for a 185-byte MTU and turns on the indications the device
 * answers on; then the connect callback hears connectSuccess. Commands go through the worker, on
 * which requests hear the device's frames; after authentication the session key and the protocol
 * version (the auth mode) are set on it. Notify listeners hear every frame. close ends the
 * connection; a closed client is not reused.
 */
package com.dorrelix.ble.device.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import com.dorrelix.ble.callback.DorreLixInternalBleConCallback;
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback;
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataNoRespCallback;
import com.dorrelix.ble.params.BleParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.BleChunkWriter;
import app.ble.callback.CharacteristicCallback;
import app.ble.feature.BleNotifyListener;
import app.ble.request.ConnectRequest;
import app.ble.request.DescriptorWriteRequest;
import app.ble.request.NotifyRequest;
import app.ble.wrapper.OblatixBleWorkerWrapper;
import ble.command.BleCommand;
import ble.request.WriteNoRespCommand;
import ble.support.BleUtils;
import ble.support.SdkConstants;

public class InternalBleClientImpl {
    private OblatixBleWorkerWrapper worker;
    private final List<BleNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private DorreLixInternalBleConCallback connectCallback;
    private int authMode;

    public InternalBleClientImpl(Context context, BluetoothDevice device) {
        worker = new OblatixBleWorkerWrapper(device, context, (sequenceNumber, cmdId, success, data) ->
                new WriteNoRespCommand(worker, BleCommand.RESP_CMD_ID).write(
                        BleUtils.concat(BleUtils.hexToBytesReversed(cmdId), new byte[] {(byte) (success ? 0 : 1)}),
                        new DorreLixInternalBleSendDataNoRespCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int errorCode) {
                            }
                        }));
        worker.addListener(resp -> {
            for (BleNotifyListener listener : notifyListeners) {
                listener.onNotify(resp);
            }
        });
    }

    public OblatixBleWorkerWrapper getWorker() {
        return worker;
    }

    public void connect() {
        ConnectRequest request = new ConnectRequest(worker) {
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    onError(status);
                    return;
                }
                new NotifyRequest(worker).requestMtu(185, (mtu, mtuStatus) -> {
                    worker.setCharacteristicNotification(BleParams.Companion.getEZ_SERVER_UUID(),
                            BleParams.Companion.getEZ_CHARACTERISTICS_INDICATE(), true);
                    new DescriptorWriteRequest(worker).writeDescriptor(BleParams.Companion.getEZ_SERVER_UUID(),
                            BleParams.Companion.getEZ_CHARACTERISTICS_INDICATE(),
                            BleParams.Companion.getEZ_CHARACTERISTICS_INDICATE_DESCRIPTOR(),
                            BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, new CharacteristicCallback() {
                                @Override
                                public void onDescriptorWritten(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                                    worker.setState(2);
                                    notifyConnected();
                                }

                                @Override
                                public void onError(int errorCode) {
                                    finishWithError(errorCode);
                                }
                            });
                });
            }

            private void finishWithError(int errorCode) {
                onError(errorCode);
            }
        };
        request.setCallback(connectCallback);
        request.startConnect();
    }

    public void close() {
        worker.close();
    }

    public boolean isConnected() {
        return worker.isConnected();
    }

    public int getMtu() {
        return worker.getMtu();
    }

    public int getAuthMode() {
        return authMode;
    }

    /** The protocol version the authenticated device speaks. */
    public void setAuthMode(int authMode) {
        this.authMode = authMode;
        worker.setAuthMode(authMode);
    }

    public void setSessionKey(String sessionKey) {
        worker.setAuthSession(sessionKey);
        worker.setState(SdkConstants.STATUS_DEVICE_AUTHED);
    }

    public void setConnectCallback(DorreLixInternalBleConCallback callback) {
        connectCallback = callback;
    }

    public void registerNotifyListener(BleNotifyListener listener) {
        notifyListeners.add(listener);
    }

    public void removeNotifyListener(BleNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    /** Sends a command, named by its id (two bytes, low first), and hands over the device's answer. */
    public void writeSendCmd(byte[] characterId, byte[] value, boolean needEncrypt, DorreLixInternalBleSendDataCallback callback) {
        writeSendCmd(null, characterId, null, value, needEncrypt, callback);
    }

    public void writeSendCmd(byte[] serviceId, byte[] characterId, byte[] header, byte[] value, boolean needEncrypt,
                             DorreLixInternalBleSendDataCallback callback) {
        new BleChunkWriter(worker, command(characterId)).writeWithResponse(withHeader(header, value), callback);
    }

    public void writeSendCmdNoResp(byte[] serviceId, byte[] characterId, byte[] header, byte[] value, boolean needEncrypt,
                                   DorreLixInternalBleSendDataNoRespCallback callback) {
        new WriteNoRespCommand(worker, command(characterId)).write(withHeader(header, value), callback);
    }

    private static byte[] withHeader(byte[] header, byte[] value) {
        return header == null ? value : BleUtils.concat(header, value);
    }

    private static BleCommand command(byte[] characterId) {
        String cmdId = BleUtils.byteToHex(characterId[1]) + BleUtils.byteToHex(characterId[0]);
        for (BleCommand command : BleCommand.values()) {
            if (command.cmdId().equals(cmdId)) {
                return command;
            }
        }
        throw new IllegalArgumentException("unknown command " + cmdId);
    }
}
