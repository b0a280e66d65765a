/*
 * Runnable that opens a store URL in the Play Store app, or shows a toast when the Play Store is
 * missing or the URL's package name is invalid. An invalid URL does nothing.
 */
package com.mobile.vid.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.backup.bpp.R;
import com.mobile.indiapp.common.util.MarketUtils;

final class MarketLauncher implements Runnable {
    final String url;
    final Context context;

    MarketLauncher(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        if (com.mobile.indiapp.common.url.UrlUtils.isValid(this.url)) {
            String pkgName = MarketUtils.getPackageName(this.url);
            if (NativeLibExtractor.isPlayStoreInstalled(this.context)) {
                if (!MarketUtils.isValidPackageName(pkgName)) {
                    Toast.makeText(context, "Can't find ...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // NEW_TASK is required to start an activity from a context that may not be an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Limiting the intent to the Play Store package stops other apps from handling
                    // the URL.
                    intent.setPackage("com.android.vending");
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.toast_not_gp), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
