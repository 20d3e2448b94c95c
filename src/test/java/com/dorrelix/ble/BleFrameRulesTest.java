/*
 * Feeds hand-built indication frames straight into a BLE worker's changed-characteristic handler,
 * then checks the two outputs: the acknowledgement callback given to the worker's constructor,
 * which fills acks, and a listener registered on the worker, which fills received. JUnit makes a
 * new instance for each test, so both lists and the worker start empty. The second test bypasses
 * the radio path, sets the worker's auth mode and state, and checks that a write is refused.
 */
package com.dorrelix.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback;
import com.dorrelix.ble.model.DorreLixBleResp;
import com.dorrelix.ble.params.BleParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ble.wrapper.OblatixBleWorkerWrapper;
import ble.command.BleCommand;
import ble.request.WriteCommand;
import ble.support.SdkConstants;

/** Rules of the BLE frames: fragmented answers, frames of another protocol, encryption without a session key. */
@RunWith(RobolectricTestRunner.class)
public class BleFrameRulesTest {
    /**
     * Each acknowledgement as "sequence/command" text, in the order the worker reports it, such as
     * "7/0001".
     */
    private final List<String> acks = new ArrayList<>();
    private final List<DorreLixBleResp> received = new ArrayList<>();
    /**
     * The remote device comes from Robolectric's shadow adapter; the lambda is the acknowledgement
     * callback and ignores its success and data arguments.
     */
    private final OblatixBleWorkerWrapper worker = new OblatixBleWorkerWrapper(
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CE"), RuntimeEnvironment.getApplication(),
            (seq, cmdId, success, data) -> acks.add(seq + "/" + cmdId));

    /**
     * Each int is cast to a byte, so 0x80 wraps to its signed value; the frame goes in both as the
     * characteristic's value and as the explicit array, with no GATT object.
     */
    private void indicate(int... values) {
        byte[] frame = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            frame[i] = (byte) values[i];
        }
        BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(BleParams.Companion.getEZ_CHARACTERISTICS_INDICATE(), 0, 0);
        indicate.setValue(frame);
        worker.onCharacteristicChangedInternal(null, indicate, frame);
    }

    @Test
    public void fragmentsAreAcknowledgedAndJoinedAndOtherFramesIgnored() {
        worker.register(received::add);
        // mark, length, control (fragmented), total 2, fragment n, sequence, command 0001, payload, check
        indicate(0x5A, 0x45, 10, 0x80, 0, 2, 0, 0, 0, 7, 0x01, 0x00, 'a', 'b', 0);
        // The first of two fragments is held back.
        assertEquals(0, received.size());
        indicate(0x5A, 0x45, 10, 0x80, 0, 2, 0, 1, 0, 8, 0x01, 0x00, 'c', 0);
        // Each fragment is acknowledged separately, under its own sequence number.
        assertEquals(List.of("7/0001", "8/0001"), acks);
        assertEquals(1, received.size());
        // Fragment 0 carries "ab" and fragment 1 carries "c", and they join in fragment order to
        // give "abc".
        assertArrayEquals("abc".getBytes(), received.get(0).rawPayload);

        // A frame that lacks the 0x5A 0x45 mark reaches no listener.
        indicate(0x00, 0x00, 6, 0, 0, 9, 0x01, 0x00, 'x', 0);
        assertEquals(1, received.size());
    }

    @Test
    public void aCommandThatNeedsEncryptionFailsWithoutASessionKey() {
        // The worker is authenticated in auth mode 2, but no session key was ever set.
        worker.setAuthMode(2);
        worker.setState(SdkConstants.STATUS_DEVICE_AUTHED);
        // A one-slot array lets the anonymous callback hand the code back.
        int[] error = {0};
        new WriteCommand(worker, BleCommand.WIFI_CONFIG).write(new byte[]{1}, new DorreLixInternalBleSendDataCallback() {
            @Override
            public void onSuccess(DorreLixBleResp response) {
            }

            @Override
            public void onError(int errorCode) {
                error[0] = errorCode;
            }
        });
        assertEquals(700031, error[0]);
        // The acknowledgement callback never ran.
        assertTrue(acks.isEmpty());
    }
}
