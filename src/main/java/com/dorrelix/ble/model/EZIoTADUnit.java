/*
 * One unit of a payload: its type (two hex digits) and value bytes.
 */
package com.dorrelix.ble.model;

public class EZIoTADUnit {
    public String type;
    public byte[] values;
}
