/* Stand-in for the Wi-Fi configuration SDK's callback: the answer, or the error. */
package com.oblatix.sdk.configwifi.touchAp;

import com.oblatix.http.exception.EzConfigWifiException;
import com.oblatix.http.model.DeviceTokenInfo;

public interface GetTokenCallback {
    void onSuccess(DeviceTokenInfo info);

    void onError(EzConfigWifiException ex);
}
