/*
 * Shows a list of plain strings, one per row, in the content_textview of content_item_view.
 */
package com.mobile.vid.adapter;

import com.backup.bpp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContentItemAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Items must be Strings; a null item is shown as the text "null".
        bindContent(baseViewHolder, (String) item);
    }

    public ContentItemAdapter(List data) {
        super(R.layout.content_item_view, data);
    }

    protected void bindContent(BaseViewHolder baseViewHolder, String content) {
        baseViewHolder.setText(R.id.content_textview, "" + content);
    }
}
