/* Stand-in for the Wi-Fi configuration SDK's config token: the token and the address the device registers at. */
package com.oblatix.http.model;

public class DeviceTokenInfo {
    public String token;
    public String registerUrl;
}
