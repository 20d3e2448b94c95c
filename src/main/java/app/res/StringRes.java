/*
 * Collects string identifiers as public static int fields, named msg for status messages and label
 * for short captions. Each field starts with a distinct literal. The fields are not final, so an
 * assignment anywhere else changes the value for every reader.
 */
package app.res;

/**
 * 字符串资源 ID
 */
public abstract class StringRes {

    public static int msgDisconnected = 2131820987;
    public static int msgSaved = 2131820988;
    public static int msgDeleted = 2131820989;
    public static int msgCreated = 2131820994;
    public static int msgUpdated = 2131820995;
    public static int msgUpdating = 2131820996;
    public static int msgScanning = 2131821017;
    public static int msgSearching = 2131821156;
    public static int msgPairing = 2131821157;
    public static int msgPaired = 2131821158;
    public static int msgUnpaired = 2131821291;
    public static int msgEnabled = 2131821292;
    public static int msgDisabled = 2131821551;
    public static int msgNoDevice = 2131821566;
    public static int msgDeviceFound = 2131821575;
    public static int msgPermission = 2131821582;
    public static int msgRetrying = 2131821584;
    /**
     * The label fields hold smaller values than the msg fields above them; the listing follows
     * names, not numbers.
     */
    public static int labelLoading = 2131820691;
    public static int labelError = 2131820709;
    public static int labelSuccess = 2131820719;
    public static int labelWarning = 2131820746;
    public static int labelEmpty = 2131820748;
    public static int labelSave = 2131820749;
    public static int labelCancel = 2131820750;
    public static int labelRetry = 2131820751;
    public static int labelConnect = 2131820758;
    public static int labelDisconnect = 2131820759;
    public static int labelScan = 2131820816;
    public static int labelSettings = 2131820911;
    public static int labelHelp = 2131820947;
    public static int labelAbout = 2131820948;
    public static int labelLogin = 2131820949;
    public static int labelLogout = 2131820950;
    public static int labelExit = 2131820951;
    /**
     * The msg group resumes here, with values just below msgDisconnected at the top of the class.
     */
    public static int msgTimeout = 2131820952;
    public static int msgDenied = 2131820979;
    public static int msgReady = 2131820980;
    public static int msgSent = 2131820981;
    public static int msgReceived = 2131820982;
    public static int msgFailed = 2131820983;
    public static int msgInvalid = 2131820984;
    public static int msgRequired = 2131820985;
    public static int msgConnected = 2131820986;
}
