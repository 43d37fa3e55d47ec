/*
 * Shows a business item's detail page in a WebView, taking both the title and the item id from the
 * launching intent. The page address is built from the app's current access token and that id. A
 * loading view stays visible until the page reports that it has finished loading.
 */
package com.caldanor.weihai.main.user.whactivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.view.NoDoubleClickListener;

/**
 * 我的业务详情（事项网页）
 */
public class WHBusinessDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whh5_normal);
        ((TextView) findViewById(R.id.tv_common_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_common_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // loading is final so the anonymous WebViewClient can hide it when a page finishes
        // loading.
        final View loading = findViewById(R.id.loading);
        WebView webView = (WebView) findViewById(R.id.webview_shedule);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }
        });
        // A missing id extra turns into the text null in the query, because string concatenation
        // writes a null as "null".
        webView.loadUrl("https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + getIntent().getStringExtra("id"));
    }
}
