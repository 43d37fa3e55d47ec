/*
 * Builds the government-services home tab. The page is a pull-to-refresh XListView whose single
 * header holds an auto-advancing banner pager with indicator dots, a marquee pairing news and
 * notice titles, four service shortcuts and a fixed grid of service categories. A top bar carries
 * a city picker, search and message icons. onCreateView starts the news, notice and banner
 * requests and binds views through initView, which ends in connectServer; that method checks or
 * creates the access token stored in MyApplication and then reloads the banner through
 * getDataFromNet. Network callbacks post message 1 to mHandler to rebuild the marquee from
 * newsList and noticList. Message 0 drives one banner page step every five seconds, and the title
 * bar's colour follows the header's scroll offset.
 */
package com.caldanor.weihai.main.government.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.bean.AccessTokenBean;
import com.caldanor.weihai.base.bean.CheckAccessTokenResponse;
import com.caldanor.weihai.base.bean.NoticeCount;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.DateTimeUtils;
import com.caldanor.weihai.base.utils.DeviceInfo;
import com.caldanor.weihai.base.utils.PDUtils;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.base.view.XListView.XListView;
import com.caldanor.weihai.main.common.CaptureActivity;
import com.caldanor.weihai.main.common.MessageListActivity;
import com.caldanor.weihai.main.common.SearchHomeActivity;
import com.caldanor.weihai.main.government.UPMarqueeView;
import com.caldanor.weihai.main.government.adapter.CityAdapter;
import com.caldanor.weihai.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.weihai.main.government.adapter.GovAppAdapter;
import com.caldanor.weihai.main.government.bean.CityBean;
import com.caldanor.weihai.main.government.bean.GovAppBean;
import com.caldanor.weihai.main.government.bean.HomeBannerBean;
import com.caldanor.weihai.main.government.bean.NotifyBean;
import com.caldanor.weihai.main.government.bean.WHInfoBean;
import com.caldanor.weihai.main.government.whactivity.MoreNewsActivity;
import com.caldanor.weihai.main.government.whactivity.NewsDetailActivity;
import com.caldanor.weihai.main.government.whactivity.WHh5Activity;
import com.caldanor.weihai.main.government.whactivity.WHhallh5Activity;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 政务大厅 政务界面
 */

public class HomeDynamicNewPageFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Captured in onAttach, so it is set before onCreateView runs. It serves as the Context for
     * requests, progress dialogs, adapters and most of the intents started here.
     */
    private Activity activity;

    public TextView tv_fragment_topbar_left;
    private LinearLayout gov_news;
    private GridView gov_apps;
    private ExpandableListView home_page_gov_city_list;
    private UPMarqueeView gov_scrolltop;

    /**
     * Holds the last refresh time read from MyApplication in getRefreshTime(false). Nothing in
     * this class writes that value back.
     */
    private String refreshTime;
    private ExpandableCityAdapter expandAdapter;
    private ImageView iv_fragment_topbar_msg;
    private ImageView iv_fragment_topbar_zxing;

    /**
     * Request code used when the message list is opened from the message icon listener in
     * setListener.
     */
    private static final int MESSAGE_CODE = 2;
    /**
     * City name shown in the top bar label. It is seeded from MyApplication in initView, replaced
     * when a city is picked from the list, and re-synced with the chosen city in onHiddenChanged
     * and when the picker opens.
     */
    private String curCityName = "";
    private boolean isrunning = false;
    /**
     * Counter used by checkIsFinish: it counts up on each call until it reaches 3, then returns to
     * 0 on the next call.
     */
    private int netRequestFinishCount = 0;
    /**
     * Shared progress dialog helper. Several requests show and close the same dialog, so whichever
     * callback finishes first closes it.
     */
    private PDUtils pdUtils = PDUtils.getInstance();
    /**
     * Index of the indicator dot that is currently enabled. Every path that installs a new banner
     * adapter resets it to 0 because drawBannerPoint enables dot 0.
     */
    private int mLastPointPos = 0;
    /**
     * Header inflated separately and added to the XListView. Its getTop() value is what the scroll
     * listener uses to fade the title bar.
     */
    View mHeaderView;
    /**
     * Pixel gap between the city label text and its up or down arrow drawable.
     */
    private int drawablePadding;
    private RelativeLayout rl_title_search;
    private RelativeLayout rl_title_marginTop;
    private RelativeLayout main_search_rl;
    private TextView main_search_tv;
    /**
     * Pixel thresholds for the scroll-driven title bar. They are read in onCreateView, and the sum
     * titleHeight + mScrollHeight is the scroll distance at which the bar becomes fully opaque.
     */
    private int mScrollHeight;
    private int titleHeight;
    private int topMargin;
    private SharedPreferences sp;
    /**
     * Read from preferences in onCreateView, then overwritten in initView with MyApplication's
     * city code. The requests in this class take their region from MyApplication or a fixed
     * literal instead.
     */
    private String region_code;
    private boolean isfist = true;
    /**
     * Each is replaced by a fresh list at the start of its request and filled on a successful
     * parse. initNewsAndNoticData reads both lists when it builds the marquee rows.
     */
    private List<NotifyBean.DataBean> newsList;
    private List<WHInfoBean.DataBean> noticList;
    FrameLayout ll_msg_news_of_day;
    private XListView mListView;
    /**
     * Last parsed notice and news responses. Each is set back to null before a new parse, so a
     * failed parse leaves null and skips the update.
     */
    private WHInfoBean noticBean;
    private NotifyBean newBean;
    private RelativeLayout banner_bottom_rl;

    /**
     * Keeps the host activity for later use as a Context. This older onAttach(Activity) overload
     * is the one overridden here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params come from the fragment
        // container when it is attached.
        View view = inflater.inflate(R.layout.home_page_frgm_home_new, null);
        ll_msg_news_of_day = (FrameLayout) view.findViewById(R.id.ll_msg_news_of_day);
        mListView = (XListView) view.findViewById(R.id.can_content_view);
        // Header layout that holds the banner, marquee, shortcuts and grid. It scrolls with the
        // list because it is added as a list header below.
        mHeaderView = inflater.inflate(R.layout.home_page_frgm_dynamic, null);
        drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding_home);
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.title_height);
        topMargin = getResources().getDimensionPixelOffset(R.dimen.topMargin);
        mScrollHeight = getResources().getDimensionPixelOffset(R.dimen.title_scroll_height);
        MyApplication.get().logUtil.d("#####  ##### titleHeight=" + titleHeight);
        // The "townId" entry in "userInfo" falls back to a fixed region code when absent. initView
        // later replaces this value.
        sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        region_code = sp.getString("townId", "371000000000");
        // Starts three requests: news and notices for the marquee, and the banner. Their callbacks
        // update views that initView binds further down this method.
        getNewsDataFromNet();
        getNoticDataFromNet();
        getDataFromNet();
        initView(view, mHeaderView);
        // The header is added before setAdapter. On older ListView implementations headers must be
        // attached before an adapter is set, and the null adapter still lets the header render on
        // its own.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(null);
        // Load-more is switched off and only pull-to-refresh stays on. Pulling calls onRefresh
        // through the listener set on the next lines.
        mListView.setPullLoadEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 根据头部滑动距离调整标题栏背景透明度
                if (mHeaderView != null) {
                    // mTop becomes negative as the header scrolls up under the title bar, and
                    // positive while the pull-to-refresh header drags the list down.
                    int mTop = mHeaderView.getTop();

                    // Past titleHeight + mScrollHeight of scroll the bar is a solid blue. Example:
                    // with titleHeight 48 and mScrollHeight 100, any mTop below -148 gives alpha
                    // 255.
                    if (mTop < -(titleHeight + mScrollHeight)) {
                        rl_title_search.setVisibility(View.VISIBLE);
                        rl_title_search.setBackgroundColor(Color.argb(255, 0x1A, 0x83, 0xD4));
                        main_search_rl.setBackgroundResource(R.drawable.rounded_editview_new_4yellow);
                        rl_title_marginTop.setBackgroundColor(Color.argb(255, 0x1A, 0x83, 0xD4));
                    } else if (mTop < -(titleHeight + mScrollHeight)) {
                        float scale = (float) (titleHeight + mScrollHeight) / -mTop;
                        float alpha = 255 * scale;
                        rl_title_search.setVisibility(View.VISIBLE);
                        rl_title_search.setBackgroundColor(Color.argb((int) alpha, 0x1A, 0x83, 0xD4));
                        main_search_rl.setBackgroundResource(R.drawable.rounded_editview_new_4yellow);
                        rl_title_marginTop.setBackgroundColor(Color.argb((int) alpha, 0x1A, 0x83, 0xD4));
                    } else if (mTop >= -(titleHeight + mScrollHeight) && mTop < -topMargin - mScrollHeight) {
                        float scale = (float) (-mTop) / (titleHeight + mScrollHeight);
                        float alpha = 255 * scale;
                        rl_title_search.setVisibility(View.VISIBLE);
                        rl_title_search.setBackgroundColor(Color.argb((int) alpha, 0x1A, 0x83, 0xD4));
                        main_search_rl.setBackgroundResource(R.drawable.rounded_editview_new_4yellow);
                        rl_title_marginTop.setBackgroundColor(Color.argb((int) alpha, 0x1A, 0x83, 0xD4));
                    } else if (mTop >= -(topMargin) - mScrollHeight && mTop <= topMargin) {
                        rl_title_search.setVisibility(View.VISIBLE);
                        rl_title_search.setBackgroundResource(R.drawable.top_bg_home);
                        main_search_rl.setBackgroundResource(R.drawable.rounded_editview_new);
                        rl_title_marginTop.setBackgroundResource(R.drawable.top_bg_status);
                    } else if (mTop > topMargin) {
                        rl_title_search.setVisibility(View.GONE);
                        rl_title_marginTop.setBackgroundResource(R.color.transparent);
                    }
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        filter.addAction("action.net.updateUI");
        return view;
    }

    /**
     * Reloads the saved refresh time into the list header and reapplies the app's city name. That
     * reapplication also re-registers the top-bar listeners through setTopbarCityName.
     */
    @Override
    public void onResume() {
        super.onResume();
        isrunning = true;
        getRefreshTime(false);
        setTopbarCityName(MyApplication.get().getCityName());
    }

    /***********************************************全局通用广播模块 start***********************************************************/
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        /**
         * 接收刷新界面的广播
         *
         * @param context
         * @param intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are logged. Only "action.net.updateUI" gets the extra network-change
            // log line.
            MyApplication.get().logUtil.d(" 发送广播:  接收广播 刷新界面 HomePage");
            // 有网络或者网络改变
            if (intent != null && "action.net.updateUI".equals(intent.getAction())) {
                Log.d("TAG", " 发送广播:  接收广播 刷新界面 HomePage  netChange ");
            }
        }
    }
    /**
     * 广播接收
     */
    UpdateUIBroadcastReceiver broadcastReceiver;

    /****************************************按键事件显示 start***********************************************************/
    @Override
    public void onHiddenChanged(boolean hidden) {
        // On show, the label takes MyApplication's chosen city if it is non-empty. On hide, the
        // city list is collapsed and the tag is reset to 0 so the next tap opens the list again.
        // Both branches restore the down arrow.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            String cityName = MyApplication.get().getChoiceCityName();
            if (!curCityName.equals(cityName)) {
                curCityName = cityName;
            }
            if (!StringUtils.isEmpty(curCityName)) {
                tv_fragment_topbar_left.setText(curCityName);
            }
            // getDrawable(int) is the older Resources overload and resolves against the current
            // theme implicitly.
            Drawable d = (getResources().getDrawable(R.drawable.city_down_arrow_4home));
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        } else if (hidden) {
            tv_fragment_topbar_left.setTag(0);
            home_page_gov_city_list.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(curCityName)) {
                tv_fragment_topbar_left.setText(curCityName);
            }
            Drawable d = (getResources().getDrawable(R.drawable.city_down_arrow_4home));
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }

    /**********************                                          init数据                                       ***********************/
    private ViewPager top_view_pager;
    /**
     * Shared by the pager adapter, the indicator dots, the page listener and the auto-advance
     * handler. Each parse in initNewsData2, initNewsAndNoticData and getDataFromNet replaces it.
     */
    private HomeBannerBean homeBannerBean;
    private TextView view_pager_introduce;

    private RelativeLayout gov_robot;
    private LinearLayout view_indicater;

    /**
     * Header views are bound first because initNewsData2 needs top_view_pager and banner_bottom_rl
     * before it can show the cached banner. The method ends with connectServer, which starts the
     * token check and banner reload.
     */
    private void initView(View view, View headview) {
        banner_bottom_rl = (RelativeLayout) headview.findViewById(R.id.banner_bottom_rl);
        top_view_pager = (ViewPager) headview.findViewById(R.id.top_view_pager);
        view_indicater = (LinearLayout) headview.findViewById(R.id.view_indicater);
        view_pager_introduce = (TextView) headview.findViewById(R.id.view_pager_introduce);
        // Overrides the preference value read in onCreateView with the application's current city
        // code.
        region_code = MyApplication.get().getCityCode();
        rl_title_search = (RelativeLayout) view.findViewById(R.id.common_title_rl);
        rl_title_marginTop = (RelativeLayout) view.findViewById(R.id.actionbar_tile_bg);
        // Pushes the title area down by the status-bar height so the bar sits below the system
        // status bar.
        DeviceInfo.initMarginTopWithStatusBarHeight(rl_title_marginTop, getActivity());
        main_search_rl = (RelativeLayout) view.findViewById(R.id.main_search_rl);
        main_search_tv = (TextView) view.findViewById(R.id.main_search_tv);
        rl_title_search.setBackgroundResource(R.drawable.top_bg_home);
        rl_title_marginTop.setBackgroundResource(R.drawable.top_bg_status);
        main_search_rl.setBackgroundResource(R.drawable.rounded_editview_new);

        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);

        gov_robot = (RelativeLayout) headview.findViewById(R.id.gov_robot);
        // The robot entry and the news strip share onIconClick with the four shortcuts; that
        // listener dispatches on the view id.
        gov_robot.setOnClickListener(onIconClick);

        gov_news = (LinearLayout) headview.findViewById(R.id.gov_news);
        gov_scrolltop = (UPMarqueeView) headview.findViewById(R.id.gov_scrolltop);
        // Shows the banner cached by an earlier successful load, plus loading rows in the marquee,
        // before the network answers.
        initNewsData2();
        gov_news.setOnClickListener(onIconClick);

        /********************* 图标加逻辑 *************************/
        initIconBox(view, headview);

        /********************* 为GrideView填充数据 *************************/
        initGridView(headview);

        /********************* 导航的城市列表 *************************/
        expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter.CityItemOnClick() {
            // Picking a city stores it as the chosen city, closes the list, resets the tag and
            // arrow, and re-requests notices and news. The banner request is not repeated here.
            @Override
            public void onCityClick(CityBean.RegionBean.SecRegionBean mCityBean) {
                String cityName = mCityBean.getNAME();
                tv_fragment_topbar_left.setText(cityName);
                curCityName = cityName;

                home_page_gov_city_list.setVisibility(View.GONE);
                // Tag 0 means the list is closed. The label's click listener reads this tag to
                // decide whether to open or close.
                tv_fragment_topbar_left.setTag(0);
                MyApplication.get().setChoiceCityName(cityName);
                Drawable d = (getResources().getDrawable(R.drawable.city_down_arrow_4home));
                tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                getNoticDataFromNet();
                getNewsDataFromNet();
            }
        });
        home_page_gov_city_list.setAdapter(expandAdapter);
        home_page_gov_city_list.setGroupIndicator(null);
        iv_fragment_topbar_msg = (ImageView) view.findViewById(R.id.iv_fragment_topbar_msg);
        iv_fragment_topbar_zxing = (ImageView) view.findViewById(R.id.iv_fragment_topbar_zxing);
        iv_fragment_topbar_zxing.setVisibility(View.GONE);
        // The label starts from getCityName, while onHiddenChanged and the picker use
        // getChoiceCityName.
        curCityName = MyApplication.get().getCityName();
        setTopbarCityName(curCityName);
        // Starts the token check or token creation; either path ends in getDataFromNet when it
        // succeeds.
        connectServer();
    }

    /**
     * 服务类型点击
     */
    private RelativeLayout ll_home_ll_1, ll_home_ll_2, ll_home_ll_3, ll_home_ll_4;
    /**
     * One listener for all header entries. Each case opens an H5 or list activity, and every case
     * except gov_news passes a "comefrom" key and a page title as extras.
     */
    private View.OnClickListener onIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intentHall = null;
            switch (v.getId()) {
                case R.id.ll_home_ll_1:
                    intentHall = new Intent(activity, WHhallh5Activity.class);
                    intentHall.putExtra("comefrom", "HallActivity");
                    intentHall.putExtra("common_h5_title", "办事指南");
                    startActivity(intentHall);
                    break;
                case R.id.ll_home_ll_2:
                    intentHall = new Intent(activity, WHh5Activity.class);
                    intentHall.putExtra("comefrom", "DealActivity");
                    intentHall.putExtra("common_h5_title", "办事预约");
                    startActivity(intentHall);
                    break;
                case R.id.ll_home_ll_3:
                    intentHall = new Intent(activity, WHh5Activity.class);
                    intentHall.putExtra("comefrom", "ProgressAskActivity");
                    intentHall.putExtra("common_h5_title", "进度查询");
                    startActivity(intentHall);
                    break;
                case R.id.ll_home_ll_4:
                    intentHall = new Intent(activity, WHh5Activity.class);
                    intentHall.putExtra("comefrom", "AgencyActivity");
                    intentHall.putExtra("common_h5_title", "中介超市");
                    startActivity(intentHall);
                    break;
                case R.id.gov_robot:
                    intentHall = new Intent(activity, WHhallh5Activity.class);
                    intentHall.putExtra("comefrom", "IntelligenceActivity");
                    intentHall.putExtra("common_h5_title", "智能机器人");
                    startActivity(intentHall);
                    break;
                case R.id.gov_news:
                    intentHall = new Intent(activity, MoreNewsActivity.class);
                    startActivity(intentHall);
                    break;
            }
        }
    };

    /**
     * The Handler is created with the no-argument constructor, so it runs on the looper of the
     * thread that builds the fragment. Message 0 advances the banner and message 1 rebuilds the
     * marquee; case 1 then reaches default, which only breaks.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 轮播图自动翻页
                    if (homeBannerBean != null && homeBannerBean.getData() != null) {
                        int currentItem = top_view_pager.getCurrentItem();
                        // The adapter's count is Integer.MAX_VALUE, so incrementing the item keeps
                        // moving forward. The page listener maps the position back to a real item
                        // with a modulo.
                        top_view_pager.setCurrentItem(++currentItem);
                        mHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                    break;
                case 1:
                    // Called once per successful news or notice response, so the marquee is
                    // usually rebuilt twice: the second time with both lists filled.
                    initNewsAndNoticData();
                default:
                    break;
            }
        }
    };

    /******************    图标加逻辑 ********************/
    private void initIconBox(View view, View headview) {
        // The four shortcut tiles share one layout. Each exposes a tv1 label and an iv image,
        // which are filled below and wired to onIconClick.
        ll_home_ll_1 = (RelativeLayout) headview.findViewById(R.id.ll_home_ll_1);
        ll_home_ll_2 = (RelativeLayout) headview.findViewById(R.id.ll_home_ll_2);
        ll_home_ll_3 = (RelativeLayout) headview.findViewById(R.id.ll_home_ll_3);
        ll_home_ll_4 = (RelativeLayout) headview.findViewById(R.id.ll_home_ll_4);
        TextView ll1_tv1 = (TextView) ll_home_ll_1.findViewById(R.id.tv1);
        ImageView ll1_iv = (ImageView) ll_home_ll_1.findViewById(R.id.iv);
        TextView ll2_tv1 = (TextView) ll_home_ll_2.findViewById(R.id.tv1);
        ImageView ll2_iv = (ImageView) ll_home_ll_2.findViewById(R.id.iv);
        TextView ll3_tv1 = (TextView) ll_home_ll_3.findViewById(R.id.tv1);
        ImageView ll3_iv = (ImageView) ll_home_ll_3.findViewById(R.id.iv);
        TextView ll4_tv1 = (TextView) ll_home_ll_4.findViewById(R.id.tv1);
        ImageView ll4_iv = (ImageView) ll_home_ll_4.findViewById(R.id.iv);
        ll1_tv1.setText(R.string.gov_icon_ll1_tv1);
        ll2_tv1.setText(R.string.gov_icon_ll3_tv1);
        ll3_tv1.setText(R.string.gov_icon_ll2_tv1);
        ll4_tv1.setText(R.string.gov_icon_ll4_tv1);
        ll1_iv.setBackgroundResource(R.drawable.gov_hall);
        ll2_iv.setBackgroundResource(R.drawable.gov_deal);
        ll3_iv.setBackgroundResource(R.drawable.gov_progress);
        ll4_iv.setBackgroundResource(R.drawable.gov_agency);
        ll_home_ll_1.setOnClickListener(onIconClick);
        ll_home_ll_2.setOnClickListener(onIconClick);
        ll_home_ll_3.setOnClickListener(onIconClick);
        ll_home_ll_4.setOnClickListener(onIconClick);
    }

    /**
     * 获取新闻资讯数据
     */
    public void getNewsDataFromNet() {
        // Requests page 1 of the "新闻资讯" channel with a limit of 5, for the region given by
        // getBannerRegionId.
        String url = "https://portal.example/wh/" + "/c/api.icity/getContentListByChannelName";
        // A fresh list is assigned before the request, so the marquee sees an empty news list
        // until this response arrives.
        newsList = new ArrayList<>();
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("channelname", "新闻资讯");
        mParams.put("region_code", MyApplication.get().getBannerRegionId());
        mParams.put("limit", "5");
        mParams.put("page", "1");
        // The anonymous MyOkHttpUtils instance is not stored. Creating it is the only step this
        // method takes to issue the request, and the overridden callbacks receive the result.
        new MyOkHttpUtils(true, activity, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {

            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.i("tag", response);
                // Parse exceptions are swallowed and leave newBean null. In that case the list
                // stays empty and no marquee rebuild is posted.
                newBean = null;
                try {
                    newBean = FastJsonUtils.getObject(response, NotifyBean.class);
                } catch (Exception e) {
                }
                if (newBean != null) {
                    newsList.clear();
                    newsList.addAll(newBean.getData());
                    // Posts the rebuild to the handler instead of touching the views directly from
                    // this callback.
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
    }

    public void getNoticDataFromNet() {
        // Shows the shared progress dialog. Both the error and response callbacks close it, so it
        // is dismissed whether or not parsing succeeds.
        pdUtils.showProgressDialog(activity, "", getString(R.string.progressing));
        noticList = new ArrayList<>();
        String url = "https://portal.example/wh/" + "/c/api.icity/getContentListByChannelName";
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        // Same endpoint and paging as the news request, but for the "通知公告" channel.
        mParams.put("channelname", "通知公告");
        mParams.put("region_code", MyApplication.get().getBannerRegionId());
        mParams.put("limit", "5");
        mParams.put("page", "1");
        new MyOkHttpUtils(true, activity, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.i("[政务]", response);
                pdUtils.closeProgressDialog();
                noticBean = null;
                try {
                    noticBean = FastJsonUtils.getObject(response, WHInfoBean.class);
                } catch (Exception e) {
                }
                if (noticBean != null) {
                    noticList.clear();
                    noticList.addAll(noticBean.getData());
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
    }

    /**
     * 资讯数据加载成功自动回调
     */
    private void initNewsAndNoticData() {
        // First re-parses the cached banner JSON and rebuilds the pager and dots when it holds
        // items. It then rebuilds the marquee rows from the current newsList and noticList.
        List<View> views = new ArrayList<View>();
        String bannerNews = MyApplication.get().getBannerNews();
        // TextUtils.isEmpty treats null and "" alike, so a missing cache skips the banner part.
        if (!TextUtils.isEmpty(bannerNews)) {
            homeBannerBean = FastJsonUtils.getObject(bannerNews, HomeBannerBean.class);
            top_view_pager.setVisibility(View.VISIBLE);
            banner_bottom_rl.setVisibility(View.VISIBLE);
            if (homeBannerBean != null && homeBannerBean.getData() != null) {
                if (homeBannerBean.getData().size() != 0) {
                    mLastPointPos = 0;
                    top_view_pager.setAdapter(new MyPagerAdapter(homeBannerBean, activity));
                    // 绘制指示球
                    drawBannerPoint();

                    //　设置监听
                    setListner();
                }
            }

        }
        if (newsList.size() > 5) {
            newsList.subList(0, 5);
        }
        Log.i("tag", "" + newsList.size());
        if (noticList.size() > 5) {
            noticList.subList(0, 5);
        }
        Log.i("tag", "" + noticList.size());
        // Always builds exactly five rows. Index i % size repeats titles when a list is shorter:
        // with 2 news items, the rows show items 0, 1, 0, 1, 0.
        for (int i = 0; i < 5; i++) {
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.scrolltop_linear_head, null);// 得到布局对象
            TextView tv1 = (TextView) moreView.findViewById(R.id.scrolltop_news_tv);
            TextView tv2 = (TextView) moreView.findViewById(R.id.scrolltop_notice_tv);
            // An empty list shows a placeholder instead of dividing by a zero size in the modulo
            // below.
            if (newsList.size() == 0) {
                tv1.setText("暂无资讯");
            } else {
                tv1.setText(newsList.get(i % newsList.size()).getNAME());
            }
            if (noticList.size() == 0) {
                tv2.setText("暂无公告");
            } else {
                tv2.setText(noticList.get(i % noticList.size()).getNAME());
            }
            views.add(moreView);
        }
        // Replaces whatever rows the marquee held before, including the two loading rows from
        // initNewsData2.
        gov_scrolltop.setViews(views);
    }

    /**
     * 资讯数据轮播 初始化数据
     */
    private void initNewsData2() {
        // Startup variant that works from the cached banner JSON only. When the cache holds items
        // it installs the pager and fills the marquee with two loading rows; otherwise the banner
        // area is simply made visible.
        List<View> views = new ArrayList<View>();
        String bannerNews = MyApplication.get().getBannerNews();
        Log.i("tag", bannerNews);
        if (!"".equals(bannerNews)) {
            homeBannerBean = FastJsonUtils.getObject(bannerNews, HomeBannerBean.class);
            if (homeBannerBean != null && homeBannerBean.getData() != null) {
                if (homeBannerBean.getData().size() != 0) {
                    top_view_pager.setVisibility(View.VISIBLE);
                    banner_bottom_rl.setVisibility(View.VISIBLE);
                    mLastPointPos = 0;
                    //　设置适配器
                    top_view_pager.setAdapter(new MyPagerAdapter(homeBannerBean, activity));
                    // 绘制指示球
                    drawBannerPoint();

                    //　设置监听
                    setListner();
                    // Two placeholder rows give the marquee something to scroll until message 1
                    // arrives with real titles.
                    for (int i = 0; i < 2; i++) {
                        LinearLayout moreView = (LinearLayout) LayoutInflater.from(activity).inflate(
                                R.layout.scrolltop_linear_head, null);// 得到布局对象
                        TextView tv1 = (TextView) moreView.findViewById(R.id.scrolltop_news_tv);
                        TextView tv2 = (TextView) moreView.findViewById(R.id.scrolltop_notice_tv);
                        tv1.setText("咨询加载中...");
                        tv2.setText("公告加载中...");
                        views.add(moreView);
                    }
                    gov_scrolltop.setViews(views);
                } else {
                    // The banner stays visible even with an empty or unparseable cache, so the
                    // default image area is shown instead of a collapsed gap.
                    top_view_pager.setVisibility(View.VISIBLE);
                    banner_bottom_rl.setVisibility(View.VISIBLE);
                }
            } else {
                top_view_pager.setVisibility(View.VISIBLE);
                banner_bottom_rl.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Fills the service grid from two fixed arrays paired by index. images must have at least as
     * many entries as names because images[i] is read for every i below names.length.
     */
    private void initGridView(View headview) {
        gov_apps = (GridView) headview.findViewById(R.id.gov_apps);
        String[] names = new String[]{"生活服务", "证件办理", "住房领域", "婚育收养", "医疗卫生", "执业资格", "交通领域", "更多"};
        int[] images = {R.drawable.gov_hall_life, R.drawable.gov_hall_card, R.drawable.gov_hall_live,
                R.drawable.gov_hall_adapt, R.drawable.gov_hall_medi, R.drawable.gov_hall_limits,
                R.drawable.gov_hall_car, R.drawable.gov_hall_more};
        List<GovAppBean> list = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            GovAppBean govAppBean = new GovAppBean(names[i], images[i]);
            list.add(govAppBean);
        }
        GovAppAdapter govAppAdapter = new GovAppAdapter(activity);
        govAppAdapter.setData(list);
        gov_apps.setAdapter(govAppAdapter);
        govAppAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the unread-message count and swaps the top-bar icon. Only ICITY_SUCCESS is handled;
     * any other result code leaves the icon unchanged.
     */
    private void getMsgCount() {// 获取消息未读数
        String url = "https://portal.example/wh/" + "/msg/getMsgCount";
        new MyOkHttpUtils(true, activity, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                Log.e("getMsgCount", "gov->getMsgCount failed : " + e);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.d("getMsgCount", "response=" + response);
                switch (resultCode) {
                    // 请求发送成功
                    case ICITY_SUCCESS:
                        // The count starts at "0" and stays there when the result list is empty or
                        // its first messageNum is null. Example: a messageNum of "3" selects
                        // msg_icon_num, while "0" selects msg_icon.
                        String mMsgCount = "0";
                        NoticeCount noticeCountBean = FastJsonUtils.getObject(response, NoticeCount.class);
                        if (noticeCountBean != null) {
                            if (noticeCountBean.getResult().size() != 0
                                    && noticeCountBean.getResult().get(0).getMessageNum() != null) {// 消息未读数
                                mMsgCount = noticeCountBean.getResult().get(0).getMessageNum();
                            }
                        } else {
                            mMsgCount = "0";
                        }
                        if ("0".equals(mMsgCount)) {
                            iv_fragment_topbar_msg.setImageResource(R.drawable.msg_icon);
                        } else {
                            iv_fragment_topbar_msg.setImageResource(R.drawable.msg_icon_num);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Besides setting the text and down arrow, this calls setListener. Every call from initView
     * and onResume therefore replaces the click listeners and resets the toggle tag to 0.
     */
    public void setTopbarCityName(String cityName) {
        tv_fragment_topbar_left.setText(cityName);
        Drawable d = (getResources().getDrawable(R.drawable.city_down_arrow_4home));
        tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
        tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The tag tracks the dropdown state: 0 means closed and 1 means open. It is set to 0 here
        // so the first tap opens the list.
        tv_fragment_topbar_left.setTag(0);
        tv_fragment_topbar_left.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The cast unboxes the Integer stored by setTag. Tag 0 opens the list and tag 1
                // closes it.
                int tag = (int) v.getTag();
                if (tag == 0) {
                    // A cached city list is shown at once. Otherwise getCityList fetches it, and
                    // that response makes the list visible.
                    if (expandAdapter.getGroupCount() != 0) {// 有cityList 就不再请求 直接显示
                        home_page_gov_city_list.setVisibility(View.VISIBLE);
                    } else {// 没有的话获取
                        getCityList();
                    }
                    // Pushes the chosen city into the adapter so it can mark that entry when the
                    // list redraws.
                    curCityName = MyApplication.get().getChoiceCityName();
                    expandAdapter.setCurCityName(curCityName);
                    expandAdapter.notifyDataSetChanged();
                    // The tag flips to 1 even while a city fetch is still pending, so the next tap
                    // closes the list.
                    tv_fragment_topbar_left.setTag(1);
                    Drawable d = (getResources().getDrawable(R.drawable.city_up_arrow_4home));
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                } else if (tag == 1) {
                    tv_fragment_topbar_left.setTag(0);
                    home_page_gov_city_list.setVisibility(View.GONE);
                    Drawable d = (getResources().getDrawable(R.drawable.city_down_arrow_4home));
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
            }
        });

        main_search_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the shared search screen with type "home" to tell it which entry point
                // launched it.
                Intent intent = new Intent(activity, SearchHomeActivity.class);
                intent.putExtra("type", "home");
                activity.startActivity(intent);
            }
        });

        /**
         * 消息监听
         */
        iv_fragment_topbar_msg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MessageListActivity.class);
                // Launched through the host activity, so the MESSAGE_CODE result goes to the
                // activity's onActivityResult rather than this fragment's.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivityForResult(intent, MESSAGE_CODE);
            }
        });

        /**
         * 二维码扫描监听
         */
        iv_fragment_topbar_zxing.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The scan icon is set to GONE in initView, so this listener only fires if the
                // icon is shown again.
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 隐藏下拉刷新等待头
     */
    private void checkIsFinish() {
        // Each call closes the dialog and stops the refresh header. While the counter is below 3
        // it increments and shows the saved time; when it reaches 3 it resets and shows the
        // current time. Example: calls at counts 0, 1 and 2 increment, and the call at 3 resets.
        if (netRequestFinishCount == 3) {// 网络请求结束 就刷新
            netRequestFinishCount = 0;
            pdUtils.closeProgressDialog();
            mListView.stopRefresh();
            getRefreshTime(true);
        } else {
            netRequestFinishCount++;
            pdUtils.closeProgressDialog();
            mListView.stopRefresh();
            getRefreshTime(false);
        }
    }

    private void getDataFromNet() {
        // Loads the banner from the "专题新闻" channel with a fixed region code and a limit of 10. A
        // successful load also caches the JSON for the two startup builders above.
        pdUtils.showProgressDialog(activity, "", getString(R.string.progressing));
        String bannerUrl = "https://portal.example/wh/" + "/c/api.icity/getContentListByChannelName";
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("channelname", "专题新闻");
        params.put("region_code", "371000000000");
        params.put("limit", "10");
        params.put("page", "1");
        new MyOkHttpUtils(true, activity, bannerUrl, params) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // Any error closes the dialog, shows a toast and ends the pull-to-refresh,
                // stamping the current time as the refresh time.
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(activity, "服务器异常,获取资讯列表失败！");
                mListView.stopRefresh();// 下拉刷新重置
                getRefreshTime(true);// 下拉刷新时间获取
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {

                switch (resultCode) {
                    //请求发送成功
                    case ICITY_SUCCESS:
                        Log.i("[威海政务]", response);
                        homeBannerBean = FastJsonUtils.getObject(response, HomeBannerBean.class);
                        if (homeBannerBean != null && homeBannerBean.getData() != null) {
                            // Only a non-empty list replaces the adapter, redraws the dots and
                            // restarts auto-advance. Empty or failed parses keep whatever pager
                            // content is already there.
                            if (homeBannerBean.getData().size() != 0) {
                                top_view_pager.setVisibility(View.VISIBLE);
                                banner_bottom_rl.setVisibility(View.VISIBLE);
                                mLastPointPos = 0;
                                top_view_pager.setAdapter(new MyPagerAdapter(homeBannerBean, activity));
                                // 绘制指示球
                                drawBannerPoint();

                                //　设置监听
                                setListner();
                                // The parsed bean is serialised back to JSON and stored, so
                                // initNewsData2 and initNewsAndNoticData can rebuild the banner
                                // from cache.
                                MyApplication.get().setBannerNews(JSON.toJSONString(homeBannerBean));
                            } else {
                                top_view_pager.setVisibility(View.VISIBLE);
                                banner_bottom_rl.setVisibility(View.VISIBLE);
                            }
                        } else {// 请求失败首页轮播图情况
                            top_view_pager.setVisibility(View.VISIBLE);
                            banner_bottom_rl.setVisibility(View.VISIBLE);
                        }
                        // The refresh header is stopped after any successful response, whether or
                        // not the list held items.
                        mListView.stopRefresh();
                        getRefreshTime(true);
                        pdUtils.closeProgressDialog();
                        break;
                    default:
                        // Non-success codes reuse the error path. The error handler ignores both
                        // arguments, so passing nulls is fine.
                        onIcityError(null, null);
                        break;
                }
            }
        };
    }

    /**
     * 显示刷新时间
     *
     * @param isRefresh 为true时显示当前时间，否则显示保存的刷新时间
     */
    private void getRefreshTime(boolean isRefresh) {
        // The current time is formatted on every call but only used when isRefresh is true. The
        // other branch shows the time stored in MyApplication.
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            mListView.setRefreshTime(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            mListView.setRefreshTime(refreshTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Removing every pending message ends the five-second banner chain and any queued marquee
        // rebuild once the fragment is destroyed.
        super.onDestroy();
        isrunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        isrunning = false;
    }


    /**
     * 获取城市列表
     */
    private void getCityList() {
        // Fetches the city list for a fixed region code. Regions are stored in MyApplication and
        // placed under a single group named "open", and the list is shown even when no regions
        // came back.
        MyApplication.get().logUtil.d("getCityList");
        String listUrl = "https://portal.example/wh/" + "/c/api.icity/getWebSite";
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("region_code", "371000000000");
        pdUtils.showProgressDialog(activity, "", getString(R.string.progressing));
        new MyOkHttpUtils(true, activity, listUrl, params) {
            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                switch (resultCode) {
                    //请求发送成功
                    case ICITY_SUCCESS:
                        Log.i("tag", response);
                        CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
                        ArrayList<String> parentName = new ArrayList<>();
                        ArrayList<CityBean.RegionBean> childs = new ArrayList<>();
                        // An empty or missing region list leaves parentName and childs empty, so
                        // the adapter is given no groups and the next tap on the label fetches
                        // again.
                        if (bean.getRegion() != null && bean.getRegion().size() > 0) {
                            MyApplication.get().setOpenCityList((ArrayList) bean.getRegion());
                            MyApplication.get().setOpenCityListCode((ArrayList) bean.getRegion());
                            childs = (ArrayList) bean.getRegion();
                            parentName.add("open");
                        }
                        expandAdapter.setData(parentName, childs);
                        home_page_gov_city_list.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    // 更新
    @Override
    public void onRefresh() {
        // A pull-to-refresh reruns the token flow, which on success reloads only the banner; news
        // and notices are not re-requested here.
        connectServer();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 绘制指示点
     */
    private void drawBannerPoint() {
        // Adds one dot per banner item, with the first one enabled and a 20-pixel left margin
        // between dots. It then jumps to a large starting page and restarts auto-advance.
        if (homeBannerBean.getData().size() > 0) {
            view_indicater.removeAllViews();
            for (int i = 0; i < homeBannerBean.getData().size(); i++) {
                ImageView ivPoint = new ImageView(getContext());
                ivPoint.setBackgroundResource(R.drawable.point_selecter);
                if (i == 0) {
                    ivPoint.setEnabled(true);
                } else {
                    ivPoint.setEnabled(false);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0)
                    params.leftMargin = 20;
                ivPoint.setLayoutParams(params);
                view_indicater.addView(ivPoint);
            }
            //　选中
            top_view_pager.setCurrentItem(homeBannerBean.getData().size() * 10000);
            // Clears any pending step before scheduling a new one, so reloading the banner does
            // not run two advance chains at once.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * 监听事件
     */
    private void setListner() {
        // Replaces any previous page listener. Each selected position is mapped to a real item,
        // whose title is shown and whose dot is enabled.
        top_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (homeBannerBean.getData() != null && homeBannerBean.getData().size() != 0) {
                    // Example: with 3 items, position 30001 gives pos 1, so item 1's title and dot
                    // 1 are used.
                    int pos = position % homeBannerBean.getData().size();
                    view_pager_introduce.setText(homeBannerBean.getData().get(pos).getNAME());
                    ImageView ivPoint = (ImageView) view_indicater.getChildAt(pos);
                    ivPoint.setEnabled(true);
                    // The previous dot is disabled only when the selection moved. When pos equals
                    // mLastPointPos, the same dot stays enabled.
                    if (pos != mLastPointPos) {
                        view_indicater.getChildAt(mLastPointPos).setEnabled(false);
                    } else {
                        view_indicater.getChildAt(mLastPointPos).setEnabled(true);
                    }
                    mLastPointPos = pos;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Returning false lets the pager handle every touch itself, so swiping still works.
        top_view_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
    }

    /**
     * 连接服务器
     */
    private void connectServer() {
        // Without a stored token, a new one is requested; otherwise the existing token is
        // validated. Both paths call getDataFromNet on success.
        if (!hasToken()) {
            makeAccessToken();
        } else {
            checkAccessToken();
        }
    }

    /**
     * A null or empty token counts as missing.
     */
    private boolean hasToken() {
        boolean result = false;
        String accessToken = MyApplication.get().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            result = true;
        }
        return result;
    }

    /**
     * 获取accessToken 用于与服务器的连接
     */
    private void makeAccessToken() {
        // Registers the device with its ID, manufacturer and model, OS release and app version
        // name, using 3-second write, connect and read timeouts.
        String url = "https://portal.example/wh/" + "/c/api.icity/makeAccessToken";
        String deviceToken = DeviceInfo.getDEVICE_ID(activity.getApplicationContext());
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = pi.versionName;
        OkHttpUtils.post().url(url)
                .addParams("deviceToken", deviceToken)
                .addParams("os", "android")
                .addParams("pushToken", "android")
                .addParams("model", Build.MANUFACTURER + " " + Build.MODEL)
                .addParams("osVersion", Build.VERSION.RELEASE)
                .addParams("appVersion", appVersion)
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(activity, "创建token失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("flag", "makeAccessToken response received");
                        AccessTokenBean accessTokenResponse = FastJsonUtils.getObject(response, AccessTokenBean.class);
                        if (accessTokenResponse == null) {
                            ToastUtil.showShortToast(activity, "获取token失败!");
                        } else {
                            // State 0 shows the server's message. State 1 stores the new token and
                            // loads the banner with it; other states do nothing.
                            if (accessTokenResponse.getState() == 0) {// 0 错误  1 正常
                                ToastUtil.showShortToast(activity, accessTokenResponse.getMessage());
                            } else if (accessTokenResponse.getState() == 1) {
                                MyApplication.get().setAccessToken(accessTokenResponse.getData().getAccess_token());
                                Log.d("tokenLog", "access token updated");
                                getDataFromNet();
                            }
                        }
                    }
                });
    }

    /**
     * 校验token
     */
    private void checkAccessToken() {
        // Validates the stored token with 3-second timeouts. State 1 loads the banner and state 0
        // requests a new token.
        OkHttpUtils.post().url("https://portal.example/wh/" + "/c/api.icity/checkAccessToken")
                .addParams("access_token", MyApplication.get().getAccessToken())
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showShortToast(activity, "验证token失败!");
                        mListView.stopRefresh();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null response only shows a toast. The parse below still runs and
                        // yields no bean, so nothing further happens.
                        if (response == null) {
                            ToastUtil.showShortToast(activity, "验证token失败!");
                        }
                        CheckAccessTokenResponse checkAccessTokenResponse = FastJsonUtils.getObject(response, CheckAccessTokenResponse.class);
                        if (checkAccessTokenResponse != null) {
                            if (checkAccessTokenResponse.getState() == 1) {
                                getDataFromNet();
                            } else if (checkAccessTokenResponse.getState() == 0) {
                                makeAccessToken();
                            }
                        }
                    }
                });
    }

    /**
     * 宣传图适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the banner bean's own data list, which this adapter reads for images, titles and
         * IDs.
         */
        private List<HomeBannerBean.DataBean> homeBannerList;
        private Context context;

        public MyPagerAdapter(HomeBannerBean homeBannerBean, Context context) {
            homeBannerList = homeBannerBean.getData();
            this.context = context;
        }

        @Override
        public int getCount() {
            // A near-infinite count lets the pager scroll endlessly in both directions. Every
            // position is folded back into the real list by the modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Callers only build this adapter when the list is non-empty, so the modulo never
            // divides by zero.
            final int po = position % homeBannerList.size();
            ImageView view = new ImageView(context);
            String imgUrl = null;
            // Only the first attachment of an item is used as its image. Without one, imgUrl stays
            // null and the default banner drawable serves as both placeholder and error image.
            if (homeBannerList != null && homeBannerList.get(po).getATTACHARRAY() != null && homeBannerList.get(po).getATTACHARRAY().size() != 0) {
                HomeBannerBean.DataBean.ATTACHARRAYBean bean = homeBannerList.get(po).getATTACHARRAY().get(0);
                imgUrl = "http://portal.example/wh/" + bean.getATTACHURL();
            }
            Picasso.with(context).load(imgUrl).placeholder(R.drawable.whzw_banner_default).error(R.drawable.whzw_banner_default).into(view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The ImageView itself is the key returned to the pager. isViewFromObject compares
            // identity, and destroyItem removes the same view.
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a banner opens the news detail screen with that item's title and ID,
                    // both taken from the folded index po.
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("infor_title", homeBannerList.get(po).getNAME());
                    intent.putExtra("item_id", homeBannerList.get(po).getID());
                    context.startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
