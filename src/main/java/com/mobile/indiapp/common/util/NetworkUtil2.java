/*
 * Two unrelated checks. The first gets the current process's name, from Application.getProcessName
 * on API 28 and later, or else by matching this pid among ActivityManager's running processes. The
 * second tells whether a support Fragment can still take UI results.
 */
package com.mobile.indiapp.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.List;

public class NetworkUtil2 {

    /**
     * The name of the current process: the package name in the app's main process. Returns ""
     * when the name cannot be found.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // The list holds this app's own processes, so the pid match normally finds this one;
            // when the list is null, "" is returned.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid && process.processName != null) {
                        return process.processName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * True while the fragment is added and its activity is not finishing, i.e. it is still safe to
     * post results to it.
     */
    public static boolean isAlive(Fragment fragment) {
        // isAdded is false before attach and after removal, so a fragment removed while a task ran
        // counts as not alive.
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        Activity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }
}
