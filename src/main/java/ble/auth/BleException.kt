/*
 * A request that cannot be built: its type, error code and message.
 */
package ble.auth

class BleException(val type: Int, val errorCode: Int, message: String) : Exception(message)
