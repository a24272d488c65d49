/*
 * Binds each SafeQuestionRsp into an item_safe row: its name fills the name view, and the
 * show_line divider is hidden when the item's value is "4".
 */
package com.weldano.ebschool.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.SafeQuestionRsp;

import java.util.ArrayList;
import java.util.List;

public class SafeQuestionAdapter extends BaseQuickAdapter<SafeQuestionRsp, BaseViewHolder> {
    private List<SafeQuestionRsp> list = new ArrayList<>();

    public SafeQuestionAdapter(Context context, List<SafeQuestionRsp> list) {
        super(R.layout.item_safe);
        this.list = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, SafeQuestionRsp item) {
        helper.setText(R.id.name, item.getName());
        // Visibility is set in both branches because rows are recycled, so a reused row could keep
        // a stale GONE; getValue() must be non-null here or equals throws.
        if (item.getValue().equals("4")) {
            helper.getView(R.id.show_line).setVisibility(View.GONE);

        } else {
            helper.getView(R.id.show_line).setVisibility(View.VISIBLE);
        }
    }
}
