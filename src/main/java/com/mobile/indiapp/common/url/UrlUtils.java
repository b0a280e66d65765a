/*
 * Checks URL strings with java.net.URI. A string counts as valid only when it parses and carries a
 * scheme.
 */
package com.mobile.indiapp.common.url;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlUtils {

    /**
     * True for a non-empty URL that parses as a URI with a scheme, such as
     * "market://details?id=com.example" or "http://example.com/a".
     */
    public static boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // A relative string such as "example.com/a" parses but has no scheme, so it gives
            // false.
            String scheme = new URI(url).getScheme();
            return !TextUtils.isEmpty(scheme);
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
