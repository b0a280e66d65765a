/*
 * Binds each app entry to a row: title, rating, download count, version and size in MB. The icon
 * is loaded with Glide, or a default image is shown when no icon URL is set. Row and
 * download-button clicks are reported as child clicks.
 */
package com.mobile.vid.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.backup.bpp.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mobile.vid.bean.AppInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AppInfoAdapter extends BaseQuickAdapter {

    public AppInfoAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Every item must be an AppsBean, or this cast throws.
        bindAppInfo(baseViewHolder, (AppInfo.DataBean.AppsBean) item);
    }

    protected void bindAppInfo(BaseViewHolder baseViewHolder, AppInfo.DataBean.AppsBean app) {
        baseViewHolder.setText(R.id.app_name, "" + app.getTitle());
        baseViewHolder.setText(R.id.tv_rating, "" + app.getRate());
        baseViewHolder.setText(R.id.tv_downloadAmount, "" + app.getDownloadTotal());
        // 文件大小换算为MB并保留一位小数
        DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        // The first division is on whole longs, so bytes are truncated to whole KiB before
        // /1024.0. For example, 5,500,000 bytes gives 5371, then 5.245…, shown as 5.2; an exact 2
        // MiB formats to "2" and prints back as 2.0MB.
        double sizeInMb = Long.valueOf(app.getFileSize()) / 1024 / 1024.0;
        // Locale.US keeps the '.' separator that parseDouble needs.
        double fileSize = Double.parseDouble(decimalFormat.format(sizeInMb));
        baseViewHolder.setText(R.id.tv_versionName_size, app.getVersionName() + " | " + fileSize + "MB");
        if (TextUtils.isEmpty(app.getIcon())) {
            baseViewHolder.setImageResource(R.id.app_icon, R.drawable.unnamed1);
        } else {
            Glide.with(mContext)
                    .load(app.getIcon())
                    .placeholder(R.drawable.unnamed1)
                    .into((ImageView) baseViewHolder.getView(R.id.app_icon));
        }
        baseViewHolder.addOnClickListener(R.id.tv_download);
        baseViewHolder.addOnClickListener(R.id.app_info_rootview);
    }
}
