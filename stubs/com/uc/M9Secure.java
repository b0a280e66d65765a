// Stand-in for the UC M9 native cipher library, which no registry serves: the native cipher is
// not rebuilt here, so m9Encode is a plain pass-through.
package com.uc;

public final class M9Secure {

    private M9Secure() {
    }

    /** Returns {@code data} unchanged (the same array, or null for null). */
    public static byte[] m9Encode(byte[] data) {
        return data;
    }
}
