/*
 * Gives DorreLixBlePubParams a do-nothing implementation: getters return empty strings, a fresh
 * empty map or a default time zone, and logging and saving are ignored. Setting a custom time zone
 * reports an error at once. The class is open, so a subclass can override only the members it
 * actually supplies.
 */
package com.dorrelix.ble.params

import com.dorrelix.ble.DorreLixBlePubParams
import com.dorrelix.ble.http.core.callback.IResultCallback
import com.dorrelix.ble.model.DorreLixBleTimeZone

open class PlaceHolderDorreLixBlePubParams : DorreLixBlePubParams {
    override fun getUserId(): String {
        return ""
    }

    override fun getSession(): String {
        return ""
    }

    override fun getAppId(): String {
        return ""
    }

    override fun getLanguage(): String {
        return ""
    }

    override fun getClientVersion(): String {
        return ""
    }

    override fun getClientType(): String {
        return ""
    }

    override fun getApiDomain(): String {
        return ""
    }

    override fun getHardwareCode(): String {
        return ""
    }

    override fun log(tag: String, msg: String) {
    }

    override fun dclog(log: String) {
    }

    override fun getDeviceTimeZone(deviceSerial: String, localIndex: String): DorreLixBleTimeZone {
        return DorreLixBleTimeZone()
    }

    /**
     * Fails through the callback, so a caller waiting on it still gets a result; a null callback
     * means nothing is reported.
     */
    override fun setCustomDeviceTimeZone(
        deviceSerial: String,
        localIndex: String,
        iResultCallback: IResultCallback?
    ) {
        // placeholder: operation not supported
        iResultCallback?.onError(700000, "")
    }

    override fun getDeviceModel(deviceSerial: String): String {
        return ""
    }

    override fun saveDeviceSerialAndMac(deviceSerialMacMap: HashMap<String, String>) {
    }

    /**
     * Returns a new empty map on each call, so pairs passed to saveDeviceSerialAndMac are never
     * read back.
     */
    override fun getDeviceSerialAndMacMap(): HashMap<String, String> {
        return HashMap()
    }
}
