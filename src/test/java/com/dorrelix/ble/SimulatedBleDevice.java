/*
 * Plays the device end of the set-up protocol over Robolectric's shadow GATT. The constructor
 * derives the device key. acceptConnection must run after the app has opened its GATT: it builds
 * the service, puts a wrapper in place of the app's callback that forwards every event on the
 * single radio thread, and reports the link up. Each write is acknowledged and then parsed by
 * receive, which dispatches on the command id, updates the public fields tests read and answers
 * through reply. Command 0x0003 sets the session key that aes uses for frames marked encrypted.
 */
package com.dorrelix.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.dorrelix.ble.params.BleParams;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import bleserver.BleAuthServer;

/**
 * A BLE device behind Robolectric's shadow GATT: it offers the set-up service, acknowledges each
 * write and reports each GATT event on its own thread (as a radio does) and answers the protocol's frames on the indicate
 * characteristic, encrypted when the request was. It is made with the key the platform stand-in
 * derives from the product secret, unless a wrong secret is given.
 */
public class SimulatedBleDevice {
    /**
     * Sent as units 1 and 4 of the 0x0001 reply and mixed into the 0x0002 answer.
     */
    public final String serial;
    public final String productId = "P100";
    public final String verifyCode = "ABCDEF";
    public boolean supportProfile;
    /** When false the device acknowledges writes but never answers them. */
    public boolean answers = true;
    /** When true the link drops at the file's second package, which is never acknowledged. */
    public boolean dropsInTransfer;
    /**
     * Sent as unit 7 of the 0x0001 reply and set by 0x0011.
     */
    public boolean bound;
    /**
     * Volatile, so a test thread polling it sees increments made on the thread that delivers
     * writes.
     */
    public volatile int writes;
    public String ssid;
    public String password;
    /**
     * Gathers 0x0022 payloads in arrival order; 0x0021 empties it, and dropsInTransfer watches its
     * size.
     */
    public final ByteArrayOutputStream file = new ByteArrayOutputStream();
    public String fileMd5;

    /**
     * Every HMAC the device computes is keyed with this value.
     */
    private final byte[] key;
    /**
     * A single thread, so events reach the app one at a time, in submission order and never on the
     * caller's thread.
     */
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic indicate;
    /**
     * The challenge text from the last 0x0002, which 0x0003 reuses to derive the session key.
     */
    private String random;
    private String devCipher;
    /**
     * Null until a 0x0003 passes, and reset to null when one fails.
     */
    private byte[] sessionKey;

    public SimulatedBleDevice(String productSecret, String serial) {
        this.serial = serial;
        key = BleAuthServer.deviceKey(productSecret, productId, serial);
    }

    /** Takes the connection the app opened to the device and reports it connected. */
    public void acceptConnection(BluetoothDevice device) {
        // Takes the newest GATT opened to this device, which is why the app must connect first.
        java.util.List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleParams.Companion.getEZ_SERVER_UUID(), 0);
        for (UUID uuid : new UUID[]{BleParams.Companion.getEZ_CHARACTERISTICS_WRITE(), BleParams.Companion.getEZ_CHARACTERISTICS_WRITE_AUTH(),
                BleParams.Companion.getEZ_CHARACTERISTICS_WRITE_WITH_NORESP(), BleParams.Companion.getEZ_CHARACTERISTICS_WRITE_WITH_NORESP_AUTH()}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        }
        indicate = new BluetoothGattCharacteristic(BleParams.Companion.getEZ_CHARACTERISTICS_INDICATE(), BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        indicate.addDescriptor(new BluetoothGattDescriptor(BleParams.Companion.getEZ_CHARACTERISTICS_INDICATE_DESCRIPTOR(), 0));
        service.addCharacteristic(indicate);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(indicate);
        // The app's callback is saved before it is replaced, because the wrapper forwards every
        // event to it.
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                radio.submit(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                radio.submit(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                radio.submit(() -> app.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                radio.submit(() -> app.onDescriptorWrite(g, descriptor, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // The value is copied now, since the app may set a new one before the radio thread
                // runs.
                byte[] frame = characteristic.getValue().clone();
                // The file holds bytes only after the first 0x0022, so the next write becomes a
                // disconnect with no acknowledgement, count or answer.
                if (dropsInTransfer && file.size() > 0) {
                    radio.submit(() -> app.onConnectionStateChange(g, 0, BluetoothProfile.STATE_DISCONNECTED));
                    return;
                }
                writes++;
                // Returning null makes this a Callable, so receive may throw checked exceptions.
                // The acknowledgement goes out before the answer.
                radio.submit(() -> {
                    app.onCharacteristicWrite(g, characteristic, status);
                    if (answers) {
                        receive(frame);
                    }
                    return null;
                });
            }
        });
        // Runs after the wrapper is in place, so the connected event also passes through the radio
        // thread.
        shadow.notifyConnection(device.getAddress());
    }

    /** Whether the app has closed its connection to the device. */
    public boolean isClosed() {
        return gatt != null && shadowOf(gatt).isClosed();
    }

    /**
     * A type byte, a length byte, then the value, so unit(7, {1}) gives {7, 1, 1}.
     */
    private static byte[] unit(int type, byte[] value) {
        byte[] out = new byte[value.length + 2];
        out[0] = (byte) type;
        out[1] = (byte) value.length;
        System.arraycopy(value, 0, out, 2, value.length);
        return out;
    }

    private static byte[] unit(int type, String value) {
        return unit(type, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keys units by unsigned type, and a repeated type keeps its last value. A lone trailing byte
     * is ignored, and a length that runs past the end is zero-padded by copyOfRange. For example,
     * {1, 2, 'h', 'i', 2, 0} maps 1 to "hi" and 2 to an empty array.
     */
    private static Map<Integer, byte[]> units(byte[] payload) {
        Map<Integer, byte[]> units = new HashMap<>();
        for (int i = 0; i + 2 <= payload.length; i += 2 + (payload[i + 1] & 0xFF)) {
            units.put(payload[i] & 0xFF, Arrays.copyOfRange(payload, i + 2, i + 2 + (payload[i + 1] & 0xFF)));
        }
        return units;
    }

    /**
     * With no session key, SecretKeySpec rejects the null key, and the exception ends the radio
     * task without an answer.
     */
    private byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(BleParams.Companion.getIv()));
        return cipher.doFinal(data);
    }

    private void receive(byte[] frame) throws Exception {
        // Bit 0x80 of byte 3 marks fragmentation, which grows the header before the sequence from
        // 5 to 9 bytes. Bit 0 of byte 4 marks encryption. The final check byte is dropped
        // unverified.
        boolean fragmented = (frame[3] & 0x80) != 0;
        boolean encrypted = (frame[4] & 1) != 0;
        int offset = fragmented ? 9 : 5;
        byte seq = frame[offset];
        byte[] body = Arrays.copyOfRange(frame, offset + 1, frame.length - 1);
        if (encrypted) {
            body = aes(Cipher.DECRYPT_MODE, body);
        }
        // The command id is little-endian, so body bytes 0x21, 0x00 give 0x0021.
        int cmd = (body[0] & 0xFF) | (body[1] & 0xFF) << 8;
        byte[] payload = Arrays.copyOfRange(body, 2, body.length);
        Map<Integer, byte[]> in = units(payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (cmd) {
            case 0x0001:
                out.write(unit(1, serial));
                out.write(unit(2, verifyCode));
                out.write(unit(3, productId));
                out.write(unit(4, serial));
                out.write(unit(5, "LIC-" + serial));
                out.write(unit(6, new byte[]{1, 2, 3, 24, 5, 9}));
                out.write(unit(7, new byte[]{(byte) (bound ? 1 : 0)}));
                out.write(unit(8, new byte[]{2}));
                out.write(unit(9, "camera"));
                break;
            case 0x0002:
                // The whole payload is the challenge, not a unit. The answer is HMAC(key,
                // challenge + serial), sent raw as unit 1.
                random = new String(payload, StandardCharsets.UTF_8);
                byte[] cipher = BleAuthServer.hmac(key, random + serial);
                devCipher = BleAuthServer.hex(cipher);
                out.write(unit(1, cipher));
                out.write(unit(2, serial));
                break;
            case 0x0003:
                // Passes only if unit 1 equals HMAC(key, devCipher). The session key is then the
                // first 16 bytes of HMAC(key, challenge + "session"), and the status byte is 0 for
                // pass and 1 for fail.
                boolean ok = Arrays.equals(in.get(1), BleAuthServer.hmac(key, devCipher));
                sessionKey = ok ? Arrays.copyOf(BleAuthServer.hmac(key, random + "session"), 16) : null;
                out.write(ok ? 0 : 1);
                break;
            case 0x0010:
                out.write(unit(1, new byte[]{(byte) (supportProfile ? 1 : 0)}));
                break;
            case 0x0011:
                // Any first byte other than 1 unbinds.
                bound = in.get(1)[0] == 1;
                out.write(0);
                break;
            case 0x0012:
                ssid = new String(in.get(1), StandardCharsets.UTF_8);
                password = new String(in.get(2), StandardCharsets.UTF_8);
                out.write(0);
                break;
            case 0x0020:
                out.write(0);
                break;
            case 0x0021:
                // Unit 1 is kept as the MD5 in hex and unit 4 echoes unit 2. Unit 3 is the first
                // byte of unit 2, read unsigned, divided by 64, plus one, so 150 gives 3.
                fileMd5 = BleAuthServer.hex(in.get(1));
                file.reset();
                out.write(unit(0, new byte[]{64, 0}));
                out.write(unit(3, new byte[]{(byte) ((in.get(2)[0] & 0xFF) / 64 + 1)}));
                out.write(unit(4, in.get(2)));
                break;
            case 0x0022:
                file.write(payload);
                // The reply goes out under command 0, carrying 0x22 and two zeros.
                cmd = 0;
                out.write(new byte[]{0x22, 0, 0});
                break;
            default:
                // Unknown commands get no answer.
                return;
        }
        // The answer keeps the request's sequence and is encrypted only if the request was.
        reply(seq, cmd, out.toByteArray(), encrypted);
    }

    /**
     * Builds an unfragmented frame: mark 0x5A 0x45, a length byte equal to body length + 4,
     * control byte 3 at 0, the encryption flag, the sequence, the body, then a zero check byte. A
     * 3-byte body gives a 10-byte frame whose length byte is 7.
     */
    private void reply(byte seq, int cmd, byte[] payload, boolean encrypt) throws Exception {
        byte[] body = new byte[payload.length + 2];
        body[0] = (byte) cmd;
        body[1] = (byte) (cmd >> 8);
        System.arraycopy(payload, 0, body, 2, payload.length);
        if (encrypt) {
            body = aes(Cipher.ENCRYPT_MODE, body);
        }
        byte[] frame = new byte[body.length + 7];
        frame[0] = 0x5A;
        frame[1] = 0x45;
        frame[2] = (byte) (body.length + 4);
        frame[4] = (byte) (encrypt ? 1 : 0);
        frame[5] = seq;
        System.arraycopy(body, 0, frame, 6, body.length);
        // Calls the app on the current thread, which is the radio thread when the reply comes from
        // receive.
        indicate.setValue(frame);
        app.onCharacteristicChanged(gatt, indicate);
    }
}
