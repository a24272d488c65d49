/*
 * Shows each school entity in a list row built from item_safe, the same row layout the question
 * list uses, filling only the name view.
 */
package com.weldano.ebschool.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.SchoolListRsp;

public class SchoolAdapter extends BaseQuickAdapter<SchoolListRsp.SchoolEnity, BaseViewHolder> {
    public SchoolAdapter(Context context) {
        super(R.layout.item_safe);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolListRsp.SchoolEnity item) {
        helper.setText(R.id.name,item.getSchoolName());
    }
}
