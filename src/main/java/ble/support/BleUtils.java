/*
 * Byte helpers of the BLE frames. Multi-byte numbers are little-endian; a command id is four hex
 * digits, sent low byte first. A unit is a type byte, a length byte and that many value bytes; a
 * payload is a row of units. A common reply names the command it answers (two bytes, low first)
 * and a result byte (0 is success).
 */
package ble.support;

import com.dorrelix.ble.model.EZIoTADUnit;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class BleUtils {

    public static class CommonResp {
        public String cmdType;
        public int resultCode;
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String bytesToHex(byte[] data) {
        return data == null ? "" : ble.util.HexUtil.encodeHexStr(data);
    }

    public static String bytesToSpacedHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(sb.length() == 0 ? "" : " ").append(byteToHex(b));
        }
        return sb.toString();
    }

    public static byte hexToByte(String hex) {
        return (byte) Integer.parseInt(hex, 16);
    }

    /** "0102" gives 0x02 0x01. */
    public static byte[] hexToBytesReversed(String hex) {
        byte[] bytes = ble.util.HexUtil.decodeHex(hex);
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[bytes.length - 1 - i];
        }
        return out;
    }

    /** Bit i of the result is bit i of b, lowest first. */
    public static byte[] byteToBitsLsbFirst(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) ((b >> i) & 1);
        }
        return bits;
    }

    public static byte intToByte(int value) {
        return (byte) value;
    }

    public static byte[] intToLittleEndianBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int bytesToLittleEndianInt(byte[] data) {
        int value = 0;
        for (int i = Math.min(data.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    public static byte[] copyRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public static byte[] concat(byte[] a, byte[] b, byte[] c) {
        return concat(concat(a, b), c);
    }

    public static byte[] packUnit(byte type, byte[] values) {
        return concat(new byte[] {type, (byte) values.length}, values);
    }

    public static byte[] packUnitFromString(byte type, String value) {
        return packUnit(type, value.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds each unit of data from offset on to units; a unit cut short ends the parse. */
    public static void parseUnits(List<EZIoTADUnit> units, int offset, byte[] data) {
        while (data != null && offset + 2 <= data.length) {
            int length = toUnsigned(data[offset + 1]);
            if (offset + 2 + length > data.length) {
                return;
            }
            EZIoTADUnit unit = new EZIoTADUnit();
            unit.type = byteToHex(data[offset]);
            unit.values = copyRange(data, offset + 2, offset + 2 + length);
            units.add(unit);
            offset += 2 + length;
        }
    }

    public static CommonResp parseCommonResp(byte[] payload) {
        CommonResp resp = new CommonResp();
        if (payload != null && payload.length >= 3) {
            resp.cmdType = byteToHex(payload[1]) + byteToHex(payload[0]);
            resp.resultCode = toUnsigned(payload[2]);
        }
        return resp;
    }
}
