/*
 * Shows the user's businesses in three swipeable tabs, one fragment each, for all, finished and
 * in-progress items. Tab titles and fragments are built as two lists in the same order and handed
 * to MyBusinessTabAdapter. The TabLayout is then bound to the ViewPager, so tapping a tab and
 * swiping stay in step. The back control finishes the activity through onClick.
 */
package com.caldanor.weihai.main.user.whactivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.user.adapter.MyBusinessTabAdapter;
import com.caldanor.weihai.main.user.fragment.WHBusinessAll;
import com.caldanor.weihai.main.user.fragment.WHBusinessDealing;
import com.caldanor.weihai.main.user.fragment.WHBusinessFinish;

import java.util.ArrayList;

/**
 * 我的业务界面
 *
 */

public class WHBusinessActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout iv_common_back;
    private TextView tv_common_title;
    private TabLayout tl_business;
    private ViewPager vp_business;
    WHBusinessAll businessFragment1;
    WHBusinessFinish businessFragment2;
    WHBusinessDealing businessFragment3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_frgm_mybusiness);
        initView();
    }

    private void initView() {
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        iv_common_back.setOnClickListener(this );
        tv_common_title.setText(R.string.user_frgm_business);



        // Title at index i labels the fragment at index i, so both lists must keep the same order
        // and length.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.user_frgm_business_all));
        tabs.add(getString( R.string.user_frgm_business_finish));
        tabs.add(getString( R.string.user_frgm_business_dealing));

        tl_business = (TabLayout)findViewById( R.id.gov_consult_frgm_msg_tablayout);
        vp_business = (ViewPager)findViewById( R.id.gov_consult_frgm_msg_viewpager);
        //实例化Fragment对象，并加到列表里
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Each fragment is also kept in a field, besides the list given to the adapter.
        businessFragment1 = new WHBusinessAll();
        businessFragment2 = new WHBusinessFinish();
        businessFragment3 = new WHBusinessDealing();
        fragments.add(businessFragment1);
        fragments.add(businessFragment2);
        fragments.add(businessFragment3);

        //设置TabLayout的模式
        tl_business.setTabMode(TabLayout.MODE_FIXED);
        // tab的初始化，可以从资源文件里读
        tl_business.addTab(tl_business.newTab().setText(tabs.get(0)));
        // These tabs are added by hand before the TabLayout is bound to the pager below.
        tl_business.addTab(tl_business.newTab().setText(tabs.get(1)));
        tl_business.addTab(tl_business.newTab().setText(tabs.get(2)));
        // 实例化我们设好的适配器，并传入数据
       MyBusinessTabAdapter mAdapter = new MyBusinessTabAdapter(getSupportFragmentManager(), fragments, tabs);
        // The adapter receives the same fragment and title lists, so the pages follow the order of
        // the tabs.
        vp_business.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every fragment alive once created, rather than
        // rebuilding it when swiped away.
        vp_business.setOffscreenPageLimit(3);


        /**
         * 关联TabLayout和ViewPager
         */
        tl_business.setupWithViewPager(vp_business);

        // 根据适配器重新设置Tab
        tl_business.setTabsFromPagerAdapter(mAdapter);


    }

    @Override
    public void onClick( View v ) {
        // Only the back control is registered with this listener.
        switch (v.getId()){
            case R.id.iv_common_back:
                finish();
                break;
        }
    }
}
