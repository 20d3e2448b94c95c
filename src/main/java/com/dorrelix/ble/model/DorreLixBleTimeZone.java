/*
 * A device's time zone: its index and the offset text.
 */
package com.dorrelix.ble.model;

public class DorreLixBleTimeZone {
    public String localIndex;
    public String timeZone;
}
