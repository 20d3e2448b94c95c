/* Stand-in for the Wi-Fi configuration SDK's callback: the answer, or the error. */
package com.oblatix.sdk.configwifi.touchAp;

import com.oblatix.http.exception.EzConfigWifiException;

public interface StartNewApConfigCallback {
    void onResponse(int errorCode, String errorMsg);

    void onError(EzConfigWifiException ex);
}
