/*
 * Shows a web page in a WebView, chosen from the "comefrom" extra, and lets that page call back
 * into the app. initUrl must run before initView, because initView ends by loading url. If
 * comefrom matches none of the known sources, url stays null. Both the title-bar back control and
 * the hardware back key step back through the WebView history before closing the screen. Script on
 * the page reaches PayJavaScriptInterface, which can load another page or open
 * InvestmentDetailActivity with the title, id and code it is given.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class WHh5Activity extends BaseActivity {

    private RelativeLayout iv_common_back;
    private WebView webview_shedule;
    private ProgressBar loading;
    private String common_title;

    private String comefrom;
    private String url = null;
    private TextView tv_common_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whh5_normal);
        Intent intent = getIntent();
        common_title = intent.getStringExtra("common_h5_title");
        comefrom = intent.getStringExtra("comefrom");
        // Order matters: initView loads url as its last step, so the URL must be built first.
        initUrl();
        initView();
    }

    private void initView() {
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        iv_common_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Goes back one page while the WebView has history and closes the activity only
                // once that history is empty.
                if (webview_shedule.canGoBack()) {
                    webview_shedule.goBack();
                } else {
                    finish();
                }
            }
        });
        tv_common_title.setText(common_title);
        loading = (ProgressBar) findViewById(R.id.loading);
        webview_shedule = (WebView) findViewById(R.id.webview_shedule);
        WebSettings webSettings = webview_shedule.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置是否可以执行JavaScript
        webSettings.setDomStorageEnabled(true);// 设置是否可以执行DOM存储
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setBuiltInZoomControls(true);//设置缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置窄屏
        // A plain WebChromeClient is set so the page can use browser-chrome features such as
        // dialogs, with no custom handling.
        webview_shedule.setWebChromeClient(new WebChromeClient());
        webview_shedule.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page is hidden behind the progress bar from the start of each load until
                // onPageFinished swaps them back, including loads triggered from inside the page.
                loading.setVisibility(View.VISIBLE);
                webview_shedule.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
                webview_shedule.setVisibility(View.VISIBLE);

            }
        });
        // Page script sees this object under the name "PayJavaScriptInterface"; only methods
        // marked @JavascriptInterface are callable from the page.
        webview_shedule.addJavascriptInterface(new PayJavaScriptInterface(), "PayJavaScriptInterface");
        // 加载需要显示的网页
        webview_shedule.loadUrl(url);
    }

    private void initUrl() {
        // Each known source builds its URL with the current access token. Hall passes the banner
        // region id as region_id, Deal passes the same id as regionCode, and Agency always sends
        // one fixed regionCode.
        if ("ProgressAskActivity".equals(comefrom)) {
            url = "https://whzwfw.sd.gov.cn/wh/mobile/progress/progress?access_token=" + MyApplication.get().getAccessToken();
        } else if ("IntelligenceActivity".equals(comefrom)) {
            url = "https://whzwfw.sd.gov.cn/wh/mobile/intelligent/intelligent?access_token=" + MyApplication.get().getAccessToken();
        } else if ("HallActivity".equals(comefrom)) {
            url = "https://whzwfw.sd.gov.cn/wh/mobile/item/hall?access_token=" + MyApplication.get().getAccessToken() + "&region_id=" + MyApplication.get().getBannerRegionId();
        } else if ("DealActivity".equals(comefrom)) {
            url = "https://whzwfw.sd.gov.cn/wh/mobile/item/regionList?access_token=" + MyApplication.get().getAccessToken() + "&regionCode=" + MyApplication.get().getBannerRegionId();
        } else if ("AgencyActivity".equals(comefrom)) {
            url = "https://whzwfw.sd.gov.cn/wh/mobile/agency/agencyList?access_token=" + MyApplication.get().getAccessToken() + "&regionCode=371000000000" ;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is web history to return to; otherwise the
        // normal back behaviour closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_shedule.canGoBack()) {
            webview_shedule.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //Js交互类，用于Js调取java方法以实现Js与java的交互。
    public class JSObject {

        /**
         * The detail activity is started through this context, not through the enclosing activity.
         */
        private Context context;

        public JSObject(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void toastMessage(String title, String id, String code) {
            Intent i = new Intent(WHh5Activity.this, InvestmentDetailActivity.class);
            i.putExtra("title", title);
            i.putExtra("code", code);
            i.putExtra("id", id);
            i.putExtra("flag", "3");
            i.putExtra("fromIntelligence", "true");
            context.startActivity(i);
        }

        @android.webkit.JavascriptInterface
        public void sendDetailData(String title, String id, String code) {
            Intent i = new Intent(WHh5Activity.this, InvestmentDetailActivity.class);
            i.putExtra("title", title);
            i.putExtra("code", code);
            i.putExtra("id", id);
            i.putExtra("flag", "3");
            i.putExtra("fromIntelligence", "true");
            context.startActivity(i);
        }
    }

    class PayJavaScriptInterface {
        @android.webkit.JavascriptInterface
        public void JumpNextWindow() {
            // called on the bridge's thread: the WebView is used on the UI thread only
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview_shedule.loadUrl("http://192.168.1.125:8020/icity/eventSchedule/eventSchedule.html");
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void sendDetailData(String title, String id, String code) {
            Intent i = new Intent(WHh5Activity.this, InvestmentDetailActivity.class);
            i.putExtra("title", title);
            i.putExtra("code", code);
            i.putExtra("id", id);
            i.putExtra("flag", "3");
            i.putExtra("fromIntelligence", "true");
            WHh5Activity.this.context.startActivity(i);
        }
    }
}
