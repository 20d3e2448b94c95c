/* Stand-in for the Wi-Fi configuration SDK's callback: the answer, or the error. */
package com.oblatix.sdk.configwifi.touchAp;

import com.oblatix.http.exception.EzConfigWifiException;

public interface QueryPlatformBindStatusCallback {
    void onSuccess(boolean bind);

    void onError(EzConfigWifiException ex);
}
