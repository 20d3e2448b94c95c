/*
 * A platform answer: meta (code, 200 for success, and message), data, and data's JSON text.
 */
package com.dorrelix.ble.http.core.model;

public class DataWrapper {
    public static class Meta {
        public int code;
        public String message;
    }

    public Meta meta;
    public Object data;
    public String raw;
}
