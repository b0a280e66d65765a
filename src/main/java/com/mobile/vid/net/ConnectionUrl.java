/*
 * Holds one API path constant that ends with a query-start mark.
 */
package com.mobile.vid.net;

public class ConnectionUrl {
    public static final String APP_LIST_URL = "/rank/rankListByType?";
}
