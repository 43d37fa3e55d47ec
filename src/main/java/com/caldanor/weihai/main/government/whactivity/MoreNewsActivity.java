/*
 * Shows a two-page swipeable screen of news and notice lists with a matching tab strip, and opens
 * the news search screen. onCreate inflates the layout, then initView binds the views and
 * listeners before initTab builds the fragments, adapter and tabs, so the pager exists by the time
 * the adapter is attached. The page-change listener records the selected page in num, which
 * onClick later forwards to the search screen together with a fixed flag.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseFragmentActivity;
import com.caldanor.weihai.main.government.fragment.WHNewsFragment;
import com.caldanor.weihai.main.government.fragment.WHNotificationFragment;
import com.caldanor.weihai.main.user.adapter.MyBusinessTabAdapter;

import java.util.ArrayList;

public class MoreNewsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager more_news_viewpager;
    private TabLayout more_news_tablayout;

    private WHNewsFragment newsFragment;
    private WHNotificationFragment notificationFragment;
    private int i;
    //搜索控件
    private ImageView search;
    //返回按钮
    private ImageView iv_back;
    //用来判断说当前选中的是哪个条目
    private String num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_news);
        initView();
        initTab();
    }

    private void initView() {
        search = (ImageView) findViewById(R.id.search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        more_news_viewpager = (ViewPager) findViewById(R.id.more_news_viewpager);
        more_news_tablayout = (TabLayout) findViewById(R.id.more_news_tablayout);
        more_news_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 (the news tab) maps to "1" and any other page (here only the notice tab)
                // maps to "0", so num is the inverse of the index; for example, swiping to
                // position 1 sets "0".
                if (position == 0) {
                    num = "1";
                } else {
                    num = "0";
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        iv_back.setOnClickListener(this);
        search.setOnClickListener(this);
    }


    private void initTab() {
        // Titles and fragments are kept in two lists in the same order, news first and then
        // notices, because the adapter pairs them by index.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("新闻资讯");
        tabs.add("通知公告");
        ArrayList<Fragment> fragments = new ArrayList<>();
        newsFragment = new WHNewsFragment();
        notificationFragment = new WHNotificationFragment();
        fragments.add(newsFragment);
        fragments.add(notificationFragment);
        more_news_tablayout.setTabMode(TabLayout.MODE_FIXED);
        more_news_tablayout.addTab(more_news_tablayout.newTab().setText(tabs.get(0)));
        more_news_tablayout.addTab(more_news_tablayout.newTab().setText(tabs.get(1)));
        MyBusinessTabAdapter mAdapter = new MyBusinessTabAdapter(getSupportFragmentManager(), fragments, tabs);
        more_news_viewpager.setAdapter(mAdapter);
        // A limit of 3 is more than the two pages, so both fragments stay loaded instead of being
        // recreated as the user swipes between them.
        more_news_viewpager.setOffscreenPageLimit(3);
        // Links the tab strip to the pager so that tapping a tab switches pages and swiping
        // updates the selected tab, with titles taken from the adapter.
        more_news_tablayout.setupWithViewPager(more_news_viewpager);
        more_news_tablayout.setTabsFromPagerAdapter(mAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:

                Log.d("appdebug", "当前选择的Tab--" + num);
                // Starts the search screen with a fixed flag of "1" and whatever page value was
                // last recorded in num.
                Intent intent = new Intent(this, WHSearchNewsActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("num", num);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
