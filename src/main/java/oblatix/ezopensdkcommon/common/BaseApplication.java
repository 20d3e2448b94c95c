/*
 * Application subclass that stores itself in a static field at process start and then runs the
 * SdkBootstrap steps in the order preInit, configure, init. It also offers helpers to relaunch the
 * app's launcher activity and end the current process, and to tell whether the running process is
 * the one named after the package by matching the current pid against the running process list.
 */
package oblatix.ezopensdkcommon.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import startup.SdkBootstrap;

public class BaseApplication extends Application {


    public static Application mInstance;

    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // Ends the current process right after asking for the launcher activity. This only
            // happens when the package has a launch intent.
            System.exit(0);
        }
    }
    /**
     * 获取当前进程名
     * @return 进程名
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // If no entry matches the pid, the name stays empty, and isMainProcess then returns
            // false.
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public boolean isMainProcess() {
        String pkgName = getApplicationContext().getPackageName();
        String currentPrName = this.getCurrentProcessName();
        return pkgName.equals(currentPrName);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SdkBootstrap calls, so the static field is already set while they
        // run.
        mInstance = this;
        SdkBootstrap.preInit();
        SdkBootstrap.configure();
        SdkBootstrap.init(this);
    }

}
