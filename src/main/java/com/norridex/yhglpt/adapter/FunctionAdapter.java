/*
 * Shows home-screen Function entries as cells of an image and a name, and reports taps as
 * positions. Each click listener is attached once, when its holder is created. It reads the
 * position from the view tag, which onBindViewHolder rewrites on every bind, so a recycled cell
 * reports its current position. setItemClickListener must be called before any cell is tapped,
 * since the click calls the listener directly.
 */
package com.norridex.yhglpt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.inter.OnItemClickListener;
import com.norridex.yhglpt.model.Function;

import java.util.List;

/**
 * 首页功能Adapter
 */

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount and each bind read it directly.
     */
    private List<Function> mFunctionList;

    // 定义接口变量
    private OnItemClickListener mItemClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View functionView;
        ImageView functionImage;
        TextView functionName;

        public ViewHolder(View view) {
            super(view);
            functionView = view;
            functionImage = view.findViewById(R.id.function_image);
            functionName = view.findViewById(R.id.function_name);
        }
    }

    public FunctionAdapter(List<Function> functionList) {
        mFunctionList = functionList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.function_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        // 使用接口监听器回调
        holder.functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast relies on onBindViewHolder storing position as a boxed Integer tag on
                // this same view.
                mItemClickListener.onItemClick((Integer) v.getTag());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Function function = mFunctionList.get(position);
        holder.functionImage.setImageResource(function.getImageId());
        holder.functionName.setText(function.getName());

        holder.itemView.setTag(position); // 将position保存在itemView的Tag中，以便点击时进行获取
    }

    @Override
    public int getItemCount() {
        return mFunctionList.size();
    }

    // 定义点击事件接口的变量
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
