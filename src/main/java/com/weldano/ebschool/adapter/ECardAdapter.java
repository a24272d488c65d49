/*
 * Lists e-cards with their name and content text and a delete icon. Tapping the icon reports the
 * bound card to the OnDeleteListener that was set most recently. The adapter itself never removes
 * the card from its data; that is left to the listener.
 */
package com.weldano.ebschool.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.ECardRsp;

public class ECardAdapter extends BaseQuickAdapter<ECardRsp.ECardEnity, BaseViewHolder> {
    private Context mContext;
    private OnDeleteListener mDeleteListener;

    public ECardAdapter(Context context) {
        super(R.layout.e_card_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ECardRsp.ECardEnity eCardEnity) {
        holder.setText(R.id.card_name_tv, eCardEnity.getCardName());
        holder.setText(R.id.card_num, eCardEnity.getCardContent());
        // The listener field is read at tap time, not bind time, so a listener set after rows are
        // bound still receives taps. With no listener set, a tap does nothing.
        holder.getView(R.id.img_del).setOnClickListener(v -> {
            if (mDeleteListener != null) mDeleteListener.onDelete(eCardEnity);
        });

    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(ECardRsp.ECardEnity eCardEnity);
    }
}
