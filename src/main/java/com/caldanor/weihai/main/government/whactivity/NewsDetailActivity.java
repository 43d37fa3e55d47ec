/*
 * Shows one news or notice item in a web view. The header text comes from the infor_title extra,
 * and the back arrow closes the screen. The page address is built from the app's current access
 * token and the item_id extra. A progress bar appears when each page starts loading and hides when
 * it finishes.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.view.NoDoubleClickListener;

/**
 * 资讯、公告详情：标题为infor_title，网页为条目item_id的详情页
 */
public class NewsDetailActivity extends BaseActivity {
    private WebView webview_shedule;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whh5_normal);
        ((TextView) findViewById(R.id.tv_common_title)).setText(getIntent().getStringExtra("infor_title"));
        findViewById(R.id.iv_common_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        loading = (ProgressBar) findViewById(R.id.loading);
        webview_shedule = (WebView) findViewById(R.id.webview_shedule);
        // Enabled before loadUrl, so the first page load can already run script.
        webview_shedule.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps link navigation inside this view rather than an outside browser.
        // Its two callbacks drive the spinner for every page, including links followed later.
        webview_shedule.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }
        });
        // A missing item_id extra is concatenated as the text null, so a page is still requested.
        webview_shedule.loadUrl("https://whzwfw.sd.gov.cn/wh/mobile/infoNews/infoDetail?access_token="
                + MyApplication.get().getAccessToken() + "&itemId=" + getIntent().getStringExtra("item_id"));
    }
}
