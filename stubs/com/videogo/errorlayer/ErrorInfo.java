/* Stand-in for the camera SDK's error details. */
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;
}
