/*
 * Abstract base for a per-device connection worker that keeps the state its transports share: the
 * device and context, an atomic connectState (0 not connected, 1 connecting, 2 connected), an
 * attempt counter, a label and two listener lists. Subclasses implement connection, writes and
 * GATT-style settings. They drive connectState themselves and iterate the data listeners to
 * deliver bytes, while isConnected reads that state for callers.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dorrelix.ble.callback.DorreLixInternalBleConCallback;
import com.dorrelix.ble.model.DorreLixBleResp;

import app.ble.callback.BleCallback;
import app.ble.callback.ConnectStateListener;
import app.ble.callback.BleErrorListener;
import app.ble.callback.CharacteristicCallback;
import app.ble.callback.CharacteristicResultListener;
import app.ble.callback.CharacteristicWriteListener;
import app.ble.callback.ConfigRequest;
import app.ble.request.ConnectRequest;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class BleWorker {

    //蓝牙设备
    protected BluetoothDevice device;
    protected Context context;

    //连接状态：0 未连接，1 连接中，2 已连接
    protected final AtomicInteger connectState = new AtomicInteger(0);

    /**
     * Counts connection attempts; only incrementAttempts changes it, and nothing here resets it.
     */
    protected int attempts = 0;

    //数据监听器与连接状态监听器
    protected List listeners;
    /**
     * Holds ConnectStateListener objects in a plain ArrayList, unlike the copy-on-write list
     * used for data listeners; no method here reads it.
     */
    protected List stateListeners;

    private String label;

    /** Session key (hex) of the authenticated connection; frames that need it are encrypted with it. */
    protected String authSession;

    public BleWorker(BluetoothDevice bleDevice, final Context context) {
        this.context = context;
        device = bleDevice;
        // Data listeners go into a CopyOnWriteArrayList, so a reading thread iterates a snapshot
        // while other threads add or remove callbacks.
        listeners = new CopyOnWriteArrayList<BleCallback>();
        stateListeners = new ArrayList<ConnectStateListener>();
    }

    /**
     * 读取特征值
     */
    public abstract boolean readCharacteristic(UUID serviceUuid, UUID characteristicUuid, CharacteristicWriteListener characteristicWriteListener);

    /**
     * Connect GATT
     */
    public abstract boolean connectGatt(ConnectRequest connectRequest);

    public abstract void connect(final BluetoothDevice device, final UUID uuid, final DorreLixInternalBleConCallback connectionCallback);

    public abstract void close();

    public abstract void release();

    public abstract void requestMtu(final int mtu, final ConfigRequest configRequest);

    public abstract void write(final UUID serviceUuid, final UUID characteristicUuid, final byte[] data, CharacteristicResultListener characteristicResultListener);

    public abstract void writeDescriptor(final UUID serviceUuid, final UUID characteristicUuid, UUID descriptorUuid, byte[] data,
                                         CharacteristicCallback characteristicCallback);


    /**
     * Only state 2 counts; a worker that is still connecting (state 1) reports false.
     */
    public boolean isConnected() {
        // 2: 已连接
        return connectState.get() == 2;
    }


    /**
     * Get connect state
     */
    public abstract int getState();

    /**
     * Add listener
     */
    public void addListener(BleCallback callback) {
        // Duplicates are kept, so a callback added twice receives each event twice; removeListener
        // drops one occurrence per call.
        listeners.add(callback);
    }

    public void removeListener(BleCallback callback) {
        listeners.remove(callback);
    }

    /**
     *Add listener
     */
    public void addStateListener(ConnectStateListener callback) {
        stateListeners.add(callback);
    }

    /**
     * Remove listener
     */
    public void removeStateListener(ConnectStateListener callback) {
        stateListeners.remove(callback);
    }

    /**
     * Disconnect
     */
    public abstract void disconnect(final int status);

    /**
     * Discover services
     */
    public abstract void discoverServices(final BleErrorListener bleErrorListener);

    public abstract boolean setCharacteristicNotification(UUID serviceUuid,UUID characteristicUuid, final boolean enable);

    /**
     * Set connect state
     */
    public abstract void setState(int state);


    public abstract void setTxPower(final int level);

    public abstract int getMtu();

    /**
     * Returns null unless a subclass overrides it, so callers must handle null.
     */
    public List<BluetoothGattService> getServices() {
        return null;
    }

    /**
     * The label is only stored and returned; nothing here reads it.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Adds one per call with no upper bound.
     */
    public void incrementAttempts() {
        attempts = attempts + 1;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getAuthSession() {
        return authSession;
    }

    public void setAuthSession(String authSession) {
        this.authSession = authSession;
    }

    /**
     * Set the protocol version the authenticated device speaks
     */
    public abstract void setAuthMode(int authMode);

    public abstract int getAuthMode();

    /**
     * Parse response
     */
    public abstract DorreLixBleResp parseResponse(byte[] responseValue) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;
}
