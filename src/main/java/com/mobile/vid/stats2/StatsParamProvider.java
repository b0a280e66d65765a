/*
 * Supplies the device and app parameter values attached to statistics events. fillBaseKeys and
 * fillExtraKeys register key names with WaEntry, and getParam turns one key at a time into a
 * string, mostly read through the application context of the owning WaStatsConfig. The key sets
 * mirror the baseKeys and extraKeys arrays that WaStatsConfig.initReporting passes to
 * WaEntry.configureKeys before it installs this provider. A new key therefore needs an entry in
 * both places and a branch in getParam.
 */
package com.mobile.vid.stats2;

import android.os.Build;

import com.mobile.indiapp.common.util.AppInfoUtil;
import com.mobile.indiapp.common.util.ScreenUtil;
import com.mobile.vid.BaseApplication;
import com.mobile.vid.support.BidProvider;
import com.mobile.vid.support.NativeLibExtractor;
import com.mobile.vid.support.NetworkTypeUtil;
import com.wa.base.wa.WaEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class StatsParamProvider extends WaEntry.ParamProvider {

    /**
     * Only the context field of the owner is read, and it is passed to most AppInfoUtil and
     * ScreenUtil lookups.
     */
    final WaStatsConfig owner;

    StatsParamProvider(WaStatsConfig owner) {
        this.owner = owner;
    }

    @Override
    public void fillBaseKeys(HashMap<String, Integer> keys) {


        // Every base key maps to 1. A key added here without a matching branch in getParam makes
        // getParam return null for it.
        keys.put("ver", 1);
        keys.put("bid", 1);
        keys.put("ch", 1);
        keys.put("imei", 1);
        keys.put("sn", 1);
        keys.put("sid", 1);
        keys.put("band", 1);
        keys.put("model", 1);
        keys.put("manufacturer", 1);
        keys.put("rom", 1);
        keys.put("cpu_abi", 1);
        keys.put("verCode", 1);
        keys.put("osver", 1);
        keys.put("sdkInt", 1);
        keys.put("lang", 1);
        keys.put("cc", 1);
        keys.put("imsi", 1);
        keys.put("width", 1);
        keys.put("height", 1);
        keys.put("islowDevice", 1);
        keys.put("buildType", 1);
        keys.put("flavor", 1);
        keys.put("memory", 1);

    }

    @Override
    public void fillExtraKeys(HashMap<String, Integer> keys) {

        // These keys change while the app runs, so getParam computes them afresh on each call; for
        // example, "tm" gives the time of that call.
        keys.put("tm", 1);
        keys.put("network", 1);
        keys.put("mac", 1);

    }

    @Override
    public String getParam(String key) {

        // The network type is read on every call, whatever key is asked for. Codes 0 to 4 map to
        // labels, and any other code leaves the empty string, so "network" then reports "".
        int networkType = NetworkTypeUtil.getNetworkType(BaseApplication.getInstance());
        String netWorkTypeStr = "";
        switch (networkType) {
            case 0:
                netWorkTypeStr = "none";
                break;
            case 1:
                netWorkTypeStr = "wifi";
                break;
            case 2:
                netWorkTypeStr = "2g";
                break;
            case 3:
                netWorkTypeStr = "3g";
                break;
            case 4:
                netWorkTypeStr = "4g";
                break;
        }

        // A key that matches no branch falls through them all and is returned as null.
        String value = null;
        if ("ver".equals(key)) {
            value = AppInfoUtil.getVersionName(owner.context);
        } else if ("tm".equals(key)) {
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            // A new formatter is built on every call, and it formats in the default time zone and
            // locale.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            value = formatter.format(date);
        } else if ("network".equals(key)) {
            value = netWorkTypeStr;
        } else if ("mac".equals(key)) {
            value = AppInfoUtil.getMacAddress(owner.context);
        } else if ("bid".equals(key)) {
            value = BidProvider.getBid();
        } else if ("ch".equals(key)) {
            // The channel is a fixed string here rather than a value read from the app or its
            // build.
            value = "com.backup.bpp";
        } else if ("imei".equals(key)) {
            value = AppInfoUtil.getImei(owner.context);
        } else if ("sn".equals(key)) {
            value = AppInfoUtil.getSerialNumber(owner.context);
        } else if ("sid".equals(key)) {
            value = AppInfoUtil.getSerialNumber(owner.context);
        } else if ("band".equals(key)) {
            value = Build.BRAND;
        } else if ("model".equals(key)) {
            value = Build.MODEL;
        } else if ("manufacturer".equals(key)) {
            value = Build.MANUFACTURER;
        } else if ("rom".equals(key)) {
            value = Build.MANUFACTURER;
        } else if ("cpu_abi".equals(key)) {
            value = AppInfoUtil.getCpuAbi();
        } else if ("verCode".equals(key)) {
            // Numeric and other non-string results go through String.valueOf, so every known key
            // yields text; a version code of 42, for example, is sent as "42".
            value = String.valueOf(AppInfoUtil.getVersionCode(owner.context));
        } else if ("osver".equals(key)) {
            value = Build.VERSION.RELEASE;
        } else if ("sdkInt".equals(key)) {
            value = String.valueOf(Build.VERSION.SDK_INT);
        } else if ("lang".equals(key)) {
            value = Locale.getDefault().getLanguage();
        } else if ("cc".equals(key)) {
            value = AppInfoUtil.getCountryCode(owner.context);
        } else if ("imsi".equals(key)) {
            value = AppInfoUtil.getImsi(owner.context);
        } else if ("width".equals(key)) {
            value = String.valueOf(ScreenUtil.getScreenWidth(owner.context));
        } else if ("height".equals(key)) {
            value = String.valueOf(ScreenUtil.getScreenHeight(owner.context));
        } else if ("islowDevice".equals(key)) {
            value = String.valueOf(AppInfoUtil.isLowDevice(owner.context));
        } else if ("buildType".equals(key)) {
            // buildType and flavor are constants and do not follow BaseApplication.isRelease.
            value = "release";
        } else if ("flavor".equals(key)) {
            value = "union";
        }else if ("memory".equals(key)) {
            value = String.valueOf(NativeLibExtractor.getTotalMemory(owner.context));
        }
        return value;
    }


}
