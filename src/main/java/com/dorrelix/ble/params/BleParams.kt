/*
 * Holds the fixed identifiers the BLE code uses: one service UUID, its read, write, indicate,
 * notify, authenticated and transport characteristic UUIDs, the descriptor that switches notify or
 * indicate on, and one 16-byte array named iv.
 */
package com.dorrelix.ble.params

import java.util.UUID

class BleParams {
    companion object {
        //ble蓝牙相关原定义,请勿更改!!!
        val EZ_SERVER_UUID = UUID.fromString("0000fccc-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_READ = UUID.fromString("0000fed4-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_WRITE = UUID.fromString("0000fed5-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_INDICATE = UUID.fromString("0000fed6-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_WRITE_WITH_NORESP = UUID.fromString("0000fed7-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_NOTIFY = UUID.fromString("0000fed8-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_WRITE_AUTH = UUID.fromString("0000fed9-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_WRITE_WITH_NORESP_AUTH = UUID.fromString("0000feda-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_TRANSPORT_PROTOCOL = UUID.fromString("0000fedb-0000-1000-8000-00805f9b34fb")
        /**
         * 0x2902 is the standard Client Characteristic Configuration descriptor, so notify and
         * indicate both point at it.
         */
        val EZ_CHARACTERISTICS_NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val EZ_CHARACTERISTICS_INDICATE_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Sixteen fixed bytes that every reader shares as one array instance.
         */
        val iv = byteArrayOf(
            0x31,
            0x32,
            0x33,
            0x34,
            0x35,
            0x36,
            0x37,
            0x38,
            0x30,
            0x30,
            0x30,
            0x30,
            0x30,
            0x30,
            0x30,
            0x30
        )
    }
}
