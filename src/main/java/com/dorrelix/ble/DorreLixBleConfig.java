/*
 * Settings of the BLE layer: the app's parameters (a placeholder until the app sets its own) and
 * the debug switch.
 */
package com.dorrelix.ble;

import com.dorrelix.ble.params.PlaceHolderDorreLixBlePubParams;

public class DorreLixBleConfig {
    private static final DorreLixBleConfig INSTANCE = new DorreLixBleConfig();

    private DorreLixBlePubParams dorreLixBlePubParams = new PlaceHolderDorreLixBlePubParams();
    private boolean debug;

    public static DorreLixBleConfig getInstance() {
        return INSTANCE;
    }

    public DorreLixBlePubParams getDorreLixBlePubParams() {
        return dorreLixBlePubParams;
    }

    public void setDorreLixBlePubParams(DorreLixBlePubParams params) {
        dorreLixBlePubParams = params;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
