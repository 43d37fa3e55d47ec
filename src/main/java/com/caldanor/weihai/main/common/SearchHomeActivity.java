/*
 * Search screen that reuses WHSearchNewsActivity unchanged apart from two intent extras fixed at
 * start.
 */
package com.caldanor.weihai.main.common;

import android.os.Bundle;

import com.caldanor.weihai.main.government.whactivity.WHSearchNewsActivity;

/**
 * 首页搜索：按名称搜索事项。沿用WHSearchNewsActivity的事项搜索（getMattersList）与列表，
 * cat为theme且不限主题名；flag不为"1"时点击条目打开事项详情InvestmentDetailActivity。
 */
public class SearchHomeActivity extends WHSearchNewsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent's onCreate already finds them in the intent.
        getIntent().putExtra("cat", "theme").putExtra("flag", "0");
        super.onCreate(savedInstanceState);
    }
}
