/*
 * Reads a characteristic through the session, with a 5 s timeout. The written
 * result, any error and the timeout all go to the listener passed to readCharacteristic. The timer
 * is cancelled before the written and error results are forwarded.
 */
package app.ble.request;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

import app.ble2.BleWorker;

import app.ble.callback.CharacteristicWriteListener;

public class CharacteristicRequest extends BaseRequest implements CharacteristicWriteListener {
    private CharacteristicWriteListener listener;
    /**
     * 构造函数
     *
     * @param session session
     */
    public CharacteristicRequest(BleWorker session) {
        super(session);
    }

    @Override
    public void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
        // Cancelled before forwarding, so the timer cannot also report once a result has arrived.
        cancelTimeout();
        listener.onCharacteristicWritten(characteristic, status, value);
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // Timeout reaches the listener as error 700011.
        listener.onError(700011);
    }

    @Override
    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    public boolean readCharacteristic(UUID serviceId, UUID characteristicId, CharacteristicWriteListener listener) {
        // 5*1000 = 5000 ms, shorter than the 20 s default.
        startTimeout(5*1000L);
        this.listener = listener;
        // Returns what session.readCharacteristic returns. listener must be non-null, because every
        // callback calls it unchecked.
        return session.readCharacteristic(serviceId, characteristicId, this);
    }

    @Override
    public void onError(int error) {
        cancelTimeout();
        listener.onError(error);
    }
}
