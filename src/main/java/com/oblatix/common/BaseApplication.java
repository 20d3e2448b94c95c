/*
 * Sets up the application when its process starts: it stores itself in a static field and then
 * calls the bootstrap's init, prepare and start in that order. It also offers helpers that tell
 * whether the current process is the package's main process and that relaunch the app.
 */
package com.oblatix.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import bootstrap.SdkBootstrap;

/**
 * Description : BWC应用程序类
 *
 */

public class BaseApplication extends Application {
    public static Application mInstance;

    /**
     * Starts the package's launch activity with CLEAR_TOP and then ends the process through
     * System.exit. If the package has no launch intent, nothing happens and the process keeps
     * running.
     */
    public static void restartApp(Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (null != intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            System.exit(0);
        }
    }

    /**
     * 获取当前进程名
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Matches running processes by pid. If no entry matches, the name stays the empty string,
        // so isMainProcess returns false.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public boolean isMainProcess() {
        // The main process runs under a name equal to the package name, so a match means this is
        // not a secondary process.
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before the bootstrap calls run.
        mInstance = this;
        SdkBootstrap.init();
        SdkBootstrap.prepare();
        SdkBootstrap.start(this);
    }
}
