/*
 * Checks for an installed package by asking the package manager for its info and treating
 * NameNotFoundException as absence.
 */
package com.mobile.indiapp.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * True when the package is installed and visible to this app.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Flag 0 keeps the lookup to basic fields, and the result is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
