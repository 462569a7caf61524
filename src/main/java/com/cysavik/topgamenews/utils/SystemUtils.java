/*
 * Checks running processes for one named exactly like a package.
 */
package com.cysavik.topgamenews.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Description: 系统工具
 */
public class SystemUtils {
    // 该包名的进程是否在运行
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list counts as not running; names must match in full, so a process named
        // by the package plus a suffix such as :push does not count.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
