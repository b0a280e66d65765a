/*
 * Asks the launcher to add a home-screen shortcut by broadcasting an install intent that carries
 * the name, icon and target intent.
 */
package com.xys.shortcut_lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public final class ShortcutInstaller {

    public static void installShortcut(Context context, final Intent intent, final String name, final boolean duplicate, final Bitmap iconBitmap) {
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // Passes the caller's flag so the receiving launcher decides whether a shortcut with the
        // same name may be added again.
        addIntent.putExtra("duplicate", duplicate);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // Because this is a broadcast, the call returns at once and does not report whether any
        // launcher added the shortcut.
        context.sendBroadcast(addIntent);
    }
}
