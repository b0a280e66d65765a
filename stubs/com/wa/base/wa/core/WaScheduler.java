// Stand-in for the WA stats SDK, which no registry serves: the collector's record queue and its
// two timers on ThreadHelper's looper. Save tick: pending records joined by '\n' (UTF-8), packData,
// saveEncrypted into getCacheDir()/<millis>-<seq>.wa. Upload tick (only if isNetworkConnected):
// each file there, by name, is loadDecrypted, encrypt-ed and sent to getReportUrls() in turn;
// the first statusCode 200 deletes it, anything else keeps it for the next tick.
package com.wa.base.wa.core;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.wa.base.wa.adapter.WaAdapter;
import com.wa.base.wa.thread.ThreadHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WaScheduler {

    private static final List<String> pending = new ArrayList<>();
    private static volatile long saveInterval = 30000, uploadInterval = 30000;
    static volatile WaAdapter adapter; // set by WaStatsInitializer.init; the last init wins
    private static volatile int generation; // timers of an older start() stop at their next tick
    private static int fileSeq;

    private WaScheduler() {}

    /** Milliseconds between saves; 0 or less is ignored. */
    public static void setSaveInterval(long ms) {
        if (ms > 0) saveInterval = ms;
    }

    /** Milliseconds between uploads; 0 or less is ignored. */
    public static void setUploadInterval(long ms) {
        if (ms > 0) uploadInterval = ms;
    }

    /** Used by WaEntry.statEvent: queues one record for the next save. */
    public static void enqueue(String record) {
        synchronized (pending) {
            pending.add(record);
        }
    }

    /** (Re)starts both timers; those of an earlier call stop, so one pair runs at a time. */
    static synchronized void start() {
        int gen = ++generation;
        Handler handler = new Handler(ThreadHelper.getThreadLooper());
        schedule(handler, gen, true);
        schedule(handler, gen, false);
    }

    private static void schedule(final Handler handler, final int gen, final boolean save) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) return;
                try {
                    if (save) save(); else upload();
                } catch (RuntimeException e) {
                    Log.w("WaScheduler", save ? "save failed" : "upload failed", e);
                }
                handler.postDelayed(this, save ? saveInterval : uploadInterval);
            }
        }, save ? saveInterval : uploadInterval);
    }

    private static void save() {
        WaAdapter a = adapter;
        List<String> records;
        synchronized (pending) {
            if (a == null || pending.isEmpty()) return;
            records = new ArrayList<>(pending);
            pending.clear();
        }
        byte[] data = a.packData(TextUtils.join("\n", records).getBytes(StandardCharsets.UTF_8));
        File dir = new File(a.getCacheDir());
        dir.mkdirs();
        File file;
        do {
            file = new File(dir, System.currentTimeMillis() + "-" + (fileSeq++) + ".wa");
        } while (file.exists());
        if (!a.saveEncrypted(data, file)) {
            file.delete(); // the records are dropped
        }
    }

    private static void upload() {
        WaAdapter a = adapter;
        if (a == null || !a.isNetworkConnected()) return;
        File[] files = new File(a.getCacheDir()).listFiles();
        String[] urls = a.getReportUrls();
        if (files == null || urls == null) return;
        Arrays.sort(files);
        for (File file : files) {
            byte[] data = file.isFile() ? a.loadDecrypted(file) : null;
            if (data == null) continue;
            data = a.encrypt(data);
            for (String url : urls) {
                WaAdapter.Response response = a.sendRequest(url, data);
                if (response != null && response.statusCode == 200) {
                    file.delete();
                    break;
                }
            }
        }
    }
}
