// Stand-in for the crash-log service (obfuscated name com.google.a.a.c_2), which no registry
// serves: the service is not rebuilt here, each line only goes to android.util.Log.
package com.google.a.a;

import android.util.Log;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    /** Returns the single instance. */
    public static c_2 a() {
        return INSTANCE;
    }

    /** Writes {@code line} to the log (tag "CrashLog", level info). */
    public void a(String line) {
        Log.i("CrashLog", String.valueOf(line));
    }
}
