/*
 * Feeds a RecyclerView with one row per Cpmx in the given list. onCreateViewHolder inflates
 * cpmx_item and caches its three TextViews in a ViewHolder. onBindViewHolder then fills them from
 * the item at that position, adding a unit suffix chosen by sflxCode and writing the amount as
 * yuan with two decimals.
 */
package com.norridex.yhglpt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.model.Cpmx;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品明细适配器
 */
public class CpmxAdapter extends RecyclerView.Adapter<CpmxAdapter.ViewHolder> {

    /**
     * Held by reference, so entries the caller adds or removes show only after the adapter is
     * notified.
     */
    private List<Cpmx> mCpmxList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View cpmxView;
        TextView cpmc;
        TextView yxq;
        TextView cpmx_je;

        public ViewHolder(View view) {
            super(view);
            cpmxView = view;
            cpmc = view.findViewById(R.id.cpmc);
            yxq = view.findViewById(R.id.yxq);
            cpmx_je = view.findViewById(R.id.cpmx_je);
        }
    }

    public CpmxAdapter(List<Cpmx> cpmxList) {
        mCpmxList = cpmxList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpmx_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Cpmx cpmx = mCpmxList.get(position);
        holder.cpmc.setText(cpmx.getCpmc());

        // Only sflxCode 1, 2 and 3 set a unit; any other code shows no validity period.
        if (1 == cpmx.getSflxCode()) {
            // With sflxCode 1 and num 6 the text reads "6月"; codes 2 and 3 append 次 and 年 in the
            // same way.
            holder.yxq.setText(cpmx.getNum() + "月");
        } else if (2 == cpmx.getSflxCode()) {
            holder.yxq.setText(cpmx.getNum() + "次");
        } else if (3 == cpmx.getSflxCode()) {
            holder.yxq.setText(cpmx.getNum() + "年");
        } else {
            holder.yxq.setText("");
        }

        // setScale(2, ROUND_HALF_UP) fixes two decimals, so an amount of 12.5 shows as ¥12.50 and
        // 0.125 rounds up to ¥0.13.
        holder.cpmx_je.setText("¥" + new BigDecimal(cpmx.getJe()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }

    @Override
    public int getItemCount() {
        return mCpmxList.size();
    }
}
