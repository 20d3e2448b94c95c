/* Stand-in for the camera SDK's checked error: a message, a code and the matching ErrorInfo. */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final int errorCode;
    private final ErrorInfo errorInfo = new ErrorInfo();

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
        errorInfo.errorCode = errorCode;
        errorInfo.description = message;
    }

    public int getErrorCode() { return errorCode; }

    public ErrorInfo getErrorInfo() { return errorInfo; }
}
