/*
 * Builds a GET url by URL-encoding each param as key=value in UTF-8, joining the pairs with "&"
 * and then attaching the query to the url by the rule in the method comment.
 */
package com.mobile.indiapp.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class UrlParamUtils {

    /**
     * Appends the URL-encoded params as a query: after "?" when the url has none, after "&" when
     * it has one already, and directly when it ends with "?" or "&".
     */
    public static String buildGetQuery(String url, Map<String, String> params) {
        // With no params the url comes back unchanged, without even a trailing "?".
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        try {
            // Pairs follow the map's iteration order, so a HashMap gives no fixed order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value still writes "key=", so the key is sent with an empty value.
                if (entry.getValue() != null) {
                    query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        if (!url.contains("?")) {
            return url + "?" + query;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + "&" + query;
    }
}
