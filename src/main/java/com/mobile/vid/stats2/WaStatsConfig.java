/*
 * Adapts the WaEntry statistics library to this app. initReporting chooses the app key and the
 * save, upload and report intervals from the release flag, declares the parameter keys and
 * installs StatsParamProvider. The library then calls back into this class for network state, the
 * cache directory, file storage through DigestUtils, body encryption, report URLs and the HTTP
 * POST that delivers a batch. The context comes from BaseApplication at construction and is shared
 * with StatsParamProvider through the package-private field.
 */
package com.mobile.vid.stats2;

import android.content.Context;

import com.mobile.indiapp.common.util.AppInfoUtil;
import com.mobile.indiapp.common.util.AppLogger;
import com.mobile.indiapp.common.util.DigestUtils;
import com.mobile.indiapp.common.util.NetworkUtil;
import com.mobile.indiapp.common.util.StreamUtil;
import com.mobile.vid.BaseApplication;
import com.uc.M9Secure;
import com.wa.base.wa.WaEntry;
import com.wa.base.wa.adapter.WaAdapter;
import com.wa.base.wa.component.WaStatService;
import com.wa.base.wa.core.WaScheduler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class WaStatsConfig extends WaAdapter {

    /**
     * Package-private so that StatsParamProvider can read it through owner.context.
     */
    Context context;

    private static int counter = 0;

    public WaStatsConfig() {
        context = BaseApplication.getInstance();
    }

    @Override
    public void initReporting() {
        // Release builds save, upload and report every 30 * 1000 = 30000 ms, and other builds
        // every 10000 ms. All three intervals always share one value.
        if (BaseApplication.isRelease()) {
            WaEntry.setAppKey("<release-app-key>");
            WaScheduler.setSaveInterval(30 * 1000);
            WaScheduler.setUploadInterval(30 * 1000);
            setReportInterval(30 * 1000);
        } else {
            WaEntry.setAppKey("<test-app-key>");
            WaScheduler.setSaveInterval(10 * 1000);
            WaScheduler.setUploadInterval(10 * 1000);
            setReportInterval(10 * 1000);
        }

        // These names must match the keys that StatsParamProvider.fillBaseKeys and fillExtraKeys
        // register, because the provider resolves each one by name.
        String[] baseKeys = new String[]{"ver", "bid", "ch", "imei", "sn", "sid", "band", "model", "manufacturer", "rom", "cpu_abi",
                "verCode", "osver", "sdkInt", "lang", "cc", "imsi", "width", "height", "islowDevice", "buildType", "flavor", "memory"};
        String[] extraKeys = new String[]{"tm", "mac", "network"};
        //重定义基础参数列表
        WaEntry.configureKeys(baseKeys, extraKeys, WaEntry.Position.END, new String[]{});
        // The provider receives this instance so that its lookups use the same context.
        WaEntry.setParamProvider(new StatsParamProvider(this));
    }

    /**
     * packData and unpackData return their input unchanged; the only transforms applied are in
     * encrypt and in the file save and load methods.
     */
    @Override
    public byte[] packData(byte[] bytes) {
        return bytes;
    }

    @Override
    public byte[] unpackData(byte[] bytes) {
        return bytes;
    }

    @Override
    public void onUidChanged(String uid) {
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtil.isNetworkAvailable(context);
    }

    @Override
    public boolean isWifiConnected() {
        return NetworkUtil.isWifiConnected(context);
    }

    @Override
    public boolean saveEncrypted(byte[] data, File file) {

        FileOutputStream fo = null;
        byte[] encrypted = null;
        // success starts true and is cleared when a write throws or when encryption yields null.
        // With a null result no file is opened, so the target file stays untouched.
        boolean success = true;
        try {
            encrypted = DigestUtils.encrypt(data);
            if (encrypted != null) {
                fo = new FileOutputStream(file);
                fo.write(encrypted);
            }
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // This check comes after the try because a null from DigestUtils.encrypt throws nothing,
        // yet it must still be reported as a failure.
        if (encrypted == null) {
            AppLogger.error("wa", "AES加密错误！！！！！");
            success = false;
        }
        return success;

    }


    @Override
    public byte[] loadDecrypted(File file) {
        byte[] data = null;
        FileInputStream fs = null;
        try {
            // The buffer is sized from the file length before the stream opens, so one read fills
            // it for a file of that size.
            data = new byte[(int) file.length()];
            fs = new FileInputStream(file);
            fs.read(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Decryption runs after the stream is closed. A null result is logged and returned to the
        // library as is.
        data = DigestUtils.decrypt(data);
        if (data == null) {
            AppLogger.error("wa", "AES解密错误！！！！！");
        }
        return data;

    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        // Encoding goes through M9Secure, which matches the "m9" cipher name that getCipherName
        // reports.
        return M9Secure.m9Encode(bytes);
    }

    @Override
    public String getCacheDir() {
        // getDir opens the app's private "wa" directory and creates it if it is missing.
        return context.getDir("wa", Context.MODE_PRIVATE).getAbsolutePath();
    }

    @Override
    public String getCipherName() {
        return "m9";
    }


    @Override
    public String getImei() {
        return AppInfoUtil.getImei(context);
    }

    @Override
    public String[] getReportUrls() {
        String[] urls;
        // Release and trial builds get two collector endpoints on different ports, and all other
        // builds get a single test endpoint.
        if (BaseApplication.isRelease() || BaseApplication.isTrial()) {
            urls = new String[]{"http://collector.example:80/collect?uc_param_str=", "http://collector.example:9081/collect?uc_param_str="};
        } else {
            urls = new String[]{"http://collector-test.example/collect?uc_param_str="};
        }
        return urls;
    }

    @Override
    public HashMap<String, String> getExtraParams() {
        return null;
    }

    @Override
    public Class<? extends WaStatService> getServiceClass() {
        return null;
    }

    @Override
    public WaAdapter.Response sendRequest(String url, byte[] data) {
        HttpURLConnection con = null;
        WaAdapter.Response response = new WaAdapter.Response();
        try {
            URL urlObject = new URL(url);
            con = (HttpURLConnection) urlObject.openConnection();

            // The connect and read timeouts are each 20 * 1000 = 20000 ms, so one slow request is
            // bounded in both phases.
            con.setConnectTimeout(20 * 1000);
            con.setReadTimeout(20 * 1000);
            con.setUseCaches(false); // Post cannot use cache
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");

            // The body is the raw byte array. The stream is closed before getResponseCode, which
            // sends the request and waits for the reply.
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            dos.write(data);

            dos.close();

            int rc = con.getResponseCode();
            // requestLength and statusCode are set for any reply that arrives, while the body is
            // read only on HTTP 200, so any other status comes back with its code and no body.
            response.requestLength = data.length;
            response.statusCode = rc;
            if (rc == HttpURLConnection.HTTP_OK) {
                response.body = StreamUtil.readBytes(con.getInputStream());
            }

        } catch (MalformedURLException e) {
            // Any exception, including a malformed URL, returns null rather than a Response. A
            // null result therefore means no reply was received, unlike a non-200 status.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is disconnected on every path, including after the early null
            // returns.
            if (null != con) {
                con.disconnect();
            }
        }

        return response;
    }
}
