/*
 * Start-up steps that com.oblatix.common.BaseApplication runs in the order init, prepare, start;
 * start hands the application to the same set-up as startup.SdkBootstrap.
 */
package bootstrap;

import android.app.Application;

public final class SdkBootstrap {

    private SdkBootstrap() {}

    public static void init() {
    }

    public static void prepare() {
    }

    public static void start(Application application) {
        startup.SdkBootstrap.init(application);
    }
}
