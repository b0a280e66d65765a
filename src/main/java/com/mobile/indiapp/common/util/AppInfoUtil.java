/*
 * Gathers device and app fields one call at a time. Each getter reads the platform afresh and
 * turns missing data into "" or 0 instead of null, so callers can put the results straight into
 * requests. Only getCid keeps state: a UUID saved in the preferences file of PreferenceUtils. Only
 * getNewUser takes its context from AppContextHolder. The version getters and getNewUser all share
 * getPackageInfo, which looks up this app's own package.
 */
package com.mobile.indiapp.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mobile.indiapp.common.AppContextHolder;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app values sent with requests and stats. Values that Android withholds from apps
 * (IMEI, IMSI, MAC address) are returned as "".
 */
public class AppInfoUtil {

    /**
     * Preference key for the client id; if it changes, every install makes and stores a new id on
     * its next getCid.
     */
    private static final String KEY_CID = "key_client_id";

    /** An install younger than this counts as a new user. */
    private static final long NEW_USER_PERIOD = 24L * 60 * 60 * 1000;

    /**
     * Always "": Android gives the IMEI only to privileged apps.
     */
    public static String getImei(Context context) {
        return "";
    }

    /**
     * Always "": Android gives the IMSI only to privileged apps.
     */
    public static String getImsi(Context context) {
        return "";
    }

    /**
     * Always "": Android hides the real MAC address from apps.
     */
    public static String getMacAddress(Context context) {
        return "";
    }

    /**
     * Build.SERIAL, or "" where Android withholds it (it reports "unknown" to apps from Android 8
     * on).
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            return "";
        }
        return serial;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when there is none.
     */
    public static String getAndroidId(Context context) {
        // From Android 8 on, ANDROID_ID differs by app signing key and by user, so it does not
        // match across apps with different keys.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    /**
     * The Android ID.
     */
    public static String getSid(Context context) {
        return getAndroidId(context);
    }

    /**
     * A client id: a random UUID made on first use and kept in the preferences.
     */
    public static synchronized String getCid(Context context) {
        // Being synchronized makes the read, create and write one step within this process, so two
        // first calls cannot each make a different id. apply updates the in-memory preferences at
        // once, so the next call sees the id even before the disk write ends.
        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        String cid = prefs.getString(KEY_CID, null);
        // A stored empty string is treated like a missing one and replaced.
        if (TextUtils.isEmpty(cid)) {
            cid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CID, cid).apply();
        }
        return cid;
    }

    /**
     * The upper-case country code of the SIM, or of the default locale when there is no SIM.
     */
    public static String getCountryCode(Context context) {
        String country = null;
        // getSimCountryIso gives a lowercase code such as "in", or "" without a SIM. The locale's
        // country can also be "" for a language-only locale, which leaves "".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps upper-casing independent of the device language, e.g. "in" becomes "IN"
        // even under a Turkish locale.
        return country != null ? country.toUpperCase(Locale.US) : "";
    }

    /**
     * The preferred ABI of the device, e.g. "arm64-v8a".
     */
    @SuppressWarnings("deprecation")
    public static String getCpuAbi() {
        // SUPPORTED_ABIS lists the ABIs in order of preference from API 21; older devices only
        // have CPU_ABI.
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS != null
                && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS[0];
        }
        return Build.CPU_ABI;
    }

    /**
     * ActivityManager.isLowRamDevice; false before Android 4.4, which lacks it.
     */
    public static boolean isLowDevice(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the int field; from API 28 the full code is a long, of which this holds
        // the low 32 bits.
        return info != null ? info.versionCode : 0;
    }

    /**
     * The version name of the running app.
     */
    public static String getCurrentVersion(Context context) {
        return getVersionName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The system's default HTTP user agent, or "".
     */
    public static String getUserAgent() {
        // http.agent is a system property set by the Android runtime; the "" default covers a
        // runtime that does not set it.
        return System.getProperty("http.agent", "");
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * "1" when the app was first installed within the last day, otherwise "0" (also before
     * AppContextHolder.init).
     */
    public static String getNewUser() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "0";
        }
        PackageInfo info = getPackageInfo(context);
        // A firstInstallTime of 0 or less is not a usable time, so the user is not counted as new.
        if (info == null || info.firstInstallTime <= 0) {
            return "0";
        }
        // Example: an install 3 hours ago gives an age of 10,800,000 ms, which is below
        // 86,400,000, so the result is "1". A clock set back before the install makes the age
        // negative, which gives "0".
        long age = System.currentTimeMillis() - info.firstInstallTime;
        return age >= 0 && age < NEW_USER_PERIOD ? "1" : "0";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for basic fields, which include versionName, versionCode and
            // firstInstallTime.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
