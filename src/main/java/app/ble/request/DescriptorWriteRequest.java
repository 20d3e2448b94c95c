/*
 * Hands a descriptor write to session.writeDescriptor with this request as the callback. A
 * GATT_SUCCESS result goes to the listener's onDescriptorWritten, and any other status goes to its
 * onError. No timeout is started.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import app.ble2.BleWorker;

import app.ble.callback.CharacteristicCallback;

import java.util.UUID;

public class DescriptorWriteRequest extends BaseRequest implements CharacteristicCallback {
    private CharacteristicCallback listener;

    /**
     * 构造函数
     *
     * @param session session
     */
    public DescriptorWriteRequest(BleWorker session) {
        super(session);
    }

    @Override
    public void onDescriptorWritten(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                    int status) {
        // GATT_SUCCESS is 0. For example, status 133 becomes listener.onError(133), so each
        // callback reaches only one of the two listener methods.
        if (status ==BluetoothGatt.GATT_SUCCESS){
            listener.onDescriptorWritten(gatt, descriptor, status);
        } else {
            listener.onError(status);
        }
    }

    public void writeDescriptor(UUID serviceId, UUID characteristicId, UUID descriptorId, byte[] data, CharacteristicCallback listener) {
        // Must be set before the write starts, because both result paths call the listener
        // unchecked.
        this.listener = listener;
        session.writeDescriptor(serviceId, characteristicId, descriptorId, data, this);
    }

    @Override
    public void onError(int error) {
        listener.onError(error);
    }
}
