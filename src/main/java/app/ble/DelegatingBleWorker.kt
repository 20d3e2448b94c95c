/*
 * Routes BleWorker calls to one of two inner workers: a delegate that requestMtu creates as an
 * DorrelixBleWorker, and a connect worker that connect creates as a ClassicBleWorker. Most calls go
 * only to the delegate and return -1, false or null when no delegate is set. enableNotify and
 * write switch to the connect worker once it reports connected. close, release and listener
 * changes reach both workers. Until requestMtu or setDelegate has run, delegate-only calls do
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
     * Null until requestMtu or setDelegate sets it; while null, every delegate-only call is
     * skipped or returns its fallback.
     */
    private var delegate: BleWorker? = null
    /**
     * Stays null until connect runs, so enableNotify and write use the delegate until then.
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

    override fun requestMtu(connectRequest: ConnectRequest?): Boolean {
        // Each call builds a new DorrelixBleWorker from this wrapper's device and context, replacing
        // any earlier delegate; the !! holds because the delegate was set on the line before.
        setDelegate(DorrelixBleWorker(getDevice(), getContext()))
        return getDelegate()!!.requestMtu(connectRequest)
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

    override fun setPriority(priority: Int) {
        getDelegate()?.setPriority(priority)
    }

    override fun setPhy(listener: BleErrorListener?) {
        getDelegate()?.setPhy(listener)
    }

    override fun getState(): Int {
        // -1 stands for no delegate, and getMtu and getRssi use the same fallback.
        return getDelegate()?.getState() ?: -1
    }

    override fun getMtu(): Int {
        return getDelegate()?.getMtu() ?: -1
    }

    override fun getServices(): MutableList<BluetoothGattService>? {
        return getDelegate()?.getServices()
    }

    override fun getRssi(): Int {
        return getDelegate()?.getRssi() ?: -1
    }

    override fun isConnected(): Boolean {
        return getDelegate()?.isConnected() ?: false
    }

    override fun enableNotify(
        ts: UUID?,
        tc: UUID?,
        writeListener: CharacteristicWriteListener?
    ): Boolean {
        // the connect worker takes over once it is connected
        return if (!(connectWorker?.isConnected() ?: false)) {
            // If connect was never called, connectWorker is null, the check reads as not
            // connected, and the delegate handles the request.
            getDelegate()?.enableNotify(ts, tc, writeListener) ?: false
        } else {
            connectWorker?.enableNotify(ts, tc, writeListener) ?: false
        }
    }

    override fun write(
        ts: UUID?,
        tc: UUID?,
        data: ByteArray?,
        writeListener: CharacteristicResultListener?
    ) {
        // This uses the same routing as enableNotify: writes go to the connect worker only once it
        // reports connected, and otherwise to the delegate, or nowhere if none is set.
        if (!(connectWorker?.isConnected() ?: false)) {
            getDelegate()?.write(ts, tc, data, writeListener)
        } else {
            connectWorker?.write(ts, tc, data, writeListener)
        }
    }


    override fun setCharacteristicNotification(
        ts: UUID?,
        tc: UUID?,
        enable: Boolean
    ): Boolean {
        // Unlike enableNotify, this goes only to the delegate, even while the connect worker is
        // connected.
        return getDelegate()?.setCharacteristicNotification(ts, tc, enable) ?: false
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

    override fun configure(timeout: Int, configRequest: ConfigRequest?) {
        getDelegate()?.configure(timeout, configRequest)
    }

    override fun setWriteType(writeType: Int) {
        getDelegate()?.setWriteType(writeType)
    }

    override fun setLabel(name: String?) {
        // The base implementation gets the name first, then the delegate receives the same value.
        super.setLabel(name)
        getDelegate()?.setLabel(name)
    }

    override fun setTxPower(i: Int) {
        getDelegate()?.setTxPower(i)
    }

    override fun setWriteTimeout(i: Int) {
        getDelegate()?.setWriteTimeout(i)
    }

    override fun writeCharacteristic(
        ts: UUID?,
        tc: UUID?,
        dataType: UUID?,
        data: ByteArray?,
        writeListener: CharacteristicCallback?
    ) {
        getDelegate()?.writeCharacteristic(ts, tc, dataType, data, writeListener)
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
