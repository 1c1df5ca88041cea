/*
 * Feeds a paged RecyclerView of Dispatch work orders with three row kinds: a detail row per list
 * entry, one trailing footer, and an empty placeholder when the list has no entries. getItemCount
 * always adds one slot for the footer. getItemViewType turns a count of one into the empty view
 * and otherwise makes the last slot the footer. The caller drives paging through setHasMore and
 * setLoading and calls notifyUpdate after changing the list, while the footer bind writes fadeTips
 * and picks its text from hasMore. At most one detail row is expanded at a time, tracked by
 * opened.
 */
package com.norridex.yhglpt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.inter.OnItemClickListener;
import com.norridex.yhglpt.model.Dispatch;

import java.util.List;

/**
 * 工单适配器
 */
public class DispatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct.
     */
    private int normalType = 0;     // 第一种 view 类型
    private int footType = 1;       // 第二种 footView 类型
    private int emptyType = 2;       // 第三种 emptyView 类型

    /**
     * Seeded by the constructor flag and changed by setHasMore; it is read only when the footer
     * binds, so a change shows after the footer is rebound.
     */
    private boolean hasMore = true;         // 变量，是否有更多数据
    /**
     * Written only during the footer bind, set to the opposite of hasMore; isFadeTips returns the
     * value from the most recent footer bind.
     */
    private boolean fadeTips = false;        // 变量，是否隐藏了提示布局
    /**
     * Never read by the adapter itself; only isLoading and setLoading touch it, so the caller
     * alone keeps it in step with its requests.
     */
    private boolean loading = false;        // 是否加载中
    private List<Dispatch> mDispatchList;
    /**
     * Adapter position of the single expanded row, or -1 when none is open; every normal bind
     * compares it with the bound position.
     */
    private int opened = -1;     //展开

    // 定义接口变量
    private OnItemClickListener mItemClickListener;

    /**
     * Looks up every view of dispatch_item once, so each later bind only sets text and visibility.
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        View dispatchView;      // 工单的总布局

        ImageView btn_dispatch_open;    // 展开投诉单内容
        LinearLayout hide_content;

        TextView text_dispatch_id;
        TextView text_res_date;
        TextView text_customer_name;
        TextView text_rank_name;
        TextView text_contact;
        TextView text_telephone;
        TextView text_address;

        TextView text_customer_tax_id;
        TextView text_customer_name2;
        TextView text_dis_date;
        TextView text_dispatch_note;
        TextView text_jfyy;

        TextView text_arrive_date;
        TextView text_done_date;
        TextView text_dispatch_remark;
        TextView text_product_name;
        TextView text_question_content;
        TextView text_question_answer;

        public NormalHolder(View view) {
            super(view);
            dispatchView = view;
            btn_dispatch_open = view.findViewById(R.id.btn_dispatch_open);
            hide_content = view.findViewById(R.id.hide_content);

            text_dispatch_id = view.findViewById(R.id.text_dispatch_id);
            text_res_date = view.findViewById(R.id.text_res_date);
            text_customer_name = view.findViewById(R.id.text_customer_name);
            text_rank_name = view.findViewById(R.id.text_rank_name);
            text_contact = view.findViewById(R.id.text_contact);
            text_telephone = view.findViewById(R.id.text_telephone);
            text_address = view.findViewById(R.id.text_address);
            text_customer_tax_id = view.findViewById(R.id.text_customer_tax_id);
            text_customer_name2 = view.findViewById(R.id.text_customer_name2);
            text_dis_date = view.findViewById(R.id.text_dis_date);
            text_dispatch_note = view.findViewById(R.id.text_dispatch_note);
            text_jfyy = view.findViewById(R.id.text_jfyy);
            text_arrive_date = view.findViewById(R.id.text_arrive_date);
            text_done_date = view.findViewById(R.id.text_done_date);
            text_dispatch_remark = view.findViewById(R.id.text_dispatch_remark);
            text_product_name = view.findViewById(R.id.text_product_name);
            text_question_content = view.findViewById(R.id.text_question_content);
            text_question_answer = view.findViewById(R.id.text_question_answer);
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


    /**
     * flag seeds hasMore, so a first page that is already the last can show the no-more text on
     * its first footer bind.
     */
    public DispatchAdapter(List<Dispatch> dispatchList, boolean flag) {
        mDispatchList = dispatchList;
        hasMore = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Any viewType other than normalType or footType, including emptyType, gets the empty_view
        // layout.
        if (viewType == normalType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dispatch_item, parent, false);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NormalHolder) {
            final NormalHolder normalHolder = (NormalHolder) holder;

            // Footer and empty slots never reach this branch, so position is always a valid index
            // into mDispatchList here.
            Dispatch dispatch = mDispatchList.get(position);
            normalHolder.text_dispatch_id.setText(dispatch.getDispatchId());
            normalHolder.text_res_date.setText(dispatch.getResDate());
            normalHolder.text_customer_name.setText(dispatch.getCustomerName());
            normalHolder.text_rank_name.setText(dispatch.getRankName());
            normalHolder.text_contact.setText(dispatch.getContact());
            normalHolder.text_telephone.setText(dispatch.getTelephone());
            normalHolder.text_address.setText(dispatch.getOfficeSpace());

            normalHolder.text_customer_tax_id.setText(dispatch.getCustomerTaxId());
            normalHolder.text_customer_name2.setText(dispatch.getCustomerName());
            normalHolder.text_dis_date.setText(dispatch.getDisDate());
            normalHolder.text_dispatch_note.setText(dispatch.getDispatchNote());

            normalHolder.text_arrive_date.setText(dispatch.getArriveDate());
            normalHolder.text_done_date.setText(dispatch.getDoneDate());
            normalHolder.text_dispatch_remark.setText(dispatch.getDispatchRemark());

            // Only the first detail entry is shown, and the detail list must hold at least one
            // entry or get(0) throws.
            normalHolder.text_product_name.setText(dispatch.getDispatchDetailList().get(0).getProductName());
            normalHolder.text_question_content.setText(dispatch.getDispatchDetailList().get(0).getQuestionContent());
            normalHolder.text_question_answer.setText(dispatch.getDispatchDetailList().get(0).getQuestionAnswer());


            //是否展开
            if (position == opened) {
                normalHolder.hide_content.setVisibility(View.VISIBLE);
            } else {
                normalHolder.hide_content.setVisibility(View.GONE);
            }

            // 展开投诉单详情
            normalHolder.btn_dispatch_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the open row collapses it. Tapping any other row makes it the open
                    // one and rebinds both the old and new positions, so only one stays expanded.
                    // Example: with row 2 open, tapping row 5 sets opened to 5, and rebinding row
                    // 2 hides its content while row 5 shows it. position is the value captured
                    // when this listener was set at bind time.
                    if (opened == position) {
                        opened = -1;
                        notifyItemChanged(position);
                    } else {
                        int oldOpenedPosition = opened; // 旧的展开位置
                        opened = position; // 更新当前展开的位置
                        notifyItemChanged(oldOpenedPosition);
                        notifyItemChanged(opened);
                    }
                }
            });
        } else if (holder instanceof FootHolder) {
            final FootHolder footHolder = (FootHolder) holder;
            // Set visible on every footer bind, so the tips view never stays hidden after
            // recycling.
            footHolder.tips.setVisibility(View.VISIBLE);

            if (hasMore) {
                // 改变 提示的文字
                fadeTips = false;
                // The text changes only when the list has entries; with zero entries
                // getItemViewType already gives the single slot to the empty view.
                if (mDispatchList.size() > 0) {
                    footHolder.tips.setText("正在加载更多...");
                }
            } else {
                // 改变 提示的文字
                fadeTips = true;
                if (mDispatchList.size() > 0) {
                    footHolder.tips.setText("没有更多数据了");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one slot, which getItemViewType turns into the empty view.
        return mDispatchList.size() + 1; // 因为增加了 上拉加载更多 布局，所以要 +1

    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 0 dispatches the count is 1 and slot 0 is the empty view; with 3
        // dispatches the count is 4, slots 0 to 2 are normal rows and slot 3 is the footer.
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
     * Takes effect at the next footer bind, so the caller follows it with notifyUpdate to refresh
     * the text.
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
     * Rebinds every slot, including the footer and the expanded row, after the caller has changed
     * the shared list or hasMore.
     */
    public void notifyUpdate() {
        notifyDataSetChanged();
    }

    // 定义点击事件接口的变量
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
