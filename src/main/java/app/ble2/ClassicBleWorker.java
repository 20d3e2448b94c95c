/*
 * Runs a Bluetooth classic RFCOMM stream connection behind the BleWorker interface. connect queues
 * realConnect on a single-thread connect executor. realConnect creates or reuses the socket,
 * connects, opens both streams, sets connectState to 2 and then queues readLoop on that same
 * executor, so reading starts once the connect task returns. readLoop passes each chunk it reads
 * to the registered BleCallback listeners, while write queues raw bytes on a separate
 * single-thread executor. Any connect or read failure calls close, which resets the state,
 * releases the streams and socket and shuts down both executors.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dorrelix.ble.callback.DorreLixInternalBleConCallback;
import com.dorrelix.ble.model.DorreLixBleResp;

import app.ble.callback.BleCallback;
import app.ble.callback.CharacteristicCallback;
import app.ble.callback.CharacteristicResultListener;
import app.ble.callback.CharacteristicWriteListener;
import app.ble.callback.ConfigRequest;
import app.ble.request.ConnectRequest;
import app.ble.callback.BleErrorListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ble.support.BleLogger;
import ble.support.BleUtils;

public class ClassicBleWorker extends BleWorker {

    private static final String TAG = "DorreLix_BLE_ClassicBleWorker";

    /**
     * Created lazily in realConnect and reused while non-null; close sets it back to null only if
     * socket.close succeeds.
     */
    private BluetoothSocket socket;
    /**
     * Both streams are assigned only after a successful socket.connect; writeData drops data while
     * outputStream is null.
     */
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Assigned on the connect executor right before realConnect runs, so notifications go to the
     * callback of the connect call currently executing.
     */
    private DorreLixInternalBleConCallback connectCallback;

    /**
     * Runs on connectExecutor after realConnect returns and keeps reading while connectState is 2;
     * close sets the state to 0 and closes the stream, which ends the loop.
     */
    private final Runnable readLoop = new Runnable() {
        @Override
        public void run() {
            // The buffer is reused on each pass, so one read yields at most 1024 bytes and a
            // longer device message reaches listeners over several callbacks.
            byte[] readBuf = new byte[1024];
            int dataLength = 0;
            while (isConnected()) {
                try {
                    BleLogger.d(TAG, "-- read loop start --");
                    dataLength = inputStream.read(readBuf);
                } catch (Exception e) {
                    BleLogger.e(TAG, "read loop error: " + e.toString());
                    close();
                    break;
                }
                BleLogger.i(TAG, "Device -> App, data length: " + dataLength);
                // A read result of -1 (end of stream) or 0 skips dispatch.
                if (dataLength > 0) {
                    byte[] data = new byte[dataLength];
                    // Copies exactly dataLength bytes, e.g. a 20-byte read gives a 20-byte array,
                    // so listeners never see the buffer's stale tail and may keep the array after
                    // the buffer is refilled.
                    System.arraycopy(readBuf, 0, data, 0, dataLength);
                    BleLogger.i(TAG, "Device -> App, data : " + BleUtils.bytesToHex(data));

                    // listeners is a raw List, hence the cast; a stream has no service or
                    // characteristic, so both leading arguments are null.
                    for (int i = 0; i < listeners.size(); i++) {
                        ((BleCallback) listeners.get(i)).onDataReceived(null, null, data);
                    }

                }
            }
        }
    };

    /**
     * One thread each: writes run one at a time in submission order, and the connect thread later
     * hosts the read loop, so a second connect waits until that loop ends.
     */
    private ExecutorService writeExecutor;
    private ExecutorService connectExecutor;


    /**
     * Builds both executors here; close shuts them down and sets them to null, and the next
     * connect or write builds its own again.
     */
    public ClassicBleWorker(BluetoothDevice device, Context context) {
        super(device, context);
        this.context = context;
        this.device = device;

        writeExecutor = Executors.newSingleThreadExecutor();
        connectExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * The failure codes tell the stage: 1 for socket creation, 2 for connect, 3 for stream setup.
     */
    private void notifyConnectFailed(int stackError, String errorInfo) {
        if (connectCallback != null) {
            connectCallback.connectFailed(stackError, errorInfo);
        }
    }

    /**
     * Success always reports 0 to the callback.
     */
    private void notifyConnectSuccess() {
        if (connectCallback != null) {
            connectCallback.connectSuccess(0);
        }
    }

    /**
     * do connect
     */
    private void realConnect(UUID serviceUuid) {
        // Blocks on socket.connect, so it runs on connectExecutor; every failure path notifies the
        // callback first and then calls close.
        BleLogger.d(TAG, "[spp conn] realConnect: " + device.getAddress());
        //create socket
        if (socket == null) {
            try {
                BleLogger.d(TAG, "[spp conn] createRfcommSocket START");
                // Creates a secure RFCOMM socket that looks up serviceUuid through SDP when it
                // connects.
                socket = device.createRfcommSocketToServiceRecord(serviceUuid);
            } catch (IOException e) {
                e.printStackTrace();
                BleLogger.e(TAG, "[spp conn] createRfcomm error: " + e.toString());
                notifyConnectFailed(1, "createRfcommSocket fail");
                close();
                return;
            }
        }

        boolean isConnected = socket.isConnected();
        BleLogger.d(TAG, "[spp conn] before is connected: " + isConnected);
        // An already connected socket only reports success; the state and the read loop stay as
        // they were.
        if (isConnected) {
            BleLogger.w(TAG, "[spp conn] is already Connected !!!");
            notifyConnectSuccess();
        } else {
            try {
                BleLogger.d(TAG, "[spp conn] real connect START");
                // 1: 连接中
                connectState.set(1);
                // Blocks until the link is up or throws.
                socket.connect();
                BleLogger.d(TAG, "[spp conn] real connect END");
            } catch (IOException e) {
                e.printStackTrace();
                BleLogger.e(TAG, "[spp conn] real connect error: " + e.toString());
                notifyConnectFailed(2, "socket connect fail");
                close();
                return;
            }

            BleLogger.d(TAG, "[spp conn] after is isConnected: " + socket.isConnected());

            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                BleLogger.e(TAG, "[spp conn] getStream error: " + e.toString());
            }
            // connectState must be 2 before readLoop is submitted, since the loop's while
            // condition checks isConnected and would exit at once otherwise.
            if (inputStream != null && outputStream != null) {
                // 2: 已连接
                connectState.set(2);
                // 读数据循环
                connectExecutor.submit(readLoop);
                BleLogger.d(TAG, "[spp conn] connectDevice success");
                notifyConnectSuccess();
            } else {
                BleLogger.w(TAG, "[spp conn] connectDevice fail");
                notifyConnectFailed(3, "IO stream is null");
                close();
            }
        }
    }

    /**
     * Writes the whole array in one call. When not connected it returns without doing anything;
     * an I/O error is reported to the listener as 700020.
     */
    private void writeData(byte[] data, CharacteristicResultListener listener) throws InterruptedException {
        BleLogger.d(TAG, "write start " + (outputStream != null));
        if (outputStream != null) {
            try {
                BleLogger.i(TAG, "App -> Device, data length " + data.length);
                outputStream.write(data);
            } catch (Exception e) {
                e.printStackTrace();
                BleLogger.e(TAG, "write error: " + e.toString());
                listener.onError(700020);
            }
        }
    }

    @Override
    public boolean connectGatt(ConnectRequest request) {
        return false;
    }

    /**
     * The device argument is ignored; the socket always comes from the device given to the
     * constructor.
     */
    @Override
    public void connect(final BluetoothDevice device, final UUID serviceUuid, final DorreLixInternalBleConCallback callback) {
        if (connectExecutor == null) {
            connectExecutor = Executors.newSingleThreadExecutor();
        }
        connectExecutor.submit(new Runnable() {
            @Override
            public void run() {
                connectCallback = callback;
                realConnect(serviceUuid);
            }
        });
    }

    @Override
    public void setState(int state) {
    }

    @Override
    public int getMtu() {
        return 0;
    }

    @Override
    public int getAuthMode() {
        return 0;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public DorreLixBleResp parseResponse(byte[] data) {
        return null;
    }

    /**
     * Both UUIDs are ignored because the bytes go straight to the stream; the listener hears only
     * of failures, so a successful write is never reported.
     */
    @Override
    public void write(UUID serviceUuid, UUID characteristicUuid, final byte[] data, final CharacteristicResultListener characteristicResultListener) {
        if (writeExecutor == null) {
            writeExecutor = Executors.newSingleThreadExecutor();
        }
        writeExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    writeData(data, characteristicResultListener);
                } catch (InterruptedException e) {
                    characteristicResultListener.onError(700020);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void writeDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, byte[] data, CharacteristicCallback characteristicCallback) {

    }

    @Override
    public void setTxPower(int level) {

    }

    @Override
    public boolean readCharacteristic(UUID serviceUuid, UUID characteristicUuid, CharacteristicWriteListener characteristicWriteListener) {
        return false;
    }

    @Override
    public boolean setCharacteristicNotification(UUID serviceUuid,UUID characteristicUuid, boolean enable) {
        return false;
    }

    @Override
    public void discoverServices(BleErrorListener bleErrorListener) {
    }

    @Override
    public void disconnect(int status) {
    }

    @Override
    public void setAuthMode(int authMode) {
    }

    @Override
    public void requestMtu(int mtu, ConfigRequest configRequest) {
    }

    @Override
    public void release() {
    }

    /**
     * Called from failure paths inside the connect and read tasks as well as by owners. Setting
     * the state to 0 first breaks the read loop's condition, and each resource is set to null only
     * if its close succeeds.
     */
    @Override
    public void close() {
        BleLogger.d(TAG, "close !!!");
        // 0: 未连接
        connectState.set(0);
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (connectExecutor != null) {
            // shutdownNow interrupts the running task and drops queued ones, so pending writes are
            // discarded.
            connectExecutor.shutdownNow();
            connectExecutor = null;
        }

        if (writeExecutor != null) {
            writeExecutor.shutdownNow();
            writeExecutor = null;
        }
    }
}
