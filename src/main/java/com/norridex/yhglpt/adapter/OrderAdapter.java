/*
 * Feeds a paged RecyclerView of Order rows with one extra slot counted for a footer; that slot
 * becomes the empty view when there are no orders. Each order row shows its fields and a payment
 * status text derived from zfzt, and only unpaid rows show a check box. Taps on the detail link
 * and on the check box go by position to two separate listeners, which the caller sets before rows
 * are tapped. The caller also drives hasMore and loading and calls notifyUpdate after changing the
 * list.
 */
package com.norridex.yhglpt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.inter.OnItemCheckBoxClickListener;
import com.norridex.yhglpt.inter.OnItemClickListener;
import com.norridex.yhglpt.model.Order;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder; any other value falls to the
     * empty layout.
     */
    private int normalType = 0;     // 第一种 view 类型
    private int footType = 1;       // 第二种 footView 类型
    private int emptyType = 2;       // 第三种 emptyView 类型

    /**
     * Seeded by the constructor flag and read only when the footer binds.
     */
    private boolean hasMore = true;         // 变量，是否有更多数据
    /**
     * Written during the footer bind as the opposite of hasMore; isFadeTips returns the value from
     * the most recent footer bind.
     */
    private boolean fadeTips = false;        // 变量，是否隐藏了提示布局
    private boolean loading = false;        // 是否加载中
    private List<Order> mOrderList;

    // 定义接口变量
    private OnItemClickListener mItemClickListener;
    /**
     * Receives only the position of a clicked check box; on the next bind the box is reset from
     * order.isSelect(), so the caller must update that flag for the tick to persist.
     */
    private OnItemCheckBoxClickListener mItemCheckBoxListener;

    class NormalHolder extends RecyclerView.ViewHolder {
        View orderView;
        TextView ddh;
        TextView ddmc;
        TextView nsrmc;
        TextView nsrsbh;
        TextView add_time;
        TextView zfzt;
        TextView fkje;
        TextView order_detail;

        LinearLayout checkBoxView;
        CheckBox checkBox;

        public NormalHolder(View view) {
            super(view);
            orderView = view;
            ddh = view.findViewById(R.id.ddh);
            ddmc = view.findViewById(R.id.ddmc);
            nsrmc = view.findViewById(R.id.nsrmc);
            nsrsbh = view.findViewById(R.id.nsrsbh);
            add_time = view.findViewById(R.id.add_time);
            zfzt = view.findViewById(R.id.zfzt);
            fkje = view.findViewById(R.id.fkje);
            order_detail = view.findViewById(R.id.order_detail);

            // checkboxView wraps the check box and is the part hidden for paid orders.
            checkBoxView = view.findViewById(R.id.checkboxView);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }

    // 定义 脚布局 的 ViewHolder
    class FootHolder extends RecyclerView.ViewHolder {
        private TextView tips;       // 提示文字

        public FootHolder(View view) {
            super(view);
            tips = view.findViewById(R.id.tips);
        }
    }

    // 定义 空布局 的 ViewHolder
    class EmptyHolder extends RecyclerView.ViewHolder {
        private View emptyView;       // 空布局

        public EmptyHolder(View view) {
            super(view);
            emptyView = view;
        }
    }

    public OrderAdapter(List<Order> orderList, boolean flag) {
        mOrderList = orderList;
        hasMore = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == normalType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
            NormalHolder holder = new NormalHolder(view);
            return holder;
        } else if (viewType == footType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_view, parent, false);
            FootHolder holder = new FootHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
            EmptyHolder holder = new EmptyHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {
            NormalHolder normalHolder = (NormalHolder) holder;
            // Only normal rows reach here, so position is always below mOrderList.size().
            Order order = mOrderList.get(position);

            normalHolder.ddh.setText(order.getDdh());
            normalHolder.ddmc.setText(order.getDdmc());

            normalHolder.nsrmc.setText(order.getNsrmc());
            normalHolder.nsrsbh.setText(order.getNsrsbh());

            normalHolder.add_time.setText(order.getAddTime());
            // zfzt 20 shows 已支付 (paid), 18 shows 未付款 (unpaid), and any other value shows 支付异常.
            normalHolder.zfzt.setText(20 == order.getZfzt() ? "已支付" : 18 == order.getZfzt() ? "未付款" : "支付异常");

            // Example: zfzt 20 hides the box and caps ddmc at 11 ems, while zfzt 18 shows the box
            // and restores its tick from isSelect.
            if (20 == order.getZfzt()) {
                normalHolder.checkBoxView.setVisibility(View.GONE);

                // The else branch lifts the 11-em cap again for recycled holders.
                normalHolder.ddmc.setMaxEms(11);
            } else {
                // 复用的布局可能已被隐藏
                normalHolder.checkBoxView.setVisibility(View.VISIBLE);
                // TextView keeps only one maximum width, in ems or in pixels, so this call
                // replaces the 11-em cap with no limit.
                normalHolder.ddmc.setMaxWidth(Integer.MAX_VALUE);
                // Set on every unpaid bind because a recycled box may still show the tick of
                // another order.
                normalHolder.checkBox.setChecked(order.isSelect());
            }

            // The amount is shown as returned, with no rounding or fixed scale.
            normalHolder.fkje.setText("¥" + order.getFkje());

            // The click listeners below use the captured position rather than this tag.
            normalHolder.itemView.setTag(position);

            // Each bind sets a new listener in place of the old one, so a recycled row reports the
            // position it was last bound to.
            normalHolder.order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(position);
                }
            });

            normalHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemCheckBoxListener.onItemCheckBoxClick(position);
                }
            });


        } else if (holder instanceof FootHolder) {
            FootHolder footHolder = (FootHolder) holder;
            // Set visible on every footer bind, so the tips view never stays hidden after
            // recycling.
            footHolder.tips.setVisibility(View.VISIBLE);

            if (hasMore) {
                // 改变 提示的文字
                fadeTips = false;
                // The text changes only when there are orders; with zero orders the single slot is
                // the empty view, not the footer.
                if (mOrderList.size() > 0) {
                    footHolder.tips.setText("正在加载更多...");
                }

            } else {
                // 改变 提示的文字
                fadeTips = true;
                if (mOrderList.size() > 0) {
                    footHolder.tips.setText("没有更多数据了");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero orders still give one slot, which getItemViewType turns into the empty view.
        return mOrderList.size() + 1; // 因为增加了 上拉加载更多 布局，所以要 +1
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 orders give a count of 6, with slots 0 to 4 as orders and slot 5 as the
        // footer; 0 orders give one empty slot.
        if (getItemCount() == 1) {
            return emptyType; // 如果 只是有 一项，那么就判定是 emptyView，否则是 footer
        }

        int type; // 声明一个临时变量 接收返回值

        if (position == (getItemCount() - 1)) { // 如果是最后一个_position，获取脚布局_position的类型
            type = footType;
        } else {
            type = normalType; // 获取 普通布局_position的类型
        }

        return type;
    }

    /**
     * Shows at the next footer bind, so the caller follows it with notifyUpdate.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Rebinds every slot, which also re-reads hasMore for the footer and isSelect for each check
     * box.
     */
    public void notifyUpdate() {
        notifyDataSetChanged();
    }

    // 定义点击事件接口的变量
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    // 定义CheckBox点击事件接口的变量
    public void setItemCheckBoxListener(OnItemCheckBoxClickListener onItemCheckBoxClickListener) {
        mItemCheckBoxListener = onItemCheckBoxClickListener;
    }
}
