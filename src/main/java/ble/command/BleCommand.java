/*
 * Commands of the BLE protocol: four hex digits each. AUTH_COMMAND is the mark every frame starts
 * with and RESP_CMD_ID the device's common reply; commands that require auth go through the
 * authenticated characteristics (and, on protocol 2 and later, encrypted) once the device is
 * authenticated.
 */
package ble.command;

public enum BleCommand {
    AUTH_COMMAND("455A", false),
    RESP_CMD_ID("0000", false),
    DEVICE_INFO("0001", false),
    SET_AUTH_RANDOM("0002", false),
    VERIFY_CIPHER("0003", false),
    DEVICE_ABILITY("0010", true),
    BIND_STATUS("0011", true),
    WIFI_CONFIG("0012", true),
    HANDSHAKE("0020", true),
    FILE_HEADER("0021", true),
    FILE_PACKAGE("0022", true);

    private final String cmdId;
    private final boolean requiresAuth;

    BleCommand(String cmdId, boolean requiresAuth) {
        this.cmdId = cmdId;
        this.requiresAuth = requiresAuth;
    }

    public String cmdId() {
        return cmdId;
    }

    public boolean requiresAuth() {
        return requiresAuth;
    }
}
