/*
 * Sends incremental-update outcome events to WaEntry under category "incrementalUpdate". Each
 * method builds a body from its own action name plus the library name or path and any error text
 * passed in. All of them use the same "forced" first argument and an empty trailing array, so they
 * differ only in body content.
 */
package com.mobile.vid.stats2;

import com.wa.base.wa.WaBodyBuilder;
import com.wa.base.wa.WaEntry;

public class IncrementalUpdateStats {

    public static void reportFailure(String soName, String error) {
        WaEntry.statEvent("forced",
                WaBodyBuilder.newInstance()
                        .setCategory("incrementalUpdate")
                        .setAction("fail")
                        .put("soName", soName)
                        .put("error", error)
                ,
                new String[]{});
    }

    /**
     * The retry outcomes, failAgain and successAgain, identify the library by newSoPath rather
     * than by soName.
     */
    public static void reportFailureAgain(String newSoPath, String error) {
        WaEntry.statEvent("forced",
                WaBodyBuilder.newInstance()
                        .setCategory("incrementalUpdate")
                        .setAction("failAgain")
                        .put("newSoPath", newSoPath)
                        .put("error", error)
                ,
                new String[]{});
    }

    public static void reportSuccessAgain(String newSoPath) {
        WaEntry.statEvent("forced",
                WaBodyBuilder.newInstance()
                        .setCategory("incrementalUpdate")
                        .setAction("successAgain")
                        .put("newSoPath", newSoPath)
                ,
                new String[]{});
    }

}
