/*
 * Holds one OTAP record: a changed flag, version, md5 string, product id, a parsed OtapProfile and
 * a gzipProfile string. Every field is public and also has a plain getter and setter, so both
 * routes read and write the same state. No method validates, copies or derives anything.
 */
package com.dorrelix.ble.model;

import otap.OtapProfile;

public class DorreLixStreamLineOtap {
    public boolean changed;
    public String version;
    public String md5;
    public String productId;
    public OtapProfile profile;

    public String getGzipProfile() {
        return gzipProfile;
    }

    public void setGzipProfile(String gzipProfile) {
        this.gzipProfile = gzipProfile;
    }

    /**
     * gzipProfile sits below its accessors but is an ordinary public field like the rest;
     * setGzipProfile stores whatever string it is given, null included.
     */
    public String gzipProfile;

    public boolean isChanged() {
        return changed;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public String getProductId() {
        return productId;
    }

    public OtapProfile getProfile() {
        return profile;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProfile(OtapProfile profile) {
        this.profile = profile;
    }
}
