/*
 * Drives one BLE device through Android's BluetoothGatt. GattCallbackHandler delivers each GATT
 * event to a single-slot callback field, and most slots are cleared after they fire. The order of
 * calls is: connectGatt opens the connection, discoverServices starts service discovery, and a
 * successful discovery fills the UUID maps that write, writeDescriptor, readCharacteristic and
 * setCharacteristicNotification need. Characteristic writes go through a single-thread executor.
 * Each write blocks on writeLock until onCharacteristicWrite counts the expected acknowledgement
 * and calls release, or the link drops. close wakes and interrupts any waiting write, stops the
 * executor and disconnects.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dorrelix.ble.callback.DorreLixInternalBleConCallback;
import com.dorrelix.ble.model.DorreLixBleResp;

import ble.support.BleLogger;
import ble.support.BleUtils;

import app.ble.callback.BleCallback;
import app.ble.callback.BleErrorListener;
import app.ble.callback.CharacteristicCallback;
import app.ble.callback.CharacteristicResultListener;
import app.ble.callback.CharacteristicWriteListener;
import app.ble.callback.ConfigRequest;
import app.ble.callback.ConnectStateListener;
import app.ble.request.ConnectRequest;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DorrelixBleWorker extends BleWorker {
    /**
     * Maps a service UUID to its BluetoothGattService. Only the first service seen for each UUID
     * is kept.
     */
    private HashMap serviceMap = null;
    /**
     * Keyed by characteristic UUID across all services. If two services share a characteristic
     * UUID, the one cached last replaces the other.
     */
    private HashMap characteristicMap = null;
    private BluetoothGattCharacteristic lastWriteCharacteristic;
    private BluetoothGatt gatt;
    private int mtu = 0;
    protected int authMode = -1;
    private int state = -1;
    private int txPower = -1;
    private CharacteristicResultListener writeCallback = null;
    private CharacteristicWriteListener readCallback = null;
    private ConfigRequest mtuCallback = null;
    private ConnectRequest connectCallback = null;
    private BleErrorListener discoverCallback = null;
    private CharacteristicCallback descriptorCallback = null;
    private BluetoothGattCallback gattCallback = new GattCallbackHandler();
    /**
     * writeCount and writeExpected are reset for every write. The waiting writer is released once
     * writeCount reaches writeExpected.
     */
    private int writeCount = 0;
    private int writeExpected = 1;
    /**
     * This is a fair lock, so queued writers acquire it in arrival order. The same object also
     * serves as the monitor for wait and notify.
     */
    private final Lock writeLock = new ReentrantLock(true);
    private ExecutorService executor;


    public DorrelixBleWorker(BluetoothDevice device, Context context) {
        super(device, context);
        this.attempts = 0;
        this.executor = Executors.newSingleThreadExecutor();
        this.serviceMap = new HashMap();
        this.characteristicMap = new HashMap();
    }

    /**
     * Holds writeLock for the whole write, so only one write can be in flight. When isConnected()
     * is false, when the stack refuses the write, or when the link drops before the
     * acknowledgement, it throws, so the caller's callback hears of it.
     */
    private void writeAndWait(BluetoothGattCharacteristic characteristic, byte[] data) throws InterruptedException {
        writeLock.lock();
        try {
            if (isConnected()) {

                synchronized (writeLock) {
                    BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "characteristic is write done " + BleUtils.bytesToSpacedHex(data));
                    characteristic.setValue(data);
                    if (!gatt.writeCharacteristic(characteristic)) {
                        throw new IllegalStateException("write not started");
                    }
                    // Blocks the executor thread until onCharacteristicWrite counts the
                    // acknowledgement or the link drops, each of which calls release(). An
                    // interrupt here, such as from shutdownNow, raises InterruptedException.
                    while (writeCount < writeExpected && isConnected()) {
                        writeLock.wait();
                    }
                    if (writeCount < writeExpected) {
                        throw new IllegalStateException("disconnected before the acknowledgement");
                    }
                }
            } else {
                throw new IllegalStateException("not connected");
            }
        } finally {
            writeLock.unlock(); // make sure the lock is always unlocked
        }
    }

    /**
     * Sets the acknowledgement target to one write and records which characteristic and callback
     * onCharacteristicWrite must match. Any exception during the write reports error 700020 to the
     * callback.
     */
    private void writeCharacteristicWithCallback(final BluetoothGattCharacteristic characteristic, CharacteristicResultListener callback, byte[] data) {
        try {
            this.writeExpected = 1;
            this.writeCount = 0;
            this.lastWriteCharacteristic = characteristic;
            this.writeCallback = callback;
            this.writeAndWait(characteristic, data);
        } catch (Exception exception) {
            callback.onError(700020);
            exception.printStackTrace();
        }
    }

    /**
     * Each characteristic is cached by its own UUID, regardless of which service it belongs to.
     */
    private void cacheServices(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            UUID uuid = service.getUuid();
            if (null == this.serviceMap.get(uuid)) {
                this.serviceMap.put(uuid, service);
            }
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                UUID cuuid = characteristic.getUuid();
                this.characteristicMap.put(cuuid, characteristic);
            }
        }
    }

    /**
     * serviceId only confirms that the service was discovered. The characteristic is looked up by
     * charId alone.
     */
    @Override
    public void write(final UUID serviceId, UUID charId, final byte[] data, final CharacteristicResultListener callback) {
        // executor is null after close, so later writes report 700021 instead of being queued.
        if (executor == null) {
            callback.onError(700021);
            return;
        }
        final BluetoothGattService service = (BluetoothGattService) this.serviceMap.get(serviceId);
        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.characteristicMap.get(charId);
        // Both maps stay empty until service discovery succeeds, so writes before then report
        // 700032.
        if (service == null) {
            callback.onError(700032);
            return;
        }
        if (characteristic == null) {
            callback.onError(700033);
            return;
        }
        BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "writeCharacteristic raw data : " + BleUtils.bytesToSpacedHex(data));
        final BluetoothGattCharacteristic finalCharacteristic = characteristic;
        // The lambda runs on the single executor thread, so writes run one at a time in submission
        // order, each waiting for its acknowledgement.
        executor.submit(() -> {
            this.writeCharacteristicWithCallback(finalCharacteristic, callback, data);
        });
    }

    @Override
    public void release() {
        BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "releaseWriteLock");
        synchronized (writeLock) {
            writeLock.notify(); // notifies the waiting thread
        }
    }

    /**
     * Writes a descriptor of a cached characteristic directly, without using the executor.
     * The result goes to callback through onDescriptorWrite.
     */
    @Override
    public void writeDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, byte[] data, CharacteristicCallback callback) {
        if (executor == null) {
            callback.onError(700021);
            return;
        }
        BluetoothGattService service = (BluetoothGattService) this.serviceMap.get(serviceUuid);
        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.characteristicMap.get(characteristicUuid);
        if (service == null) {
            callback.onError(700032);
            return;
        }
        if (characteristic == null) {
            callback.onError(700033);
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
        if (descriptor == null) {
            callback.onError(700035);
            return;
        }
        // Only one descriptor callback is stored. A second call before onDescriptorWrite fires
        // replaces the first callback.
        this.descriptorCallback = callback;
        descriptor.setValue(data);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Passes the change to every registered listener, in list order, on the thread that delivered
     * the GATT callback.
     */
    public void onCharacteristicChangedInternal(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onCharacteristicChanged mDorreLixCharacteristicChangeListenerList size : " + this.listeners.size());
        for (int i = 0; i < this.listeners.size(); i++) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onCharacteristicChanged mDorreLixCharacteristicChangeListenerList : " + this.listeners.get(i));
            BleCallback listener = (BleCallback) this.listeners.get(i);
            listener.onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    }


    @Override
    public void close() {
        if (this.device == null) {
            BleLogger.i("DorreLix_BLE_DorreLixBleWorkerImpl", "close device ");
        } else {
            BleLogger.i("DorreLix_BLE_DorreLixBleWorkerImpl", "close device : " + this.device.getAddress());
        }
        // release() runs first, and shutdownNow then interrupts a writer still waiting for its
        // acknowledgement.
        this.release();
        if (this.executor != null) {
            // shutdownNow interrupts the running write task and drops any queued ones.
            this.executor.shutdownNow();
            this.executor = null;
        }
        if (gatt != null) {
            BleLogger.i("DorreLix_BLE_DorreLixBleWorkerImpl", "close gatt ");
            gatt.disconnect();
            if (gatt != null) {
                gatt.close();
            }
            gatt = null;
        }
        this.listeners.clear();
        this.gattCallback = null;
        this.device = null;
        this.context = null;
        // connectState ends as STATE_DISCONNECTED even if no connection was open.
        connectState.set(BluetoothProfile.STATE_DISCONNECTED);
    }

    @Override
    public synchronized boolean connectGatt(ConnectRequest connectRequest) {
        this.connectCallback = connectRequest;
        if (this.executor == null) {
            connectRequest.onError(700021);
            BleLogger.i("DorreLix_BLE_DorreLixBleWorkerImpl", "The BlufiClient has closed ");
            return false;
        }
        BleLogger.i("DorreLix_BLE_DorreLixBleWorkerImpl", "connect device : " + this.device.getAddress());
        // The state is set to STATE_CONNECTING before connectGatt runs. onConnectionStateChange
        // later replaces it with the reported state.
        connectState.set(BluetoothProfile.STATE_CONNECTING);
        // A client left from an earlier call is closed, since the stack has few client slots.
        if (gatt != null) {
            gatt.close();
        }
        gatt = this.device.connectGatt(this.context, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
        return false;
    }

    @Override
    public void connect(BluetoothDevice bluetoothDevice, UUID characteristicUuid, DorreLixInternalBleConCallback callback) {
    }

    @Override
    public synchronized void disconnect(int status) {
        BleLogger.i("DorreLix_BLE_DorreLixBleWorkerImpl", "disconnectDevice");
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
        }
        connectState.set(BluetoothProfile.STATE_DISCONNECTED);
    }

    @Override
    public void discoverServices(BleErrorListener discoverListener) {
        if (this.gatt != null) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "startDiscoverServices");
            this.discoverCallback = discoverListener;
            this.gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            this.gatt.discoverServices();
        }
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public int getMtu() {
        return this.mtu;
    }

    @Override
    public List getServices() {
        if (this.gatt != null) {
            return this.gatt.getServices();
        }
        return null;
    }

    @Override
    public int getAuthMode() {
        return this.authMode;
    }

    @Override
    public DorreLixBleResp parseResponse(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return null;
    }

    @Override
    public boolean readCharacteristic(UUID serviceId, UUID characteristicId, CharacteristicWriteListener callback) {
        BluetoothGattService service = (BluetoothGattService) this.serviceMap.get(serviceId);
        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.characteristicMap.get(characteristicId);
        if (service == null) {
            callback.onError(700032);
            return false;
        }
        if (characteristic == null) {
            callback.onError(700033);
            return false;
        }
        // The map checks come first, so a missing service or characteristic is reported before a
        // missing connection.
        if (gatt == null) {
            callback.onError(700013);
            return false;
        }
        this.readCallback = callback;
        return gatt.readCharacteristic(characteristic);
    }


    @Override
    public void requestMtu(int mtuSize, ConfigRequest callback) {
        this.mtuCallback = callback;
        gatt.requestMtu(mtuSize);
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean setCharacteristicNotification(UUID serviceId, UUID characteristicId, boolean isEnabled) {
        BluetoothGattService service = (BluetoothGattService) this.serviceMap.get(serviceId);
        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.characteristicMap.get(characteristicId);
        if (service == null) {
            return false;
        }
        if (characteristic == null) {
            return false;
        }
        // On Android this only turns on local delivery of notifications. The remote descriptor
        // still has to be written, for example through writeCharacteristic.
        return this.gatt != null && this.gatt.setCharacteristicNotification(characteristic, isEnabled);
    }

    @Override
    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    @Override
    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    /**
     * Receives BluetoothGatt events, updates the worker's fields and forwards each event to its
     * stored callback. Read, write, descriptor, MTU and discovery callbacks are cleared after one
     * use; connectCallback is kept.
     */
    private class GattCallbackHandler extends BluetoothGattCallback {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic != null) {
                DorrelixBleWorker.this.onCharacteristicChangedInternal(gatt, characteristic, characteristic.getValue());
            } else {
                DorrelixBleWorker.this.onCharacteristicChangedInternal(gatt, null, null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onCharacteristicRead");
            if (DorrelixBleWorker.this.readCallback != null) {
                DorrelixBleWorker.this.readCallback.onCharacteristicWritten(characteristic, status, characteristic.getValue());
                DorrelixBleWorker.this.readCallback = null;
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onCharacteristicWrite ");
            // The write counts as acknowledged if it is for the same object as the last write or
            // for a characteristic with the same UUID. Acknowledgements for other characteristics
            // neither fire writeCallback nor release the writer.
            if (lastWriteCharacteristic.equals(characteristic) || lastWriteCharacteristic.getUuid().equals(characteristic.getUuid())) {
                if (writeCallback != null) {
                    writeCallback.onCharacteristicWritten(characteristic, status);
                    writeCallback = null;
                }
                writeCount += 1;
                // With writeExpected set to 1, the first matching acknowledgement wakes the writer
                // blocked in writeAndWait.
                if (writeCount == writeExpected) {
                    release();
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLogger.i("DorreLix_BLE_DorreLixBleWorkerImpl", "onConnectionStateChange: status : " + status + " newState : " + newState);
            // Stores the handle delivered with the event, so later calls use the gatt that this
            // connection belongs to.
            DorrelixBleWorker.this.gatt = gatt;
            gatt.getDevice().getAddress();
            // connectCallback is not cleared, so it receives every state change, including later
            // disconnections.
            if (DorrelixBleWorker.this.connectCallback != null) {
                DorrelixBleWorker.this.connectCallback.onConnectionStateChanged(gatt, status, newState);
            }
            for (Object listener : DorrelixBleWorker.this.stateListeners) {
                ((ConnectStateListener) listener).onConnectionStateChanged(gatt, status, newState);
            }
            DorrelixBleWorker.this.connectState.set(newState);
            // A write waiting for its acknowledgement is woken when the link goes.
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                release();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onDescriptorRead ");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (DorrelixBleWorker.this.descriptorCallback != null) {
                DorrelixBleWorker.this.descriptorCallback.onDescriptorWritten(gatt, descriptor, status);
                DorrelixBleWorker.this.descriptorCallback = null;
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onMtuChanged : " + mtu);
            // mtu is updated whatever the status is, before the one-time callback fires.
            DorrelixBleWorker.this.mtu = mtu;
            if (DorrelixBleWorker.this.mtuCallback != null) {
                DorrelixBleWorker.this.mtuCallback.onValueChanged(mtu, status);
                DorrelixBleWorker.this.mtuCallback = null;
            }
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "BluetoothGatt ");
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onPhyUpdate ");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onReadRemoteRssi ");
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onReliableWriteCompleted ");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BleLogger.d("DorreLix_BLE_DorreLixBleWorkerImpl", "onServicesDiscovered status : " + status);
            DorrelixBleWorker.this.gatt = gatt;
            // The maps are filled only on GATT_SUCCESS. On any other status they keep their
            // earlier contents, but the discovery callback still fires.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                DorrelixBleWorker.this.cacheServices(DorrelixBleWorker.this.gatt);
            }
            if (DorrelixBleWorker.this.discoverCallback != null) {
                DorrelixBleWorker.this.discoverCallback.onServicesDiscovered(gatt, status);
                DorrelixBleWorker.this.discoverCallback = null;
            }
        }
    }
}
