/*
 * Compares NetworkUtil's type string with NetworkUtil's constants in turn and returns the code of
 * the first one that matches.
 */
package com.mobile.vid.support;

import android.content.Context;

import com.mobile.indiapp.common.util.NetworkUtil;

/**
 * The network type as a code: 0 none, 1 wifi, 2 2g, 3 3g, 4 4g.
 */
public class NetworkTypeUtil {

    public static int getNetworkType(Context context) {
        String type = NetworkUtil.getNetworkType(context);
        if (NetworkUtil.TYPE_WIFI.equals(type)) {
            return 1;
        } else if (NetworkUtil.TYPE_2G.equals(type)) {
            return 2;
        } else if (NetworkUtil.TYPE_3G.equals(type)) {
            return 3;
        } else if (NetworkUtil.TYPE_4G.equals(type)) {
            return 4;
        }
        // A type string that matches none of the four constants, including null, gives 0.
        return 0;
    }
}
