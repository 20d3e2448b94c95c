/*
 * Pairs the phone with the Bluetooth device at one MAC address and reports the outcome through a
 * single DorreLixBleBondCallback. The constructor registers a broadcast receiver for bond-state,
 * ACL-disconnect and pairing-request broadcasts, so destroy must be called to unregister it.
 * createBound checks the phone's bonded list and, if the device is already bonded, asks it whether
 * it is bound before reporting isBounded or removing the phone's bond to pair anew. startBound
 * calls createBond and starts a CheckBondStateThread that polls the bonded list once a second for
 * up to 30 seconds. The receiver cancels that poll when the system reports bonding or a PIN is
 * applied, and the callback field is set to null after boundSuccess or boundFail, so later events
 * reach no caller.
 */
package com.dorrelix.ble.device.impl.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrelix.ble.callback.DorreLixBleBondCallback;
import com.dorrelix.ble.device.impl.DorreLixBleDevice;
import com.dorrelix.ble.http.core.callback.IEZIoTResultCallback;

import java.lang.reflect.Method;
import java.util.Set;

import ble.support.BleLogger;

/**
 * @Description : 蓝牙设备配对类
 */
public class BleDeviceBound {
    private static final String TAG = "DorreLix_BLE_DeviceBound";

    /**
     * Bound broadcast receiver.
     */
    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // BluetoothDevice.ERROR is the default when the extra is absent; such a value
                // falls to the default branch and is reported as a failure.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

                BleLogger.i(TAG, "receive ACTION_BOND_STATE_CHANGED bondState : " + bondState);
                int reason = 0;
                // A failure reason is read only when the bond was dropped; in every other state
                // reason stays 0.
                if (bondState == BluetoothDevice.BOND_NONE) {
                    reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", BluetoothDevice.ERROR);
                }
                BleLogger.d(TAG, "ACTION_BOND_STATE_CHANGED bondState : " + bondState);

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 根据mac地址判断，如果不符合， 那么就不对结果进行处理
                if (device.getAddress() == null || !device.getAddress().equals(mac)) {
                    BleLogger.d(TAG, "ACTION_BOND_STATE_CHANGED mac is error");
                    return;
                }

                switch (bondState) {
                    case BluetoothDevice.BOND_BONDED:
                        // Clearing the callback after success or failure means a later broadcast
                        // or the polling thread cannot report a second outcome.
                        if (callback != null) {
                            callback.boundSuccess();
                            callback = null;
                        }
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        // The callback is kept here, since bonding is an intermediate state and a
                        // final result is still to come.
                        if (callback != null) {
                            callback.bounding();
                        }
                        break;
                    case BluetoothDevice.BOND_NONE:
                    default:
                        // The phone's old bond is gone for a re-pairing, so the new bond starts.
                        if (mRebond && bondState == BluetoothDevice.BOND_NONE) {
                            mRebond = false;
                            startBound(callback);
                            break;
                        }
                        if (callback != null) {
                            callback.boundFail(reason);
                            callback = null;
                        }
                        break;
                }
                // 系统已开始配对，停止主动轮询
                if (mCheckBondStateThread != null && bondState == BluetoothDevice.BOND_BONDING) {
                    mCheckBondStateThread.cancel();
                    mCheckBondStateThread = null;
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BleLogger.i(TAG, "receive ACTION_ACL_DISCONNECTED");
                // This branch only logs; it changes neither the callback nor the polling thread.
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BleLogger.i(TAG, "receive bluetoothDevice bond state: " + bluetoothDevice.getBondState());
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    BleLogger.i(TAG, "接受到断开连接，并且当前设备手机认为是已配对的， 可能断开连接，或者连接时异常");
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // device is checked for null first so getAddress is never called on a missing
                // extra.
                if (device == null || !mac.equalsIgnoreCase(device.getAddress())) {
                    BleLogger.d(TAG, "[BondBroadcast] PAIRING_REQUEST mac is error, ignore");
                    return;
                }
                int pin_type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);

                BleLogger.i(
                    TAG, "[BondBroadcast] ACTION_PAIRING_REQUEST:" + pin_type + "，BluetoothDevice.PAIRING_VARIANT_PIN=0,"
                        + "tempPinCode：" + (TextUtils.isEmpty(pinCode) ? "" : "******"));
                // Only PIN-variant requests with a stored pinCode are answered here; for other
                // variants, or when createBound got no PIN, the broadcast is not aborted and
                // passes on to other receivers.
                if (pin_type != BluetoothDevice.PAIRING_VARIANT_PIN) {
                    return;
                }
                if (TextUtils.isEmpty(pinCode)) {
                    return;
                }

                // Any running poll is stopped before the PIN is applied, so it cannot report while
                // pairing resumes.
                if (mCheckBondStateThread != null) {
                    mCheckBondStateThread.cancel();
                    mCheckBondStateThread = null;
                }

                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice blDevice = adapter.getRemoteDevice(mac);
                // The PIN string is converted to bytes with the platform default charset and
                // handed to the system pairing.
                boolean result = blDevice.setPin(pinCode.getBytes());
                BleLogger.i(TAG, "[BondBroadcast] set pin result:" + result);
                if (!result) {
                    if (callback != null) {
                        // Failure code used when setPin returns false; the callback is cleared, so
                        // no later broadcast or poll reports again.
                        callback.boundFail(700036);
                        callback = null;
                    }
                    return;
                }

                BleLogger.i(TAG, "主动查询配对状态");
                // abortBroadcast stops the ordered pairing-request broadcast from reaching later
                // receivers, since the PIN has already been supplied.
                abortBroadcast();
                // Polling restarts with a fresh 30-second window once the PIN has been set.
                mCheckBondStateThread = new CheckBondStateThread();
                mCheckBondStateThread.start();
            }
        }
    };

    /**
     * 配对状态监测线程
     */
    class CheckBondStateThread extends Thread {
        /**
         * Set by cancel, which the receiver and startBound call; the loop checks it once per pass,
         * so a cancelled thread may finish its current one-second sleep before returning.
         */
        private boolean canceled = false;
        /**
         * Milliseconds; with a one-second sleep per pass, the loop makes about 30 checks before
         * giving up.
         */
        private long timeout = 30000;

        public synchronized void cancel() {
            this.canceled = true;
        }

        @Override
        public void run() {
            final long startTime = System.currentTimeMillis();
            BleLogger.i(TAG, "轮询系统配对列表");

            try {
                do {
                    // The timeout is checked before cancel, so once 30 seconds have passed the
                    // loop breaks to the failure report even if cancel was also requested.
                    if (System.currentTimeMillis() - startTime >= timeout) {
                        break;
                    }
                    if (canceled) {
                        BleLogger.i(TAG, "canceled");
                        return;
                    } else {
                        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
                        for (BluetoothDevice device : mAdapter.getBondedDevices()) {
                            if (device.getAddress().equals(mac)) {
                                // Success is posted to the main looper, so boundSuccess runs on
                                // the UI thread like the receiver's callbacks; the thread returns
                                // at once.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BleLogger.i(TAG, "主动查询配对状态， 配对成功");
                                        if (callback != null) {
                                            callback.boundSuccess();
                                            callback = null;
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        BleLogger.i(TAG, "未配对成功，继续轮询");
                        try {
                            // One-second gap between checks; an interrupt is only logged and
                            // polling continues.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            BleLogger.e(TAG, "sleep error", e);
                        }
                    }
                } while (true);
            } catch (Exception e) {
                // An exception in polling, such as from Bluetooth going off, is logged and
                // reported as a failure like the timeout.
                BleLogger.e(TAG, "loop check err", e);
            }
            // Reached after the timeout break or an exception; the failure is posted to the main
            // looper like success, so only one outcome reaches the callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.boundFail(700011);
                        callback = null;
                    }
                }
            });
        }

        @Override
        public synchronized void start() {
            super.start();
        }
    }

    /**
     * Shared by the receiver, the polling thread and createBound; null means no caller is waiting
     * for a result.
     */
    private DorreLixBleBondCallback callback;
    private CheckBondStateThread mCheckBondStateThread;
    /** Set while the phone's old bond is being removed so that the device can be paired anew. */
    private boolean mRebond;
    private String mac;
    private Context context;
    private String pinCode;
    /**
     * Bound to the main looper so success found by the polling thread is delivered on the UI
     * thread.
     */
    private Handler mHandler;

    /**
     * 创建蓝牙配对
     *
     * @param tmpPinCode 配对码
     * @param device 蓝牙设备
     * @param callback 蓝牙配对回调
     */
    public void createBound(final String tmpPinCode, final DorreLixBleDevice device, final DorreLixBleBondCallback callback) {

        // Stored before any branch so a later pairing-request broadcast can answer with this PIN;
        // null leaves the PIN prompt to the system.
        this.pinCode = tmpPinCode;
        this.callback = callback;
        // 本机已配对时，再确认设备端的绑定状态
        if (this.isLocalBound()) {
            BleLogger.i(TAG, "createBond local is bind ");
            // A remote state of 1 means the device side is bound too, so isBounded is reported and
            // no new bond starts; any other value pairs anew, and an error falls back to startBound.
            device.isRemoteBound(new IEZIoTResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer state) {
                    BleLogger.i(TAG, "createBond remote bind state : " + state);
                    if (state == 1) {
                        // Calls the field, not the parameter, and the field is not cleared after
                        // isBounded.
                        BleDeviceBound.this.callback.isBounded();
                    } else {
                        // The device no longer holds the bond the phone keeps: the phone's bond is
                        // removed, and its BOND_NONE broadcast starts a new one.
                        mRebond = true;
                        removeBound();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    startBound(callback);
                }
            });
        } else {
            this.startBound(callback);
        }
    }

    /**
     * 创建蓝牙配对
     *
     * @param device 蓝牙设备
     * @param callback 蓝牙配对回调
     */
    public void createBound(final DorreLixBleDevice device, final DorreLixBleBondCallback callback) {
        // With a null PIN, pairing-request broadcasts are not answered by this class.
        createBound(null, device, callback);

    }

    public BleDeviceBound(Context context, String mac) {
        this.mac = mac;
        this.context = context;

        mHandler = new Handler(Looper.getMainLooper());

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // Registration starts with construction, so each instance must be matched by one destroy
        // call.
        context.registerReceiver(mStatusReceiver, filter);
    }

    public void destroy() {
        context.unregisterReceiver(mStatusReceiver);
    }

    /**
     * 判断本机是已绑定
     */
    public boolean isLocalBound() {
        // Exact, case-sensitive match against the phone's bonded list; no radio traffic is
        // involved.
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
        for (BluetoothDevice tmpDevice : devices) {
            if (mac.equals(tmpDevice.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除蓝牙绑定
     */
    public void removeBound() {
        // A null or empty mac ends the call without action.
        if (TextUtils.isEmpty(mac)) {
            BleLogger.w(TAG, "BT address is null, removeBond exit");
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        BleLogger.i(TAG, "removeBond now state: " + device.getBondState());

        // Only a fully bonded device is unbonded; a device that is still bonding is left alone.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return;
        }
        try {
            // removeBond is not public API on BluetoothDevice, so it is called through reflection;
            // any failure is logged and not thrown.
            Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            boolean result = (Boolean)removeBondMethod.invoke(device);
            BleLogger.d(TAG, "removeBond result: " + result);
        } catch (Exception e) {
            BleLogger.e(TAG, "removeBond failed: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 开始绑定
     */
    public boolean startBound(DorreLixBleBondCallback callback) {
        // An empty mac ends with a failure code through the callback and a false return.
        if (TextUtils.isEmpty(mac)) {
            BleLogger.w(TAG, "BT address is null, startBound exit");
            callback.boundFail(700014);
            return false;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        BleLogger.i(TAG, "startBound now state: " + device.getBondState());

        // Any state other than BOND_NONE, including one that is still bonding, is reported as a
        // failure rather than starting a second bond.
        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            callback.boundFail(700030);
            return false;
        }

        // createBond only starts pairing; true means the request was accepted, and the outcome
        // arrives later by broadcast or polling.
        boolean result = device.createBond();

        if (result) {
            // An older poll is cancelled before the new one starts, so the old thread stops at its
            // next pass.
            if (mCheckBondStateThread != null) {
                mCheckBondStateThread.cancel();
                mCheckBondStateThread = null;
            }

            BleLogger.i(TAG, "机型保护，主动查询配对状态");
            mCheckBondStateThread = new CheckBondStateThread();
            mCheckBondStateThread.start();
        }

        BleLogger.d(TAG, "startBound result: " + result);
        // When createBond returns false, no poll starts and no callback is called here.
        return result;
    }
}
