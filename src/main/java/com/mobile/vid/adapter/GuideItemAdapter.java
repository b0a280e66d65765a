/*
 * Shows a list of plain strings, one per row, in the item_text view of guide_item_view.
 */
package com.mobile.vid.adapter;

import com.backup.bpp.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GuideItemAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be Strings; the "" + prefix turns a null item into the text "null".
        bindText(helper, (String) item);
    }

    public GuideItemAdapter(List data) {
        super(R.layout.guide_item_view, data);
    }

    protected void bindText(BaseViewHolder helper, String text) {
        helper.setText(R.id.item_text, "" + text);
    }
}
