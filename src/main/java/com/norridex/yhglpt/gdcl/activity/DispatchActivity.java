/*
 * Builds the work-order screen: a title bar with a back arrow above a ViewPager with two tabs.
 * onCreate fills two parallel lists, builds a MyPagerAdapter from them and links the TabLayout to
 * the pager. The lists are index-matched, so titleList.get(i) labels fragmentList.get(i).
 */
package com.norridex.yhglpt.gdcl.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.norridex.yhglpt.BaseActivity;
import com.norridex.yhglpt.R;
import com.norridex.yhglpt.adapter.MyPagerAdapter;
import com.norridex.yhglpt.gdcl.fragment.DispatchIdFragment;
import com.norridex.yhglpt.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class DispatchActivity extends BaseActivity {

    private TabLayout gdclTab;
    private ViewPager gdclPager;
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdcl);

        this.gdclTab = findViewById(R.id.tab_gdcl);
        this.gdclPager = findViewById(R.id.pager_gdcl);

        titleView = findViewById(R.id.title_view);
        titleView.setTitle("工单处理");
        titleView.setBackTitle("");
        titleView.setBackImgVisibility(true);
        titleView.setLeftToBack(this);

        // Both lists are filled before the adapter is built from them on the next lines.
        this.initTitle();
        this.initFragment();

        FragmentManager fm = this.getSupportFragmentManager();
        this.gdclPager.setAdapter(new MyPagerAdapter(
                fm, this.titleList, this.fragmentList
        ));
        // setupWithViewPager takes the tab labels from the pager's adapter, so it must run after
        // setAdapter.
        this.gdclTab.setupWithViewPager(this.gdclPager);
    }

    private void initTitle() {
        this.titleList.add("派工状态");
        this.titleList.add("派工单号");
    }

    /**
     * Each tab gets its own DispatchIdFragment instance, added in the same order as the titles in
     * initTitle.
     */
    private void initFragment() {
        this.fragmentList.add(new DispatchIdFragment());
        this.fragmentList.add(new DispatchIdFragment());
    }

}
