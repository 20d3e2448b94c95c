/*
 * Converts between signed Java bytes and their unsigned 0–255 values held in shorts or ints, for
 * flat arrays, rectangular matrices and cubes. Packing keeps the low eight bits through a
 * narrowing cast, and unpacking masks with 0xFF, so a byte-to-short round trip restores any value
 * in 0–255. The equality checks nest: the cube check calls the matrix check, which calls the array
 * check on each row.
 */
package util.arrays;

import java.lang.reflect.Array;

/**
 * Utility methods for converting between unsigned bytes and integers for use as the array element type.
 */
public abstract class ArrayConversions {

    /**
     * Convert an java array of shorts containing values between 0 and 255,
     * inclusive, into an array of bytes.
     * @param shorts the java short array to pack
     * @return a java byte array with the same number of elements as the input
     */
    public static byte[] shortsToBytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length];
        for (int i = 0; i < shorts.length; i++) {
            // The cast keeps only the low eight bits. For example, 200 becomes -56, which
            // bytesToShorts turns back into 200, while 300 becomes 44.
            bytes[i] = (byte) shorts[i];
        }
        return bytes;
    }

    /**
     * Convert an java array of bytes, into an array of shorts with values
     * between 0 and 255, inclusive.
     * @param unsignedBytes the java byte array to unpack
     * @return a java short array with the same number of elements as the input
     */
    public static short[] bytesToShorts(byte[] unsignedBytes) {
        short[] shorts = new short[unsignedBytes.length];
        for (int i = 0; i < unsignedBytes.length; i++) {
            // The mask undoes sign extension: byte -56 widens to int -56, and -56 & 0xFF gives
            // 200.
            shorts[i] = (short)(unsignedBytes[i] & 0xFF);
        }
        return shorts;
    }

    /**
     * Convert an java array of short arrays containing values between
     * 0 and 255, inclusive, into an array of byte arrays.
     * @param shorts the java short matrix to pack
     * @return a java byte matrix with the same number of elements as the input
     */
    public static byte[][] shortMatrixToBytes(short[][] shorts) {
        // The output is rectangular, with every row as long as row 0. An empty outer array throws
        // at shorts[0], a shorter later row throws when read, and extra elements in a longer
        // row are dropped.
        byte[][] bytes = (byte[][]) Array.newInstance(byte.class, shorts.length, shorts[0].length);
        for (int i = 0; i < shorts.length; i++) {
            for (int j = 0; j < shorts[0].length; j++) {
                bytes[i][j] = (byte) shorts[i][j];
            }
        }
        return bytes;
    }

    /**
     * Convert an java array of byte arrays into an array of short arrays,
     * with values between 0 and 255, inclusive.
     * @param bytes the java byte matrix to unpack
     * @return a java short matrix with the same number of elements as the input
     */
    public static short[][] byteMatrixToShorts(byte[][] bytes) {
        // Follows the same shape rule as shortMatrixToBytes.
        short[][] shorts = (short[][]) Array.newInstance(short.class, bytes.length, bytes[0].length);
        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j < bytes[0].length; j++) {
                shorts[i][j] = (short)(bytes[i][j] & 0xFF);
            }
        }
        return shorts;
    }

    /**
     * Convert an java cube of short elements into a cube
     * of bytes; the input values are expected between 0 and 255, inclusive.
     * @param shorts the java short cube to pack
     * @return a java byte cube with the same number of elements as the input
     */
    public static byte[][][] shortCubeToBytes(short[][][] shorts) {
        short[][] firstMatrix = shorts[0];
        // Dimensions come from the first matrix and its first row, and the loops reuse those
        // bounds. An empty cube or an empty first matrix throws before anything is copied.
        byte[][][] bytes = (byte[][][]) Array.newInstance(byte.class, shorts.length, firstMatrix.length, firstMatrix[0].length);
        for (int i = 0; i < shorts.length; i++) {
            for (int j = 0; j < shorts[0].length; j++) {
                for (int k = 0; k < shorts[0][0].length; k++) {
                    bytes[i][j][k] = (byte) shorts[i][j][k];
                }
            }
        }
        return bytes;
    }

    /**
     * Convert an java cube of byte elements into a cube of
     * short elements, with values between 0 and 255, inclusive.
     * @param bytes the java byte cube to unpack
     * @return a java short cube with the same number of elements as the input
     */
    public static short[][][] byteCubeToShorts(byte[][][] bytes) {
        byte[][] firstMatrix = bytes[0];
        // Mirrors shortCubeToBytes, with the mask mapping each byte into 0–255.
        short[][][] shorts = (short[][][]) Array.newInstance(short.class, bytes.length, firstMatrix.length, firstMatrix[0].length);
        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j < bytes[0].length; j++) {
                for (int k = 0; k < bytes[0][0].length; k++) {
                    shorts[i][j][k] = (short)(bytes[i][j][k] & 0xFF);
                }
            }
        }
        return shorts;
    }

    // Convert a byte array to unsigned integer values for each byte
    public static int[] bytesToInts(byte[] bytes) {
        int[] ints = new int[bytes.length];
        for (int i=0; i<bytes.length; i++) {
            // For example, byte -1 gives 255.
            ints[i] = 0xFF & bytes[i];
        }
        return ints;
    }

    public static byte[] intsToBytes(int[] intArray) {
        byte[] bytes = new byte[intArray.length];
        for (int i=0; i<intArray.length; i++) {
            // Keeps the low eight bits of each int, so 511 (0x1FF) becomes -1 and 256 becomes 0.
            bytes[i] = (byte) intArray[i];
        }
        return bytes;
    }

    public static boolean shortArraysEqual(short[] a, short[] b) {
        if (a.length != b.length) {
            return false;
        } else {
            boolean sofar = true;
            for (int i = a.length-1; i >=0; i--) {
                // The non-short-circuit & keeps comparing after a mismatch, so the loop always
                // runs a.length times. Checking the lengths first keeps b[i] in bounds.
                sofar = sofar & (a[i] == b[i]);
            }
            return sofar;
        }
    }

    public static boolean shortMatricesEqual(short[][] a, short[][] b) {
        if (a.length != b.length) {
            return false;
        } else {
            boolean sofar = true;
            for (int i = a.length-1; i >=0; i--) {
                // Rows of differing lengths make shortArraysEqual return false rather than throw,
                // so ragged matrices are accepted.
                sofar = sofar & shortArraysEqual(a[i], b[i]);
            }
            return sofar;
        }
    }

    public static boolean shortCubesEqual(short[][][] a, short[][][] b) {
        if (a.length != b.length) {
            return false;
        } else {
            boolean sofar = true;
            for (int i = a.length-1; i >= 0; i--) {
                // A null matrix or a null row in either argument throws NullPointerException.
                sofar = sofar & shortMatricesEqual(a[i], b[i]);
            }
            return sofar;
        }
    }

}
