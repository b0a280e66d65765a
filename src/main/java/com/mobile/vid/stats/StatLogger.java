/*
 * Collects statistics entries from any thread and turns them into files that are uploaded one at a
 * time. log builds a backquote-delimited entry, enqueueAndInterrupt appends the network type and
 * puts it on an unbounded queue. The single background thread wakes every ten seconds, or sooner
 * when interrupted, and writes up to 50 queued entries as one file named by the current
 * millisecond. After each wake it requests an upload, which runs LogUploadTask on the shared
 * executor unless one is in flight or the network is down. The callbacks clear the uploading flag;
 * on HTTP 200 they also add the entry count to a stored total, delete the file and request the
 * next upload.
 */
package com.mobile.vid.stats;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.mobile.indiapp.common.util.AppInfoUtil;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.DigestUtils;
import com.mobile.indiapp.common.util.FileUtil;
import com.mobile.indiapp.common.util.NetworkUtil;
import com.mobile.indiapp.common.util.PreferenceUtils;
import com.mobile.vid.BaseApplication;
import com.mobile.vid.net.BaseRequestWrapper;
import com.mobile.vid.request.UploadAccessLogsRequest;
import com.mobile.vid.support.ExecutorHolder;
import com.mobile.vid.support.NetworkTypeUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Queues statistics log entries, writes them to files and uploads them.
 */
public class StatLogger extends Thread implements BaseRequestWrapper.ResponseListener {

    /**
     * LogUploadTask reads context and logDir directly; logDir is the private "stat_log" directory
     * created in the constructor.
     */
    Context context;
    private LinkedBlockingQueue<String> logQueue;
    File logDir = null;

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built logger.
     * Only one instance, and so only one running thread, exists.
     */
    private static volatile StatLogger instance;

    /**
     * Set by LogUploadTask on an executor thread and cleared by the response callbacks while this
     * thread reads it, hence volatile.
     */
    volatile boolean uploading;

    private StatLogger() {
        context = BaseApplication.getInstance();
        logQueue = new LinkedBlockingQueue<String>();
        logDir = context.getDir("stat_log", Context.MODE_PRIVATE);
        start();
    }

    public static StatLogger getInstance() {
        if (instance == null) {
            synchronized (StatLogger.class) {
                if (instance == null) {
                    instance = new StatLogger();
                }
            }
        }
        return instance;
    }

    public void log(String logType, String f) {
        log(logType, f, null, null);
    }

    public void log(String logType, String f, String localId, HashMap<String,String> extDatas) {
        String output = buildLogEntry(context, logType, f, localId, extDatas);
        enqueue(output);
    }

    /**
     * 合成一条日志内容
     */
    public static String buildLogEntry(Context context, String logType, String f, String localId, HashMap<String,String> extDatas) {
        // With logType "click", f "home" and no localId or extras, the result is
        // "`cid=<cid>`logtype=click`f=home`curVersion=<v>`time=<formatted>|<millis>`". cid,
        // curVersion and time are always present, and empty fields are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("`");
        builder.append("cid=").append(AppInfoUtil.getCid(context)).append("`");
        if (!TextUtils.isEmpty(logType)) {
            builder.append("logtype=").append(logType).append("`");
        }

        if (!TextUtils.isEmpty(f)) {
            builder.append("f=").append(f).append("`");
        }

        if (!TextUtils.isEmpty(localId)) {
            builder.append("localid=").append(localId).append("`");
        }

        if (extDatas != null && extDatas.size() > 0) {
            Set<String> keys = extDatas.keySet();
            for (String key : keys) {
                builder.append(key).append("=").append(extDatas.get(key)).append("`");
            }
        }

        builder.append("curVersion=").append(AppInfoUtil.getCurrentVersion(context)).append("`");
        long time = System.currentTimeMillis();
        String timeFormat = DateFormat.format("yyyy-MM-dd kk:mm:ss", time).toString();
        builder.append("time=").append(timeFormat).append("|").append(time)
                .append("`");
        unusedHook(f, logType);
        return builder.toString();
    }

    protected void enqueue(String log) {
        enqueueAndInterrupt(log, false);
    }

    /**
     * Passing interrupt as true wakes the background thread from its sleep, so the queue is
     * written at once instead of at the next ten-second mark.
     */
    protected void enqueueAndInterrupt(String log, boolean interrupt) {
        try {
            logQueue.put(appendNetworkState(log));
            AppLogger.debug("", "将统计日志加入缓存队列");
        } catch (InterruptedException e) {
            // put only fails when the calling thread is interrupted, and then the entry is
            // dropped.
            e.printStackTrace();
        }
        if (interrupt) {
            interrupt();
        }
    }

    private static void unusedHook(String f, String logType) {

    }

    /**
     * Network types 0 to 4 map to none, wifi, 2g, 3g and 4g. Any other type yields an empty value,
     * giving "writeNetStat=`". Null or empty input is returned unchanged.
     */
    private static String appendNetworkState(String rlog) {
        if (!TextUtils.isEmpty(rlog)) {
            int type = NetworkTypeUtil.getNetworkType(BaseApplication.getInstance());
            String netArg = "";
            switch (type) {
                case 0:
                    netArg = "none";
                    break;
                case 1:
                    netArg = "wifi";
                    break;
                case 2:
                    netArg = "2g";
                    break;
                case 3:
                    netArg = "3g";
                    break;
                case 4:
                    netArg = "4g";
                    break;
            }
            rlog = rlog + "writeNetStat=" + netArg + "`";

        }
        return rlog;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // An interrupt ends the sleep early and is swallowed, so the loop simply runs one
                // cycle sooner.
                TimeUnit.SECONDS.sleep(10);
            } catch (InterruptedException ignored) {
            }
            int size = logQueue.size();
            if (size > 0) {
                // Limit the output number
                JSONArray jsonArray = new JSONArray();
                // Entries beyond 50 stay queued for later cycles, so 120 pending entries become
                // files of 50, 50 and 20 over three cycles.
                if (size > 50) {
                    size = 50;
                }
                for (int i = 0; i < size; i++) {
                    String item = logQueue.poll();
                    if (item != null) {
                        jsonArray.put(item);
                    }
                }
                long now = System.currentTimeMillis();
                String content = jsonArray.toString();
                String encryptedOutput = DigestUtils.encode(content);
                File file = new File(logDir.getPath(), String.valueOf(now));
                FileUtil.writeString(file.getPath(), encryptedOutput, false);
                AppLogger.info("newBuilder log file:" + file.getPath());
            }
            // Runs every cycle, even when nothing was written, so files left from earlier failures
            // are retried.
            uploadPendingLogs();
        }
    }

    private void uploadPendingLogs() {
        if (uploading) {
            return;
        }
        boolean isNetworkEnable = NetworkUtil.isNetworkAvailable(context);
        if (isNetworkEnable) {
            ExecutorHolder.EXECUTOR.execute(new LogUploadTask(this));
        }
    }

    @Override
    public void onResponseSuccess(Object data, Object transData, boolean fromCache) {
        if (data != null && transData instanceof UploadAccessLogsRequest) {
            int statusCode = (Integer) data;
            UploadAccessLogsRequest request = (UploadAccessLogsRequest) transData;
            // Any other status leaves the file on disk for a later cycle and only clears the flag
            // below.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                int currentLogs = PreferenceUtils.getInt(context,
                        "key_access_log_num");

                PreferenceUtils.putInt(context,
                        "key_access_log_num",
                        currentLogs + request.getLogNums());

                String logFilePath = request.getLogFilePath();
                FileUtil.delete(logFilePath);
                AppLogger.info("delete log file:" + logFilePath);
                uploading = false;
                // The flag is cleared first so that this call is not stopped by its guard and can
                // queue the next file's upload.
                uploadPendingLogs();
            }
            uploading = false;
        }
    }

    @Override
    public void onResponseFailure(Exception ex, Object transData) {
        if (transData instanceof UploadAccessLogsRequest) {
            // No file is deleted here, so the next cycle retries it.
            uploading = false;
        }
    }

}
