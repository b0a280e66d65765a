/*
 * Answers questions about connectivity from the NetworkInfo of the active network, read fresh on
 * each call through getActiveNetworkInfo. Separately, it finds a local IP address by walking every
 * network interface. The type labels are plain strings meant for request fields. getNetworkType
 * maps the mobile subtype to a generation bucket.
 */
package com.mobile.indiapp.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * State of the active network. Needs the ACCESS_NETWORK_STATE permission.
 */
@SuppressWarnings("deprecation")
public class NetworkUtil {

    public static final String TYPE_NONE = "none";
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_2G = "2g";
    public static final String TYPE_3G = "3g";
    public static final String TYPE_4G = "4g";

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // When Ethernet or a VPN is the active network this gives false, although getNetworkType
        // reports it as "wifi".
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * One of "none", "wifi", "2g", "3g" or "4g". A connection that is not mobile (wifi, ethernet)
     * counts as "wifi"; 5G counts as "4g", and a mobile connection of unknown generation as "3g".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_WIFI;
        }
        // Example: NETWORK_TYPE_EDGE gives "2g"; NETWORK_TYPE_UMTS or HSPA falls to the default
        // and gives "3g"; NETWORK_TYPE_LTE gives "4g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is mobile service carried over Wi-Fi, reported with a mobile type; it is
            // grouped with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_4G;
            default:
                return TYPE_3G;
        }
    }

    /**
     * The first non-loopback address of the device, IPv4 or IPv6 as asked, or "" when there is
     * none. IPv6 addresses are given without the zone suffix.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces and addresses come in the order the system lists them, so when several
            // are up the result is not chosen by interface type.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Only loopback is skipped; link-local addresses such as fe80:: are not, so
                    // the IPv6 result may be one.
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        // Example: "fe80::1%wlan0" becomes "fe80::1".
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException ends the search, and "" is returned.
            e.printStackTrace();
        }
        return "";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, e.g. in airplane mode, and the
        // callers treat that as not connected.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
