// Stand-in for the WA stats SDK, which no registry serves: starts the small collector in
// WaScheduler with the app's adapter.
package com.wa.base.wa.core;

import android.content.Context;

import com.wa.base.wa.adapter.WaAdapter;

public final class WaStatsInitializer {

    private WaStatsInitializer() {}

    /**
     * Keeps {@code adapter} (replacing an earlier one), runs its initReporting(), then (re)starts
     * the save and upload timers; calling it again never doubles them. {@code context} is unused.
     */
    public static synchronized void init(Context context, WaAdapter adapter) {
        WaScheduler.adapter = adapter;
        adapter.initReporting();
        WaScheduler.start();
    }
}
