/*
 * Routes BleWorker calls to one of two inner workers: a delegate that connectGatt creates as an
 * DorrelixBleWorker, and a connect worker that connect creates as a ClassicBleWorker. Most calls go
 * only to the delegate and return -1, false or null when no delegate is set. readCharacteristic and
 * write switch to the connect worker once it reports connected. close, release and listener
 * changes reach both workers. Until connectGatt or setDelegate has run, delegate-only calls do
 * nothing.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattService
import android.content.Context
import app.ble2.BleWorker
import app.ble2.ClassicBleWorker
import app.ble2.DorrelixBleWorker
import app.ble.callback.BleCallback
import app.ble.callback.BleErrorListener
import ble.callback.BleReplyListener
import app.ble.callback.CharacteristicCallback
import app.ble.callback.CharacteristicResultListener
import app.ble.callback.CharacteristicWriteListener
import app.ble.callback.ConfigRequest
import app.ble.request.ConnectRequest
import com.dorrelix.ble.callback.DorreLixInternalBleConCallback
import com.dorrelix.ble.model.DorreLixBleResp
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class DelegatingBleWorker(
    private val device: BluetoothDevice,
    private val context: Context,
    private val replyListener: BleReplyListener
) : BleWorker(device, context) {

    /**
     * Null until connectGatt or setDelegate sets it; while null, every delegate-only call is
     * skipped or returns its fallback.
     */
    private var delegate: BleWorker? = null
    /**
     * Stays null until connect runs, so readCharacteristic and write use the delegate until then.
     */
    private var connectWorker: BleWorker? = null

    fun getContext() = context
    fun getDevice() = device

    fun getDelegate() = delegate

    /**
     * Any BleWorker can be swapped in here, and later delegate calls go to it.
     */
    fun setDelegate(worker: BleWorker?) {
        delegate = worker
    }

    /**
     * Either worker may be null, and that worker's step is then skipped.
     */
    override fun close() {
        getDelegate()?.close()
        connectWorker?.close()
    }

    override fun connectGatt(connectRequest: ConnectRequest?): Boolean {
        // Each call builds a new DorrelixBleWorker from this wrapper's device and context, replacing
        // any earlier delegate; the !! holds because the delegate was set on the line before.
        setDelegate(DorrelixBleWorker(getDevice(), getContext()))
        return getDelegate()!!.connectGatt(connectRequest)
    }

    /**
     * The ClassicBleWorker gets the device passed to this call, not the constructor's device, and
     * the field is assigned only after its connect call returns.
     */
    override fun connect(device: BluetoothDevice, uuid: UUID, bleListener: DorreLixInternalBleConCallback?) {
        connectWorker = ClassicBleWorker(device, context).also { connectWorker ->
            connectWorker.connect(device, uuid, bleListener)
        }
    }

    override fun disconnect(status: Int) {
        getDelegate()?.disconnect(status)
    }

    override fun discoverServices(listener: BleErrorListener?) {
        getDelegate()?.discoverServices(listener)
    }

    override fun getState(): Int {
        // -1 stands for no delegate, and getMtu and getAuthMode use the same fallback.
        return getDelegate()?.getState() ?: -1
    }

    override fun getMtu(): Int {
        return getDelegate()?.getMtu() ?: -1
    }

    override fun getServices(): MutableList<BluetoothGattService>? {
        return getDelegate()?.getServices()
    }

    override fun getAuthMode(): Int {
        return getDelegate()?.getAuthMode() ?: -1
    }

    override fun isConnected(): Boolean {
        return getDelegate()?.isConnected() ?: false
    }

    override fun readCharacteristic(
        serviceUuid: UUID?,
        characteristicUuid: UUID?,
        writeListener: CharacteristicWriteListener?
    ): Boolean {
        // the connect worker takes over once it is connected
        return if (!(connectWorker?.isConnected() ?: false)) {
            // If connect was never called, connectWorker is null, the check reads as not
            // connected, and the delegate handles the request.
            getDelegate()?.readCharacteristic(serviceUuid, characteristicUuid, writeListener) ?: false
        } else {
            connectWorker?.readCharacteristic(serviceUuid, characteristicUuid, writeListener) ?: false
        }
    }

    override fun write(
        serviceUuid: UUID?,
        characteristicUuid: UUID?,
        data: ByteArray?,
        writeListener: CharacteristicResultListener?
    ) {
        // This uses the same routing as readCharacteristic: writes go to the connect worker only
        // once it reports connected, and otherwise to the delegate, or nowhere if none is set.
        if (!(connectWorker?.isConnected() ?: false)) {
            getDelegate()?.write(serviceUuid, characteristicUuid, data, writeListener)
        } else {
            connectWorker?.write(serviceUuid, characteristicUuid, data, writeListener)
        }
    }


    override fun setCharacteristicNotification(
        serviceUuid: UUID?,
        characteristicUuid: UUID?,
        enable: Boolean
    ): Boolean {
        // Unlike readCharacteristic, this goes only to the delegate, even while the connect worker is
        // connected.
        return getDelegate()?.setCharacteristicNotification(serviceUuid, characteristicUuid, enable) ?: false
    }

    override fun addListener(callback: BleCallback?) {
        // The callback is registered on both workers so it hears from whichever one is active.
        getDelegate()?.addListener(callback)
        connectWorker?.addListener(callback)
    }

    override fun release() {
        getDelegate()?.release()
        connectWorker?.release()
    }

    override fun removeListener(callback: BleCallback?) {
        getDelegate()?.removeListener(callback)
        connectWorker?.removeListener(callback)
    }

    override fun requestMtu(mtu: Int, configRequest: ConfigRequest?) {
        getDelegate()?.requestMtu(mtu, configRequest)
    }

    override fun setState(state: Int) {
        getDelegate()?.setState(state)
    }

    override fun setLabel(name: String?) {
        // The base implementation gets the name first, then the delegate receives the same value.
        super.setLabel(name)
        getDelegate()?.setLabel(name)
    }

    override fun setTxPower(level: Int) {
        getDelegate()?.setTxPower(level)
    }

    override fun setAuthMode(authMode: Int) {
        getDelegate()?.setAuthMode(authMode)
    }

    override fun writeDescriptor(
        serviceUuid: UUID?,
        characteristicUuid: UUID?,
        descriptorUuid: UUID?,
        data: ByteArray?,
        writeListener: CharacteristicCallback?
    ) {
        getDelegate()?.writeDescriptor(serviceUuid, characteristicUuid, descriptorUuid, data, writeListener)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The declared exceptions come from the delegate's parsing; with no delegate this returns
     * null.
     */
    override fun parseResponse(data: ByteArray?): DorreLixBleResp? {
        return getDelegate()?.parseResponse(data)
    }

}
