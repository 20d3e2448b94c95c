/* Stand-in for the camera SDK's listener types: the stream download callback and its errors. */
package com.videogo.openapi;

public class EZOpenSDKListener {

    public enum EZStreamDownloadError {
        ERROR_EZSTREAM_DOWNLOAD_START,
        ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE,
        ERROR_EZSTREAM_DOWNLOAD_MAX_CONNECTIONS,
        ERROR_EZSTREAM_DOWNLOAD_STOP
    }

    public abstract static class EZStreamDownloadCallbackEx {
        public abstract void onSuccess(String filePath);

        public abstract void onError(EZStreamDownloadError error);

        public void onDownloadingSize(long length) {
        }

        public void onErrorCode(int errorCode) {
        }
    }
}
