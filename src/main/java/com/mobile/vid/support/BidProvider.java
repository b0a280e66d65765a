/*
 * Returns a bid string from default shared preferences or, on first use, from the first line of
 * the bid.txt asset, which is then saved to preferences. Both lookups use the application instance
 * from BaseApplication.
 */
package com.mobile.vid.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mobile.vid.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BidProvider {

    public static String getBid() {
        String res = getPref(BaseApplication.getInstance(),"bidValue");
        // A null preference means no value has been stored yet; once one is stored, this method no
        // longer reads the asset.
        if(res==null) {
            res = readAssetLine(BaseApplication.getInstance(), "bid.txt");
            if(!TextUtils.isEmpty(res)) {
                putPref(BaseApplication.getInstance(),"bidValue",res);
            }else {
                // An empty or missing asset gives an empty string and nothing is stored, so the
                // next call tries the asset again.
                res = "";
            }
        }
        return res;
    }

    private static String getPref(Context context,String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(key, null);
    }

    private static void putPref(Context context,String key,String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key,value);
        // commit writes synchronously, so the value is saved before getBid returns.
        editor.commit();
    }

    public static String readAssetLine(Context cxt,String fileName) {
        String res = null;
        if (cxt != null) {
            AssetManager mgr = cxt.getAssets();
            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                is = mgr.open(fileName);
                isr = new InputStreamReader(is);
                // The buffer holds 1024 >> 4 = 64 chars, and only the first line is read; an empty
                // file gives null.
                br = new BufferedReader(isr, 1024 >> 4);
                res = br.readLine();
                is.close();
                return res;
            } catch (IOException e) {
            }
            // This point is reached only after an IOException, because the success path has
            // already closed the stream and returned.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }
}
