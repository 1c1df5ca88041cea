/*
 * Home screen: it puts two Function entries in a list, shows them in a three-column grid through
 * FunctionAdapter, and gets each tap back through onItemClick, which opens the screen for that
 * position. The back key goes to CommonUtils.Exit instead of closing only this screen.
 */
package com.norridex.yhglpt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norridex.yhglpt.adapter.FunctionAdapter;
import com.norridex.yhglpt.gdcl.activity.DispatchActivity;
import com.norridex.yhglpt.inter.OnItemClickListener;
import com.norridex.yhglpt.jfgl.activity.JfglActivity;
import com.norridex.yhglpt.model.Function;
import com.norridex.yhglpt.util.CommonUtils;
import com.norridex.yhglpt.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：列出各功能，点击进入对应界面
 */
public class MainActivity extends BaseActivity implements OnItemClickListener {

    private List<Function> functionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle("首页");
        titleView.setBackImgVisibility(false);

        // Order matters here: onItemClick maps position 0 to the payment screen, so 缴费管理 must stay
        // first in functionList.
        functionList.add(new Function("缴费管理", R.drawable.ic_jfgl));
        functionList.add(new Function("工单处理", R.drawable.ic_gdcl));
        FunctionAdapter functionAdapter = new FunctionAdapter(functionList);
        functionAdapter.setItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(functionAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // Any position other than 0 opens DispatchActivity, so a third entry added to functionList
        // would also open it unless this choice changes.
        Class<?> screen = position == 0 ? JfglActivity.class : DispatchActivity.class;
        startActivity(new Intent(this, screen));
    }

    // 返回键：确认后退出
    @Override
    public void onBackPressed() {
        CommonUtils.Exit(this);
    }
}
