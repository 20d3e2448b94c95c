/*
 * Server areas the SDK can be pointed at: id, API and auth URLs, the area's app key for account
 * login, and whether the area uses the global SDK. Null URLs leave the SDK on its own servers.
 */
package com.videogo.ui.login;

import java.util.Arrays;
import java.util.List;

public enum ServerAreasEnum {
    DEFAULT(0, null, null, "", false);

    public final int id;
    public final String openApiServer;
    public final String openAuthApiServer;
    public final String defaultOpenAuthAppKey;
    public final boolean usingGlobalSDK;

    ServerAreasEnum(int id, String openApiServer, String openAuthApiServer, String defaultOpenAuthAppKey,
                    boolean usingGlobalSDK) {
        this.id = id;
        this.openApiServer = openApiServer;
        this.openAuthApiServer = openAuthApiServer;
        this.defaultOpenAuthAppKey = defaultOpenAuthAppKey;
        this.usingGlobalSDK = usingGlobalSDK;
    }

    public static List<ServerAreasEnum> getAllServers() {
        return Arrays.asList(values());
    }
}
