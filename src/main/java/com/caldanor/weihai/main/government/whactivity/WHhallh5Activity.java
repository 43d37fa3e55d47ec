/*
 * Shows a web page picked by the caller and lets that page call back into the app. onCreate reads
 * the title and a "comefrom" tag from the launching Intent. initUrl maps the tag to a page address
 * that carries the access token. initView sets up the WebView and loads that address, so initUrl
 * must run first. The page calls back through the JSObject bridge registered as "ICYbridge", which
 * can ask for login, close this screen or open InvestmentDetailActivity for an item. Back, from
 * the header button or the hardware key, first steps through the WebView history and leaves the
 * screen only when there is none.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.caldanor.weihai.base.utils.LoginUtils;
import com.caldanor.weihai.base.view.NoDoubleClickListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface",
		"SetJavaScriptEnabled" })
public class WHhallh5Activity extends BaseActivity {
	private ProgressBar loading;
	private WebView webview_shedule;
	// Set only by initUrl; it stays null when comefrom matches none of the tags checked there.
	private String url = null;
	private RelativeLayout iv_common_back;
	private String common_title;
	private TextView tv_common_title;
	private String code;
	private String comefrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whh5_normal);
		Intent intent = getIntent();
		common_title = intent.getStringExtra("common_h5_title");
		comefrom = intent.getStringExtra("comefrom");
		String curcity=MyApplication.get().getChoiceCityName();
		List<String> list=MyApplication.get().getOpenCityListCode();
		List<String> citylist=MyApplication.get().getOpenCityList();
		// The city-name list and the code list are read as parallel lists, so the name at index i
		// pairs with the code at index i. A null or unlisted city leaves code null, and if a name
		// repeats, the last match wins.
		for (int i = 0; i < citylist.size(); i++) {
			if(curcity != null && curcity.equals(citylist.get(i))){
				code=list.get(i);
			}
		}
		// Order matters: initUrl fills url, and initView reads it when it calls loadUrl.
		initUrl();
		initView();
	}


	private void initView() {
		iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
		tv_common_title = (TextView) findViewById(R.id.tv_common_title);
		iv_common_back.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Header back button: it goes back one page in the WebView history while there is
				// one, and otherwise closes the activity.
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
		// DOM storage and script-opened windows are enabled along with JavaScript. Wide viewport
		// plus overview mode fits the page to the screen width, and built-in zoom is on with its
		// on-screen controls hidden.
		WebSettings webSettings = webview_shedule.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview_shedule.setWebChromeClient(new WebChromeClient());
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
				loading.setVisibility(View.GONE);
				webview_shedule.setVisibility(View.VISIBLE);
			}
		});

		// Registered before loadUrl, so the first page can already call ICYbridge.bridgeToNative.
		webview_shedule.addJavascriptInterface(new JSObject(this), "ICYbridge");
		webview_shedule.loadUrl(url);
	}

	private void initUrl() {
		// Each comefrom tag selects one page, and every page gets the current access token. The
		// hall, hall-list and agency pages also pass the banner region id, under region_id or
		// regionCode. An unmatched tag sets nothing.
		if ("ProgressAskActivity".equals(comefrom)) {
			url = "https://whzwfw.sd.gov.cn/wh/mobile/progress/progress?access_token=" + MyApplication.get().getAccessToken();
		} else if ("IntelligenceActivity".equals(comefrom)) {
			url = "https://whzwfw.sd.gov.cn/wh/mobile/intelligent/intelligent?access_token=" + MyApplication.get().getAccessToken();
		} else if ("HallActivity".equals(comefrom)) {
			url = "https://whzwfw.sd.gov.cn/wh/mobile/item/hall?access_token=" + MyApplication.get().getAccessToken()+ "&region_id="+MyApplication.get().getBannerRegionId();
			Log.i("[政务]",MyApplication.get().getBannerRegionId());
		}else if ("DealActivity".equals(comefrom)) {
			url = "https://whzwfw.sd.gov.cn/wh/mobile/item/hallList?access_token=" + MyApplication.get().getAccessToken()+ "&region_id="+MyApplication.get().getBannerRegionId();
		}else if ("AgencyActivity".equals(comefrom)) {
			url = "https://whzwfw.sd.gov.cn/wh/mobile/agency/agencyList?access_token=" + MyApplication.get().getAccessToken()+ "&regionCode="+MyApplication.get().getBannerRegionId();
		}else if ("GovApp".equals(comefrom)) {
			// position picks a theme. 7 opens the hall page, while 0 to 6 index itemName to fill
			// title_name; for example, position 2 sends the third name in the array. The default 0
			// applies when the extra is absent.
			int position=getIntent().getIntExtra("position",0);
			String[] itemName=new String[]{"生活服务","证件办理","住房领域","婚育收养","医疗卫生","执业资格","交通领域"};
			if(position==7){
				url = "https://whzwfw.sd.gov.cn/wh/mobile/item/hall?access_token=" + MyApplication.get().getAccessToken()+ "&region_id="+MyApplication.get().getBannerRegionId();
			}
			else{
				url = "https://whzwfw.sd.gov.cn/wh/mobile/place/itemList?access_token=" + MyApplication.get().getAccessToken()+"&page=&limit=&SearchName=&cat=theme&dept_id=&title_name="+itemName[position]+"&pagemodel=person&online=1"+ "&regionCode="+MyApplication.get().getBannerRegionId();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the WebView has history; otherwise it falls through
		// to the activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_shedule.canGoBack()) {
			webview_shedule.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Receives JSON messages from the page; its @JavascriptInterface method runs on a WebView
	// thread rather than the UI thread.
	public  class JSObject {
		private Context context;

		public JSObject(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void bridgeToNative(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String type = jsonObject.getString("type");
				if ("login".equals(type)) {
					if(!LoginUtils.isLogin(WHhallh5Activity.this)){
						LoginUtils.jumptoLoginFromDetail(WHhallh5Activity.this, WHhallh5Activity.class.getName());
					}
				} else if ("close".equals(type)) {
					finish();
				} else if ("matters".equals(type)) {
					String data = jsonObject.getString("data");
					JSONObject jsonObject1 = new JSONObject(data);
					Intent i = new Intent(WHhallh5Activity.this, InvestmentDetailActivity.class);
					i.putExtra("title", jsonObject1.getString("title"));
					i.putExtra("code", jsonObject1.getString("code"));
					i.putExtra("id", jsonObject1.getString("id"));
					i.putExtra("item_name", jsonObject1.getString("name"));
					i.putExtra("flag", "3");
					i.putExtra("iscollection",jsonObject1.getString("collection")+"");
					Log.i("tag",jsonObject1.getString("collection"));
					context.startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
