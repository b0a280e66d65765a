/*
 * Reads the device's total memory from ActivityManager.MemoryInfo on each call.
 */
package com.mobile.indiapp.common.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

    /**
     * Total memory of the device in bytes, or 0 when unknown.
     */
    public static long getMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem exists from API 16 and counts the memory the kernel can reach, which is a
        // little below the nominal RAM size.
        return info.totalMem;
    }
}
