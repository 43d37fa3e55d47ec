/*
 * Shows a detail page for a matter or news entry in a WebView, chooses that page's address from
 * intent extras, and offers collect, rate, online-apply and share actions beside it. onCreate
 * reads the extras and builds url from the "flag", "subType" and "cat" values plus the current
 * access token. initView then wires the views and loads url, so the address must be set before
 * initView runs. initData next requests an evaluation list into alllist. Collecting posts the
 * item's code, id and name and, on success, gives the collect button the same marked,
 * non-clickable look that initView applies when the "iscollection" extra is "1".
 */
package com.caldanor.weihai.main.government.whactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.CommomUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.main.government.bean.WHCollectionBean;
import com.caldanor.weihai.main.user.login.LoginPwdActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Serves as the click listener for the back, share, collect, online, ask and evaluate views;
 * onClick dispatches on the view id, and most actions send a user who is not logged in to
 * LoginPwdActivity instead.
 */
public class InvestmentDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * head and bottom are the title bar and the action bar; onCreate hides both for the news-style
     * subTypes so only the web page shows.
     */
    private RelativeLayout iv_investmentdetail_back, head, bottom;
    private TextView infor_title;
    private PopupWindow mPopupWindow;
    private WebView webView;
    private ProgressBar loading;
    /**
     * Built once in onCreate and loaded once in initView; it stays null when no flag, cat or
     * subType branch matches.
     */
    private String url;
    private TextView tv_investment_share, tv_online, tv_ask;
    private TextView tv_evaluate;
    private View popupView;
    //微信分享
    private IWXAPI wxApi;

    /**
     * shareUrl, logoUrl, title, content and appName form the share payload read by all four share
     * methods; nothing in this class changes them after construction.
     */
    private String shareUrl = "https://www.baidu.com/";
    private String logoUrl = "http://whzwfw.sd.gov.cn/wh//Image/Logo/icity.png";
    private String title = "123";
    private String content = "123";
    private String appName = "爱城市";

    //QQ分享
    private Tencent mTencent;
    /**
     * Created in initView and passed to both QQ share calls so their results reach the toasts in
     * BaseUiListener.
     */
    private BaseUiListener mBaseUiListener;
    private LinearLayout collection_layout;
    private String code;
    private String cat;
    //是否登陆
    private String status;
    private String item_ID;
    private String dept_id;

    /**
     * state and msg are written by the collectNews response handler from the parsed
     * WHCollectionBean.
     */
    private int state;
    private String msg;
    private TextView collect_tv;
    private WHCollectionBean bean;
    private String item_name;
    /**
     * Holds the "flag" extra; when present it decides both the page address in onCreate and the
     * title text in initView, and cat is then ignored.
     */
    private String falg;
    private String subType;
    /**
     * Replaced by each successful evaluation-list response; it stays null until one arrives.
     */
    private ArrayList<HashMap<String, Object>> alllist;
    private String news_title;
    private TextView tv_investdetail_invaluate_count;
    /**
     * When this is "1", initView shows the collect button as already collected and makes it
     * non-clickable.
     */
    private String iscollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_detail);
        // These two lookups must happen here because the branches below may hide head and bottom
        // before initView runs; initView finds the same views again.
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        head = (RelativeLayout) findViewById(R.id.head);
        // Login state is read once here, so a login that happens while this screen is open does
        // not change the status parameter already in url.
        if (MyApplication.get().getIsLogin()) {
            status = "2";
        } else {
            status = "1";
        }

        falg = getIntent().getStringExtra("flag");
        news_title = getIntent().getStringExtra("title");
        item_ID = getIntent().getStringExtra("id");
        subType = getIntent().getStringExtra("subType");
        code = getIntent().getStringExtra("code");
        cat = getIntent().getStringExtra("cat");
        item_name = getIntent().getStringExtra("item_name");
        iscollect = getIntent().getStringExtra("iscollection");
        // Only an empty name becomes "undefined"; a missing extra stays null and is sent as null
        // in the collect request.
        if ("".equals(item_name)) {
            item_name = "undefined";
        }
        dept_id = getIntent().getStringExtra("dept_id");
        // A non-null flag takes priority, and the cat branch below is reached only when no flag
        // was passed.
        if (falg != null) {
            // Flag "1" needs a subType; when subType is null or matches none of the values below,
            // url stays null.
            if (falg.equals("1")) {
                if (subType != null) {
                    // Example: flag "1" with subType "cj" hides both bars and loads the proDetail
                    // page for item_ID. subType "3" and "pt" share infoDetail, while "5" and "6"
                    // share dituDetail.
                    if (subType.equals("3")) {
                        bottom.setVisibility(View.GONE);
                        head.setVisibility(View.GONE);
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/infoDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("cj")) {
                        bottom.setVisibility(View.GONE);
                        head.setVisibility(View.GONE);
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/proDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("fw")) {
                        bottom.setVisibility(View.GONE);
                        head.setVisibility(View.GONE);
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/convenienceDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("pt")) {
                        bottom.setVisibility(View.GONE);
                        head.setVisibility(View.GONE);
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/infoDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("5")) {
                        bottom.setVisibility(View.GONE);
                        head.setVisibility(View.GONE);
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/dituDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("6")) {
                        bottom.setVisibility(View.GONE);
                        head.setVisibility(View.GONE);
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/dituDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("7")) {
                        bottom.setVisibility(View.GONE);
                        head.setVisibility(View.GONE);
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/lawDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("0")) {
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("1")) {
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    } else if (subType.equals("")) {
                        url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                    }

                }
            } else if (falg.equals("2")) {
                url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
            } else if (falg.equals("3")) {
                url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID + "&status=" + status;
            } else if (falg.equals("4")) {
                url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID + "&status=" + status;
            }

        } else {
            // With neither flag nor cat, url stays null.
            if (cat != null) {
                // The "dept" category always uses the matter detail page with the status parameter
                // and ignores subType.
                if (cat.equals("dept")) {
                    url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID + "&status=" + status;
                } else {
                    // Any other cat value uses the same subType table as flag "1", with the same
                    // hidden-bar cases.
                    if (subType != null) {
                        if (subType.equals("3")) {
                            bottom.setVisibility(View.GONE);
                            head.setVisibility(View.GONE);
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/infoDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("cj")) {
                            bottom.setVisibility(View.GONE);
                            head.setVisibility(View.GONE);
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/proDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("fw")) {
                            bottom.setVisibility(View.GONE);
                            head.setVisibility(View.GONE);
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/convenienceDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("pt")) {
                            bottom.setVisibility(View.GONE);
                            head.setVisibility(View.GONE);
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/infoDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("5")) {
                            bottom.setVisibility(View.GONE);
                            head.setVisibility(View.GONE);
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/dituDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("6")) {
                            bottom.setVisibility(View.GONE);
                            head.setVisibility(View.GONE);
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/dituDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("7")) {
                            bottom.setVisibility(View.GONE);
                            head.setVisibility(View.GONE);
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/infoNews/lawDetail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("0")) {
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("1")) {
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        } else if (subType.equals("")) {
                            url = "https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token=" + MyApplication.get().getAccessToken() + "&itemId=" + item_ID;
                        }
                    }
                    // These logs write only the item id, code, title and department id, not the
                    // access token.
                    Log.d("[威海政务]", "ID----" + item_ID);
                    Log.d("[威海政务]", "code----" + code);
                    Log.d("[威海政务]", "标题----" + news_title);
                    Log.d("[威海政务]", "部门id----" + dept_id);
                }


            }
        }

        // initView loads url, so it must follow the address selection above, and initData then
        // starts the network request.
        initView();
        initData();
    }

    private void initView() {

        collect_tv = (TextView) findViewById(R.id.collect_tv);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        head = (RelativeLayout) findViewById(R.id.head);
        loading = (ProgressBar) findViewById(R.id.loading);
        infor_title = (TextView) findViewById(R.id.infor_title);
        collection_layout = (LinearLayout) findViewById(R.id.collect_item);
        collection_layout.setOnClickListener(this);
        // Title choice: flags "1" and "2" show the passed title, flag "3" shows a fixed caption,
        // flag "4" shows code, and no flag shows item_name.
        if (falg != null) {
            if (falg.equals("1")) {
                infor_title.setText(news_title);
            } else if (falg.equals("2")) {
                infor_title.setText(news_title);
                // Flag "2" opens the page with the collect button already in its marked,
                // non-clickable state.
                collection_layout.setClickable(false);
                Drawable drawable1 = this.getResources().getDrawable(
                        R.drawable.whcollect_attention_new);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first or the icon would not appear.
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                collect_tv.setCompoundDrawables(null, drawable1, null, null);
                // The text colour is opaque ARGB, the same value collectNews uses on success, so
                // both places give one marked look.
                collect_tv.setTextColor(0xfff7ab00);
            } else if (falg.equals("3")) {
                infor_title.setText("详情");
            } else if (falg.equals("4")) {
                infor_title.setText(code);
            }
        } else {
            infor_title.setText(item_name);

        }
        // This check runs after the flag branch, so with flag "2" and an iscollection value other
        // than "1" the button becomes clickable again while keeping the marked icon.
        if ("1".equals(iscollect)){
            collection_layout.setClickable(false);
            Drawable drawable1 = this.getResources().getDrawable(
                    R.drawable.whcollect_attention_new);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            collect_tv.setCompoundDrawables(null, drawable1, null, null);
            collect_tv.setTextColor(0xfff7ab00);
        }else {
            collection_layout.setClickable(true);
        }
        // The listener must exist before any QQ share call, which passes it on.
        mBaseUiListener = new BaseUiListener();

        iv_investmentdetail_back = (RelativeLayout) this.findViewById(R.id.iv_investmentdetail_back);
        iv_investmentdetail_back.setOnClickListener(this);
        tv_investment_share = (TextView) this.findViewById(R.id.tv_investment_share);
        tv_investment_share.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview_investment_detail);
        // A plain WebChromeClient is set so the WebView handles browser-level callbacks such as
        // JavaScript dialogs instead of dropping them.
        webView.setWebChromeClient(new WebChromeClient());
        //设置webview属性
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on because the loaded pages run scripts and call
        // the injected interface below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport with overview mode makes the page fit the screen width, and zoom is
        // allowed through gestures without on-screen controls.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // While a page loads, the spinner shows and the WebView is hidden, and they swap back when
        // loading finishes; this repeats for every navigation inside the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        // 只记录地址部分，不含 access_token
        Log.d("kingw", "实际页面的url------" + (url != null ? url.split("\\?")[0] : null));
        webView.loadUrl(url);
        // Page scripts reach the object below under the name PayJavaScriptInterface; only its
        // methods marked @JavascriptInterface are callable from JavaScript.
        webView.addJavascriptInterface(new PayJavaScriptInterface(), "PayJavaScriptInterface");
        tv_evaluate = (TextView) findViewById(R.id.tv_invetmentdetail_evaluate);
        tv_evaluate.setOnClickListener(this);
        tv_online = (TextView) findViewById(R.id.tv_invetmentdetail_online);
        tv_online.setOnClickListener(this);
        tv_ask = (TextView) findViewById(R.id.tv_ask);
        tv_ask.setOnClickListener(this);

    }

    private void initData() {
        getMatterEvaluateList();

    }

    @Override
    public void onClick(View v) {
        // Each case matches a view whose listener was set in initView.
        switch (v.getId()) {

            case R.id.iv_investmentdetail_back:
                finish();
                break;
            // The online-apply screen receives item_ID and the passed title under the keys item_id
            // and item_name.
            case R.id.tv_invetmentdetail_online:
                if (MyApplication.get().getIsLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(InvestmentDetailActivity.this, OnLineCheckActivity.class);
                    intent.putExtra("item_id", item_ID);
                    intent.putExtra("item_name", news_title);
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(InvestmentDetailActivity.this, LoginPwdActivity.class);
                    startActivity(intent1);
                }
                break;
            // Collect is only reachable while the button is clickable, which initView and a
            // successful collect both turn off.
            case R.id.collect_item:
                if (MyApplication.get().getIsLogin()) {
                    collectNews();
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(InvestmentDetailActivity.this, LoginPwdActivity.class);
                    startActivity(intent2);
                }
                break;
            // Sharing shows a notice that the feature is not available and does not open the share
            // popup.
            case R.id.tv_investment_share:
                ToastUtil.showShortToast(this, "暂未实现分享功能，敬请期待！");
                break;
            // A user who is not logged in is sent to the login screen.
            case R.id.tv_ask:
                if (MyApplication.get().getIsLogin()) {
                } else {
                    Intent intent4 = new Intent();
                    intent4.setClass(InvestmentDetailActivity.this, LoginPwdActivity.class);
                    startActivity(intent4);
                }
                break;

            // The rating screen gets the same item_id and item_name extras as the online-apply
            // screen.
            case R.id.tv_invetmentdetail_evaluate:
                if (MyApplication.get().getIsLogin()) {
                    startActivity(new Intent(this, WriteEvaluateActivity.class).putExtra("item_id", item_ID).putExtra("item_name", news_title));
                } else {
                    Intent intent3 = new Intent();
                    intent3.setClass(InvestmentDetailActivity.this, LoginPwdActivity.class);
                    startActivity(intent3);
                }


                break;
        }
    }

    /**
     * Inflates the share layout and creates the popup only on the first call; later calls reuse
     * them, then set the popup's options, show it and attach the option listeners again.
     */
    private void showPopupWindow() {

        if (popupView == null) {
            popupView = View.inflate(this, R.layout.detail_share_layout, null);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup spans the full screen width and is anchored to the bottom of the window that
        // holds the share view.
        mPopupWindow.setWidth(CommomUtils.getScreenW(this));
        mPopupWindow.showAtLocation(tv_investment_share, Gravity.BOTTOM, 0, 0);
        //点击事件
        initPopupWindowClick();
    }

    /**
     * Reads its views from popupView, so it only works after showPopupWindow has inflated that
     * view; each option runs its share and then closes the popup.
     */
    private void initPopupWindowClick() {
        LinearLayout detail_share_wx_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout detail_share_wx_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_wx_ll);
        LinearLayout detail_share_qq_friends_ll = (LinearLayout) popupView.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout detial_share_qq_zone_ll = (LinearLayout) popupView.findViewById(R.id.detial_share_qq_zone_ll);
        TextView detail_share_cancle_tv = (TextView) popupView.findViewById(R.id.detail_share_cancle_tv);
        detail_share_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        detail_share_qq_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
                mPopupWindow.dismiss();
            }
        });
        detial_share_qq_zone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQzone();
                mPopupWindow.dismiss();
            }
        });
        detail_share_wx_friends_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeiXinHaoYou();
                mPopupWindow.dismiss();
            }
        });
        detail_share_wx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePengYouQuan();
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * QQ空间分享
     */
    private void shareToQQzone() {
        // Builds the QQ Zone request from the shared fields; the image address goes in as a
        // one-item list, and the outcome is reported to mBaseUiListener.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("summary", content);// 摘要
        params.putString("targetUrl", shareUrl);// 内容地址
        ArrayList<String> listImg = new ArrayList<>();
        listImg.add(logoUrl);
        params.putStringArrayList("imageUrl", listImg);// 图片地址
        mTencent.shareToQzone(this, params, mBaseUiListener);
    }

    /**
     * QQ好友分享
     */
    private void shareToQQ() {
        // Builds the QQ friend request with the same title, summary, target and single image
        // address plus the app name, and reports the outcome to mBaseUiListener.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", logoUrl);
        params.putString("appName", appName);
        params.putInt("cflag", 2);
        mTencent.shareToQQ(this, params, mBaseUiListener);
    }

    /**
     * 朋友圈分享
     */
    private void sharePengYouQuan() {
        // Continues only when the WeChat client is installed and supports the API; otherwise the
        // helper has already shown a toast.
        if (!isWXAppMissingOrUnsupported(wxApi)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // An empty type makes the transaction id just the current time in milliseconds.
            req.transaction = buildTransaction("");
            req.message = msg;
            // The timeline scene posts to the user's feed, while the friend share below uses the
            // session scene for a single chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    /**
     * 微信好友分享
     */
    private void shareWeiXinHaoYou() {
        if (!isWXAppMissingOrUnsupported(wxApi)) {
            //网页类型的分享
            WXWebpageObject webpage2 = new WXWebpageObject();
            webpage2.webpageUrl = shareUrl;
            WXMediaMessage msg2 = new WXMediaMessage(webpage2);
            msg2.title = title;
            msg2.description = content;
            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            SendMessageToWX.Req req2 = new SendMessageToWX.Req();
            // The "webpage" prefix is added to the time, so the friend share and timeline share
            // get different transaction ids.
            req2.transaction = buildTransaction("webpage");
            req2.message = msg2;
            req2.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req2);
        }

    }

    /**
     * Returns true when sharing cannot go ahead and shows the toast itself, so callers only need
     * to check the result.
     */
    private boolean isWXAppMissingOrUnsupported(IWXAPI api) {
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            ToastUtil.showShortToast(this, "微信客户端未安装，请确认");
        }
        return !sIsWXAppInstalledAndSupported;
    }

    private String buildTransaction(final String type) {
        // Example: type "webpage" at 12345 ms gives "webpage12345"; a null type gives "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Receives QQ share results: completion and cancel each show a long toast, and an error only
     * logs its code under the "share" tag.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtil.showLongToast(InvestmentDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("share", uiError.errorCode + "");
        }

        @Override
        public void onCancel() {
            ToastUtil.showLongToast(InvestmentDetailActivity.this, "取消分享");
        }

    }

    /**
     * An instance is added to the WebView in initView, so these methods are what page JavaScript
     * can call.
     */
    class PayJavaScriptInterface {
        @JavascriptInterface
        public void getUserinfo()
        {
        }


        @JavascriptInterface
        public void JumpNextWindow(int titleID) {
            ToastUtil.showShortToast(InvestmentDetailActivity.this, "InvestmentDetailPlaceActivity");
        }

        @JavascriptInterface
        public String getId() {
            return "10";
        }

    }

    /**
     * Asks for the first page of up to 1000 evaluations of types "1,3" for the user's region, with
     * a progress dialog that both callbacks close.
     */
    private void getMatterEvaluateList() {
        showProgressDialog(R.string.progressing);
        String httpUrl = "https://whzwfw.sd.gov.cn/wh//c/api.icity/getStarLevelEvaluationByItem";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("access_token", MyApplication.get().getAccessToken());
        paramsMap.put("page", "1");
        paramsMap.put("limit", "1000");
        paramsMap.put("region_id", MyApplication.get().getRegisterid());
        paramsMap.put("evaluate_type", "1,3");
        new MyOkHttpUtils(true, this, httpUrl, paramsMap) {
            @Override
            public void onIcityError(Call call, Exception e) {
                InvestmentDetailActivity.this.closeProgressDialog();
                ToastUtil.showShortToast(InvestmentDetailActivity.this, "服务器异常,获取资讯列表失败！");
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                InvestmentDetailActivity.this.closeProgressDialog();
                try {
                    HashMap<String, Object> datas = FastJsonUtils.getObject(response, HashMap.class);
                    // The state value is turned into text by string concatenation, so only a value
                    // whose text is exactly "1.0" counts as success; a missing state reads "null"
                    // and leads to the message toast.
                    String state = datas.get("state") + "";
                    if ("1.0".equals(state)) {
                        // The data list is copied into a new ArrayList; if data is absent or not a
                        // list, the copy throws, the catch below only prints it, and alllist keeps
                        // its old value.
                        alllist = new ArrayList<HashMap<String, Object>>((java.util.List) datas.get("data"));
                    } else {
                        ToastUtil.showShortToast(InvestmentDetailActivity.this, datas.get("message") + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts the item's code, id and name as sxbm, sxid and sxmc, together with the access token,
     * to add the item to the user's favourites.
     */
    private void collectNews() {
        showProgressDialog(R.string.progressing);
        String httpUrl = "https://whzwfw.sd.gov.cn/wh//c/api.icity/addFaveriot";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("access_token", MyApplication.get().getAccessToken());
        paramsMap.put("sxbm", code);
        paramsMap.put("sxid", item_ID);
        paramsMap.put("sxmc", item_name);
        new MyOkHttpUtils(true, this, httpUrl, paramsMap) {
            @Override
            public void onIcityError(Call call, Exception e) {
                InvestmentDetailActivity.this.closeProgressDialog();
                ToastUtil.showShortToast(InvestmentDetailActivity.this, "服务器异常,收藏失败");
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {

                // Only the ICITY_SUCCESS result code is acted on, and the progress dialog is
                // closed inside that case.
                switch (resultCode) {
                    case ICITY_SUCCESS:
                        InvestmentDetailActivity.this.closeProgressDialog();
                        Log.i("[政务]", "response:" + response);
                        bean = FastJsonUtils.getObject(response, WHCollectionBean.class);
                        if (bean != null) {
                            state = bean.getState();
                            msg = bean.getMessage();
                            // The not-logged-in message is checked before state, so it gets its
                            // own notice even when state is not 1.
                            if (msg != null && "未登录".equals(msg)) {
                                Toast.makeText(InvestmentDetailActivity.this, "您当前尚未登录", Toast.LENGTH_LONG).show();
                            } else if (state != 1) {
                                Toast.makeText(InvestmentDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                            } else {
                                // On success the button gets the same icon, colour and
                                // non-clickable state that initView uses for an already collected
                                // item, so it cannot be sent twice.
                                Toast.makeText(InvestmentDetailActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                                Drawable drawable = InvestmentDetailActivity.this.getResources().getDrawable(R.drawable.whcollect_attention_new);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                collect_tv.setCompoundDrawables(null, drawable, null, null);
                                collect_tv.setTextColor(0xfff7ab00);
                                collection_layout.setClickable(false);
                            }
                        }
                        break;

                }
            }
        };
    }


}
