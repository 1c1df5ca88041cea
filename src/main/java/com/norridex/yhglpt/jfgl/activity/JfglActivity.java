/*
 * Builds the payment-management screen, with an unpaid-orders tab and a paid-orders tab, each
 * backed by its own fragment through MyPagerAdapter and a TabLayout. Once the tabs exist,
 * setIndicator reads the TabLayout's private "mTabStrip" field by reflection. It then gives every
 * tab view zero padding, an equal share of the width and fixed side margins. getDisplayMetrics
 * supplies the screen density used to turn those dp margins into pixels.
 */
package com.norridex.yhglpt.jfgl.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norridex.yhglpt.BaseActivity;
import com.norridex.yhglpt.R;
import com.norridex.yhglpt.adapter.MyPagerAdapter;
import com.norridex.yhglpt.jfgl.fragment.JfOrderFragment;
import com.norridex.yhglpt.jfgl.fragment.WjfOrderFragment;
import com.norridex.yhglpt.view.TitleView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JfglActivity extends BaseActivity {

    /**
     * Margin in dp applied to both sides of every tab; setIndicator converts it to pixels.
     */
    private static int TAB_MARGIN_DIP = 11;
    private TabLayout jfglTab;
    private ViewPager jfglPager;
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl);

        this.jfglTab = findViewById(R.id.tab_jfgl);
        this.jfglPager = findViewById(R.id.pager_jfgl);

        titleView = findViewById(R.id.title_view);
        titleView.setTitle("缴费管理");
        titleView.setBackTitle("");
        titleView.setBackImgVisibility(true);
        titleView.setLeftToBack(this);

        this.initTitle();
        this.initFragment();

        this.jfglPager.setAdapter(new MyPagerAdapter(
                this.getSupportFragmentManager(), this.titleList, this.fragmentList
        ));
        this.jfglTab.setupWithViewPager(this.jfglPager);
        // Must come after setupWithViewPager, which creates the tab views this call adjusts;
        // before that the strip has no children.
        setIndicator(this, jfglTab, TAB_MARGIN_DIP, TAB_MARGIN_DIP);
    }

    private void initTitle() {
        this.titleList.add("未缴费订单");
        this.titleList.add("已缴费订单");
    }

    private void initFragment() {
        this.fragmentList.add(new WjfOrderFragment());
        this.fragmentList.add(new JfOrderFragment());
    }

    /**
     * Relies on TabLayout declaring a field named mTabStrip that holds the LinearLayout of tab
     * views. getDeclaredField only searches the exact runtime class, so a TabLayout subclass
     * passed in would not expose it.
     */
    public static void setIndicator(Context context, final TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // setAccessible lets the private field be read from outside TabLayout.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Pixels are density times dp, truncated to int; for example, 11 dp at density 2.75 gives
        // 30.25, so 30 px per side.
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip's width, whatever
            // its label length.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * The context must be an Activity, because it is cast to reach the window manager; any other
     * Context throws ClassCastException here.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

}
