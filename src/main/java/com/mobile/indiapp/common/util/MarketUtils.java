/*
 * Helpers for store links. One pulls the id query parameter from a URL with android.net.Uri; the
 * other checks package-name syntax with a precompiled regex.
 */
package com.mobile.indiapp.common.util;

import android.net.Uri;

import java.util.regex.Pattern;

public class MarketUtils {

    /**
     * Each dot-separated segment starts with a letter and holds letters, digits or '_'.
     * "com.example" matches; "example" and "com.1app" do not.
     */
    private static final Pattern PACKAGE_NAME =
            Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+");

    /**
     * The id parameter of a market URL such as "market://details?id=com.example", or null when
     * there is none.
     */
    public static String getPackageName(String marketUrl) {
        if (marketUrl == null) {
            return null;
        }
        try {
            // getQueryParameter decodes the value and returns the first id when there are several.
            return Uri.parse(marketUrl).getQueryParameter("id");
        } catch (UnsupportedOperationException e) {
            // not a hierarchical URI, e.g. "mailto:x"
            return null;
        }
    }

    /**
     * True for a Java-package-like name with at least one dot, e.g. "com.example.app".
     */
    public static boolean isValidPackageName(String packageName) {
        return packageName != null && PACKAGE_NAME.matcher(packageName).matches();
    }
}
