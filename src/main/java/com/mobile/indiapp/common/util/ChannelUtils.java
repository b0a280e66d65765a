/*
 * Finds the installing store by asking the package manager for this app's installer. It compares
 * that with the Play Store package to tell Play installs apart.
 */
package com.mobile.indiapp.common.util;

import android.content.Context;

/**
 * The channel is the package of the store that installed the app.
 */
public class ChannelUtils {

    private static final String GOOGLE_PLAY = "com.android.vending";

    /**
     * The installer package name, or "" when unknown (e.g. installed by adb).
     */
    @SuppressWarnings("deprecation")
    public static String getChannelCode(Context context) {
        try {
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            return installer != null ? installer : "";
        } catch (IllegalArgumentException e) {
            // getInstallerPackageName throws IllegalArgumentException when the package is not
            // installed; that is mapped to "", the same as an unknown installer.
            return "";
        }
    }

    public static boolean isGooglePlay(Context context) {
        return GOOGLE_PLAY.equals(getChannelCode(context));
    }
}
