/*
 * Start-up steps that oblatix.ezopensdkcommon.common.BaseApplication runs in the order preInit,
 * configure, init when the process starts.
 */
package startup;

import android.app.Application;

public final class SdkBootstrap {
    private static Application sApplication;

    private SdkBootstrap() {}

    public static void preInit() {
    }

    public static void configure() {
    }

    public static void init(Application application) {
        sApplication = application;
    }
}
