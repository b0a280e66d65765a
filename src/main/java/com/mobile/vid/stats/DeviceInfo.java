/*
 * Builds one string describing the app, device, identifiers and screen for use as statistics
 * parameters, and keeps it in a static field so later calls return the same text. The first call
 * gathers each value into a HashMap, then joins them as key=value pairs, each followed by a
 * backquote, so two entries would read "model=X`osver=Y`". Because HashMap order is unspecified,
 * the order of keys in the string is not fixed. Values that change after the first call are not
 * picked up.
 */
package com.mobile.vid.stats;

import android.os.Build;

import com.mobile.indiapp.common.util.AppIdUtil;
import com.mobile.indiapp.common.util.AppInfoUtil;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.ChannelUtils;
import com.mobile.indiapp.common.util.MemoryUtil;
import com.mobile.indiapp.common.util.ScreenUtil;
import com.mobile.vid.BaseApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DeviceInfo {

    /**
     * Null until the first getParams call; afterwards it holds the joined string for the rest of
     * the process.
     */
    private static String cachedParams = null;


    public static String getParams() {
        if (cachedParams != null) {
            return cachedParams;
        } else {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("bid", AppIdUtil.getAppId());
            // bid and app carry the same id, and model and ua below both carry Build.MODEL.
            dataMap.put("app", AppIdUtil.getAppId());
            dataMap.put("ch_code", ChannelUtils.getChannelCode(BaseApplication.getInstance()));
            dataMap.put("ch", "com.backup.bpp");
            dataMap.put("imei", AppInfoUtil.getImei(BaseApplication.getInstance()));
            dataMap.put("sid", AppInfoUtil.getSid(BaseApplication.getInstance()));
            dataMap.put("imsi", AppInfoUtil.getImsi(BaseApplication.getInstance()));
            dataMap.put("band", Build.BRAND);
            dataMap.put("model", Build.MODEL);
            dataMap.put("ua", Build.MODEL);
            dataMap.put("manufacturer", Build.MANUFACTURER);
            dataMap.put("cpu_abi", AppInfoUtil.getCpuAbi());
            dataMap.put("osver", Build.VERSION.RELEASE);
            dataMap.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
            dataMap.put("lang", Locale.getDefault().getLanguage());
            dataMap.put("cc", AppInfoUtil.getCountryCode(BaseApplication.getInstance()));
            dataMap.put("width", String.valueOf(ScreenUtil.getScreenWidth(BaseApplication.getInstance())));
            dataMap.put("height", String.valueOf(ScreenUtil.getScreenHeight(BaseApplication.getInstance())));
            dataMap.put("lowDevice", String.valueOf(AppInfoUtil.isLowDevice(BaseApplication.getInstance())));
            dataMap.put("buildType", "release");
            dataMap.put("memory", String.valueOf(MemoryUtil.getMemory(BaseApplication.getInstance())));
            dataMap.put("mac", AppInfoUtil.getMacAddress(BaseApplication.getInstance()));
            dataMap.put("cid", AppInfoUtil.getCid(BaseApplication.getInstance()));
            dataMap.put("scr", ScreenUtil.getScreenInfo(BaseApplication.getInstance()));
            // format
            StringBuilder builder = new StringBuilder();
            Set<Map.Entry<String, String>> entries = dataMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // StringBuilder appends a null value as the text "null", so every key appears even
                // when its lookup returned nothing.
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append("`");
            }
            cachedParams = builder.toString();
            AppLogger.debug("vid","" + cachedParams);
            return cachedParams;
        }
    }
}
