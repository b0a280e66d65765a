/*
 * Subclasses Handler only to give it a name, which toString returns. A Handler shows up through
 * toString when it is printed or when its messages are dumped; message handling itself is
 * unchanged.
 */
package com.mobile.indiapp.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that carries a name, shown by toString, to tell handlers apart in logs and dumps.
 */
public class NamedHandler extends Handler {

    private final String name;

    /**
     * Uses the looper of the current thread, which must have one.
     */
    @SuppressWarnings("deprecation")
    public NamedHandler(String name) {
        super();
        this.name = name;
    }

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        // Null when the handler was built with a null name.
        return name;
    }
}
