/* Stand-in for the camera SDK's token bean: the access token and the TK (HTTP) token. */
package com.videogo.openapi.bean;

public class EZAccessToken {
    private String accessToken;
    private String httpToken;

    public String getAccessToken() { return accessToken; }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getHttpToken() { return httpToken; }

    public void setHttpToken(String httpToken) { this.httpToken = httpToken; }
}
