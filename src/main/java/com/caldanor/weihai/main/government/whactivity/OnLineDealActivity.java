/*
 * Shows a remote item list for online handling in a WebView, with a progress bar while pages load
 * and back navigation through the web history. onCreate reads the title and other extras, builds
 * the request address in initUrl from the title and the access token held by MyApplication, then
 * initView configures the WebView and loads it. initUrl has to run first, because initView loads
 * the url field, which stays null until initUrl sets it.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.view.NoDoubleClickListener;

public class OnLineDealActivity extends BaseActivity {
    private String url = null;
    private WebView webview_shedule;
    private TextView tv_common_title;
    private RelativeLayout iv_common_back;
    private String title;
    private String code;
    private String flag;
    private String id;
    private String comefrom;
    private String common_title;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whh5_normal);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        code = intent.getStringExtra("code");
        id = intent.getStringExtra("id");
        flag = intent.getStringExtra("flag");
        initUrl();
        initView();
    }

    private void initView() {
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        iv_common_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // The same title string fills the header and is also encoded into the url query.
        tv_common_title.setText(title);
        loading = (ProgressBar) findViewById(R.id.loading);
        webview_shedule = (WebView) findViewById(R.id.webview_shedule);
        WebSettings webSettings = webview_shedule.getSettings();
        // JavaScript, DOM storage and script-opened windows are enabled so the loaded page's
        // scripts can run. The remaining settings fit the page to the screen width and allow pinch
        // zoom without on-screen zoom buttons.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDisplayZoomControls(false);// 隐藏网页下方的缩放按钮
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setBuiltInZoomControls(true);//启用内置的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        webview_shedule.setWebChromeClient(new WebChromeClient());
        // The client swaps the progress bar and the WebView around each load: a started load hides
        // the page and shows the bar, and a finished load does the reverse, so following a link
        // inside the page shows the bar again.
        webview_shedule.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
                webview_shedule.setVisibility(View.GONE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面结束
                loading.setVisibility(View.GONE);
                webview_shedule.setVisibility(View.VISIBLE);
            }
        });
        webview_shedule.loadUrl(url);
    }

    private void initUrl() {
        // The title is URI-encoded because it can contain non-ASCII text and spaces; the other
        // query parameters are left empty, except for online=1.
        url = "https://whzwfw.sd.gov.cn/wh/mobile/item/itemList?access_token=" + MyApplication.get().getAccessToken() + "&page=&limit=&SearchName=&cat=&dept_id=&title_name=" + Uri.encode(title) + "&pagemodel=&online=1";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history. Only when there is no earlier page
        // does the default handling run, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview_shedule.canGoBack()) {  //表示按返回键 时的操作
            webview_shedule.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
