/*
 * Sends a single WaEntry event marking application creation, with category "startApp", action
 * "applicationCreate" and no extra fields.
 */
package com.mobile.vid.stats2;

import com.wa.base.wa.WaBodyBuilder;
import com.wa.base.wa.WaEntry;

public class AppStartStats {

    public static void reportApplicationCreate() {
        WaEntry.statEvent("forced",
                WaBodyBuilder.newInstance()
                        .setCategory("startApp")
                        .setAction("applicationCreate"),
                new String[]{});
    }

}
