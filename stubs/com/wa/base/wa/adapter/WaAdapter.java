// Stand-in for the WA stats SDK, which no registry serves: the app-side adapter the small
// collector in com.wa.base.wa.core drives (packing, encryption, storage and sending are the app's).
package com.wa.base.wa.adapter;

import com.wa.base.wa.component.WaStatService;

import java.io.File;
import java.util.HashMap;

public abstract class WaAdapter {

    /** Result of sendRequest; statusCode 200 means the server took the data. */
    public static class Response {
        public int requestLength;
        public int statusCode;
        public byte[] body;
    }

    private volatile long reportInterval;

    /** Run by WaStatsInitializer.init: sets the app key, intervals, keys and param provider. */
    public abstract void initReporting();
    /** Packs the joined records before saveEncrypted. */
    public abstract byte[] packData(byte[] data);
    public abstract byte[] unpackData(byte[] data);
    public abstract void onUidChanged(String uid);
    public abstract boolean isNetworkConnected();
    public abstract boolean isWifiConnected();
    /** Writes data to file; false if it could not. */
    public abstract boolean saveEncrypted(byte[] data, File file);
    /** Reads back a saved file; null if it could not. */
    public abstract byte[] loadDecrypted(File file);
    /** Encrypts loaded data for sending. */
    public abstract byte[] encrypt(byte[] data);
    /** Folder of the saved files waiting for upload. */
    public abstract String getCacheDir();
    public abstract String getCipherName();
    public abstract String getImei();
    /** Servers tried in order for each file. */
    public abstract String[] getReportUrls();
    public abstract HashMap<String, String> getExtraParams();
    public abstract Class<? extends WaStatService> getServiceClass();
    /** Sends data to url; null on failure. */
    public abstract Response sendRequest(String url, byte[] data);

    /** Only stored: the collector's timers use WaScheduler's intervals. */
    public void setReportInterval(long ms) {
        reportInterval = ms;
    }
}
