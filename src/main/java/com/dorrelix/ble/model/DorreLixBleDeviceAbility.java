/*
 * What the device can do: whether it takes a profile.
 */
package com.dorrelix.ble.model;

public class DorreLixBleDeviceAbility {
    private boolean supportProfile;

    public boolean isSupportProfile() {
        return supportProfile;
    }

    public void setSupportProfile(boolean supportProfile) {
        this.supportProfile = supportProfile;
    }
}
