/* Stand-in for the Wi-Fi configuration SDK's error: a code and a message. */
package com.oblatix.http.exception;

public class EzConfigWifiException extends Exception {
    public final int errorCode;
    public final String message;

    public EzConfigWifiException(int errorCode, String message) {
        super(errorCode + ": " + message);
        this.errorCode = errorCode;
        this.message = message;
    }
}
