/*
 * Fetches a list of public service halls from a remote endpoint and shows it in a pull-to-refresh
 * RecyclerView, with a top-bar city label that opens and closes an expandable city picker.
 * onCreateView reads the stored user coordinates and builds the views in initView, then initData
 * sets the city label and requests the hall list. A pull-to-refresh or a city chosen in the picker
 * requests the list again. The label's view tag holds the picker state, 0 for closed and 1 for
 * open, and the click listener, the city callback and onHiddenChanged all read or reset it. The
 * token methods chain token creation or validation into the same list request.
 */
package com.caldanor.weihai.main.hall.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.bean.AccessTokenBean;
import com.caldanor.weihai.base.bean.CheckAccessTokenResponse;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.DateTimeUtils;
import com.caldanor.weihai.base.utils.DeviceInfo;
import com.caldanor.weihai.base.utils.PDUtils;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.main.government.adapter.CityAdapter;
import com.caldanor.weihai.main.government.adapter.ExpandableCityAdapter;
import com.caldanor.weihai.main.government.bean.CityBean;
import com.caldanor.weihai.main.hall.DividerItemDecoration;
import com.caldanor.weihai.main.hall.adapter.HallListAdapter;
import com.caldanor.weihai.main.hall.bean.HallListBean;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 政务大厅
 */

public class HomePageHallFragment extends Fragment implements CanRefreshLayout.OnRefreshListener {
    /**
     * Host activity, stored in onAttach and used as the context for requests, progress dialogs,
     * adapters and toasts; it is null until the fragment is attached.
     */
    private Activity activity;
    UpdateUIBroadcastReceiver broadcastReceiver;
    private PDUtils pdUtils;
    private RecyclerView home_page_hall_list;
    private ExpandableListView home_page_gov_city_list;
    private ExpandableCityAdapter expandAdapter;
    private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
    /**
     * Starts as the default city string resource, then initView replaces it with the application's
     * current city name; onHiddenChanged compares it with the application's chosen city to decide
     * whether to reload.
     */
    private String curCityName = MyApplication.get().getString(R.string.default_city);

    private TextView tv_fragment_topbar_left;
    private int drawablePadding;
    private RelativeLayout comment_list_ll;
    private int netRequestFinishCount = 0;
    private String region_code;
    public TextView tv_refresh_time;
    private String refreshTime;
    private TextView tv_hall_title;
    /**
     * Last parsed hall list response, kept so the broadcast receiver can push its data to the
     * adapter again without a new request.
     */
    private HallListBean hallListBean;
    private HallListAdapter hallListAdapter;
    /**
     * Created lazily on the first response and then reused, so the remove and add calls in the
     * response handler always act on the same instance.
     */
    private DividerItemDecoration dividerItemDecoration;//无数据时展示分割线
    private LinearLayout layout_time;
    /**
     * Read from the application in onCreateView, before initView runs.
     */
    private double lati,lngi;
    private String lat, lng;
    private String lat1, lng1;

    public CanRefreshLayout refresh;
    private ClassicRefreshView can_refresh_header;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_hall_list, null);
        //下拉刷新的新添加的  和时间
        layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        lati = MyApplication.get().getUserinfoLat();
        lngi = MyApplication.get().getUserinfoLng();
        // Order matters: initView must run first because initData writes to the top-bar label and
        // the list request uses pdUtils, hallListAdapter and the refresh layout, all of which
        // initView assigns.
        initView(view);
        initData();
        initBroast();
        return view;

    }

    private void initView(View view) {
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        can_refresh_header = (ClassicRefreshView) view.findViewById(R.id.can_refresh_header);
        // The time row inflated in onCreateView is appended to the refresh header, and
        // tv_refresh_time is taken from that row so getRefreshTime can write the last refresh time
        // under the pull text.
        can_refresh_header.addView(layout_time);
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
        can_refresh_header.setCompleteStr(getString(R.string.canrefresh_header_complete));
        can_refresh_header.setPullStr(getString(R.string.canrefresh_header_pull_str));
        can_refresh_header.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        can_refresh_header.setReleaseStr(getString(R.string.canrefresh_header_release));
        // With this fragment as the listener, a completed pull gesture calls onRefresh, which
        // reloads the hall list.
        refresh.setOnRefreshListener(this);
        pdUtils = PDUtils.getInstance();
        sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        region_code=MyApplication.get().getCityCode();
        drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding_home);
        comment_list_ll = (RelativeLayout) view.findViewById(R.id.comment_list_ll);
        tv_hall_title = (TextView) view.findViewById(R.id.tv_title);
        tv_hall_title.setText(getString(R.string.tv_whzw_hall_title));
        RelativeLayout rl_title_marginTop = (RelativeLayout) view.findViewById(R.id.actionbar_tile_bg);
        // Pushes the title bar down by the status bar height so it is not drawn under the status
        // bar.
        DeviceInfo.initMarginTopWithStatusBarHeight(rl_title_marginTop, getActivity());
        home_page_hall_list = (RecyclerView) view.findViewById(R.id.can_content_view);
        home_page_hall_list.setLayoutManager(new LinearLayoutManager(activity));
        hallListAdapter = new HallListAdapter(activity);
        home_page_hall_list.setAdapter(hallListAdapter);
        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        tv_fragment_topbar_left.setVisibility(View.GONE);

        home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
        home_page_gov_city_list.setAdapter(expandAdapter);
        home_page_gov_city_list.setGroupIndicator(null);

        // Overrides the default city from the field initializer with the application's current
        // city before the label is first set in initData.
        curCityName = MyApplication.get().getCityName();
        home_page_gov_city_list = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
        // City picker callback: it closes the picker, puts the tag back to 0 so the next label
        // click opens it again, stores the choice in the application, updates the label and
        // reloads the hall list.
        expandAdapter = new ExpandableCityAdapter(activity, new CityAdapter.CityItemOnClick() {
            @Override
            public void onCityClick(CityBean.RegionBean.SecRegionBean mCityBean) {
                home_page_gov_city_list.setVisibility(View.GONE);
                tv_fragment_topbar_left.setTag(0);
                curCityName = mCityBean.getNAME();
                MyApplication.get().setChoiceCityName(curCityName);
                setTopbarCityName(curCityName);
                getPubHallListByPage();
            }
        });
        home_page_gov_city_list.setAdapter(expandAdapter);
        home_page_gov_city_list.setGroupIndicator(null);
    }

    private void initData() {
        setTopbarCityName(curCityName);
        getPubHallListByPage();
    }

    private void initBroast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.location.updateUI");
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            String cityName = MyApplication.get().getChoiceCityName();
            if (!curCityName.equals(cityName)) {
                curCityName = cityName;
                getPubHallListByPage();
            }
            if (!StringUtils.isEmpty(curCityName)) {
                tv_fragment_topbar_left.setText(curCityName);
            }
            Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }else if(hidden){
            tv_fragment_topbar_left.setTag(0);
            home_page_gov_city_list.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(curCityName)) {
                tv_fragment_topbar_left.setText(curCityName);
            }
            Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
            tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
            tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the label to the application's current city and, through
        // setTopbarCityName, reattaches the click listener and sets the tag back to 0.
        setTopbarCityName(MyApplication.get().getCityName());
    }

    /**
     * An empty string falls back to the application's current city; comparing against the literal
     * first keeps a null argument from throwing here. The method sets the label and down arrow and
     * then calls setListener, but it does not request the hall list itself; callers do that.
     */
    public void setTopbarCityName(String cityName) {
        if ("".equals(cityName)) {
            cityName = MyApplication.get().getCityName();
        }
        tv_fragment_topbar_left.setText(cityName);
        Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
        tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
        tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        Log.d("TAG", "CityOpen  setListener");
        setListener();
        Log.d("TAG", "CityOpen  getPubHallListByPage");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setListener() {

        // The tag is set before the listener is attached because onClick casts it straight to int
        // and would fail on a missing tag.
        tv_fragment_topbar_left.setTag(0);
        tv_fragment_topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 means the picker is closed and a click opens it; tag 1 means it is open
                // and a click closes it.
                int tag = (int) v.getTag();

                if (tag == 0) {
                    // If cities were already loaded, the picker is shown at once; otherwise
                    // getCityList fetches them and shows the picker when its response arrives.
                    if (expandAdapter.getGroupCount() != 0) {
                        home_page_gov_city_list.setVisibility(View.VISIBLE);

                    } else {
                        getCityList();
                    }

                    // Passes the current city to the adapter so the matching entry can be marked
                    // when the list is redrawn.
                    expandAdapter.setCurCityName(curCityName);
                    expandAdapter.notifyDataSetChanged();


                    // The tag flips to 1 and the arrow points up even while the city request is
                    // still running, so a second click closes the picker.
                    tv_fragment_topbar_left.setTag(1);
                    Drawable d = getResources().getDrawable(R.drawable.city_up_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                } else if (tag == 1) {
                    tv_fragment_topbar_left.setTag(0);
                    home_page_gov_city_list.setVisibility(View.GONE);
                    Drawable d = getResources().getDrawable(R.drawable.city_down_arrow);
                    tv_fragment_topbar_left.setCompoundDrawablePadding(drawablePadding);
                    tv_fragment_topbar_left.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }

            }
        });
    }

    /**
     * 获取开放城市列表
     */
    private void getCityList() {
        // Posts the access token and region code. On success the region list is stored in the
        // application and given to the adapter as the children of a single group named "open". If
        // the region list is empty, the adapter gets empty lists and the picker is still shown. On
        // error only the progress dialog is closed.
        MyApplication.get().logUtil.d("getCityList");
        String listUrl = "https://hall-service.example/wh//c/api.icity/getWebSite";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("region_code",region_code);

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
                    case ICITY_SUCCESS:
                        CityBean bean = FastJsonUtils.getObject(response, CityBean.class);
                        ArrayList<String> parentName = new ArrayList<String>();
                        ArrayList<CityBean.RegionBean> childs =new ArrayList<CityBean.RegionBean>();

                        //获取开放城市
                        if (bean.getRegion() != null && bean.getRegion().size() > 0) {
                            MyApplication.get().setOpenCityList((ArrayList<CityBean.RegionBean>) bean.getRegion());

                            childs = (ArrayList<CityBean.RegionBean>) bean.getRegion();
                            parentName.add("open");
                        }

                        expandAdapter.setData(parentName, childs);
                        // Made visible here as well because a first open with no cities loaded did
                        // not show the picker in the click handler.
                        home_page_gov_city_list.setVisibility(View.VISIBLE);

                        break;
                }
            }
        };
    }

    /**
     * True writes the current time, formatted by DateTimeUtils, into the header; false writes the
     * refresh time stored in the application. Both calls in this code pass true.
     */
    private void getRefreshTime(boolean isRefresh) {
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            tv_refresh_time.setText(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            tv_refresh_time.setText(refreshTime);
        }
    }
    //下拉刷新的监听事件
    @Override
    public void onRefresh() {
        getPubHallListByPage();
    }

    /**
     * 政务大厅列表
     */
    private void getPubHallListByPage() {
        // Requests page 1 with a limit of 1000, so one call returns up to 1000 halls. The filters
        // are sent as empty strings and the server is asked to order by sort ascending.
        // activity.getString needs the fragment to be attached.
        pdUtils.showProgressDialog(activity, "", activity.getString(R.string.progressing));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("page", "1");
        params.put("limit", "1000");
        params.put("region_code", "");
        params.put("work_interval", "");
        params.put("name", "");
        params.put("catagory", "");
        params.put("id", "");
        params.put("longitude", "");
        params.put("latitude", "");
        params.put("distance", "");
        params.put("orderby", "order by sort asc");
        new MyOkHttpUtils(true, activity, "https://hall-service.example/wh//c/api.icity/getPubHallListByPage", params) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // On failure the user sees a toast, the dialog closes, the pull animation stops
                // and the header still gets the current time.
                ToastUtil.showShortToast(activity, "获取数据失败!");
                pdUtils.closeProgressDialog();
                refresh.refreshComplete();
                getRefreshTime(true);
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                Log.i("[威海政务]", "response = " + response);
                // If parsing yields null the adapter keeps its old data, but the refresh is still
                // completed below.
                hallListBean = FastJsonUtils.getObject(response, HallListBean.class);
                if(hallListBean!=null){
                    if(dividerItemDecoration==null){
                        dividerItemDecoration=new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
                    }
                    // Removing the divider first keeps repeated responses from stacking copies. It
                    // is then added back only for an empty result: total 0, or an empty data list,
                    // gives one divider, while total 5 with 5 items leaves it removed.
                    home_page_hall_list.removeItemDecoration(dividerItemDecoration);

                    if(hallListBean.getTotal()>0&&hallListBean.getData().size()!=0){
                        home_page_hall_list.removeItemDecoration(dividerItemDecoration);
                    }else{
                        home_page_hall_list.addItemDecoration(dividerItemDecoration);
                    }

                    List<HallListBean.DataBean> list = hallListBean.getData();
                    hallListAdapter.setData(list);
                }

                // Runs whether or not the response parsed, so the pull-to-refresh spinner always
                // stops.
                refresh.refreshComplete();
                getRefreshTime(true);
            }
        };
    }

    /**
     * Assigned in initView from the private "userInfo" preferences file.
     */
    private SharedPreferences sp;

    /**
     * 检测token 验证失败就 重新获取
     */
    private void connectServer() {
        // With no stored token a new one is created; otherwise the stored one is validated first.
        // On success both paths end in a hall list request.
        if (!hasToken()) {
            makeAccessToken();
        } else {
            checkAccessToken();
        }
    }

    /**
     * 是否已有 token
     *
     * @return
     */
    private boolean hasToken() {
        // A null or empty token from the application counts as no token.
        boolean result = false;
        String accessToken = MyApplication.get().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            result = true;
        }
        return result;
    }

    /**
     * 获取 token
     */
    private void makeAccessToken() {
        String url = "https://hall-service.example/wh//c/api.icity/makeAccessToken";
        // The device id, manufacturer and model, OS release and app version name are sent to
        // create the token. State 1 stores the returned token in the application and loads the
        // hall list. State 0 shows the server's message, and a response that fails to parse shows
        // a generic toast.
        String deviceToken = DeviceInfo.getDEVICE_ID(activity.getApplicationContext());

        PackageManager pm = activity.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(activity.getApplicationContext().getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = pi.versionName;
        OkHttpUtils
                .post()
                .url(url)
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
                        android.util.Log.e("flag", "makeAccessToken");
                        AccessTokenBean accessTokenResponse = FastJsonUtils.getObject(response, AccessTokenBean.class);
                        if (accessTokenResponse == null) {
                            ToastUtil.showShortToast(activity, "获取token失败!");
                        } else if (accessTokenResponse.getState() == 0) {
                            ToastUtil.showShortToast(activity, accessTokenResponse.getMessage());
                        } else if (accessTokenResponse.getState() == 1) {
                            MyApplication.get().setAccessToken(accessTokenResponse.getData().getAccess_token());
                            getPubHallListByPage();
                        }
                    }
                });


    }

    /**
     * 验证 token
     */
    private void checkAccessToken() {
        // Sends the stored token for validation. State 1 loads the hall list directly, and state 0
        // calls makeAccessToken, which loads the list once a new token is stored. Network errors
        // are ignored without any message.
        OkHttpUtils
                .post()
                .url("https://hall-service.example/wh//c/api.icity/checkAccessToken")
                .addParams("access_token", MyApplication.get().getAccessToken())
                .build()
                .writeTimeOut(3000)
                .connTimeOut(3000)
                .readTimeOut(3000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response == null) {
                            ToastUtil.showShortToast(activity, "验证token失败!");
                        }
                        // Parsing still runs after the null-response toast; only a non-null parse
                        // result leads to a reload or a new token.
                        CheckAccessTokenResponse checkAccessTokenResponse = FastJsonUtils.getObject(response, CheckAccessTokenResponse.class);
                        if (checkAccessTokenResponse != null) {
                            // 验证是否过期，state: 0 过期 1 有效
                            if (checkAccessTokenResponse.getState() == 1) {
                                getPubHallListByPage();
                            } else if (checkAccessTokenResponse.getState() == 0) {
                                makeAccessToken();
                            }
                        }
                    }
                });
    }

    /**
     * Handles a location-update result without any network call. On success it hands the last
     * parsed hall data to the adapter again, if any was loaded; on failure it shows the location
     * failure text. It uses getActivity and getResources, so the fragment must still be attached
     * when the broadcast arrives.
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新界面  恢复显示
            MyApplication.get().logUtil.d(" 发送广播:  接收广播 刷新界面 hallFragment");
            boolean isSuccess = intent.getBooleanExtra("isSuccess",false);
            if(isSuccess){
                if(hallListBean!=null){
                   hallListAdapter.setData(hallListBean.getData());
                }
            }else{
                ToastUtil.showShortToast(getActivity(),getResources().getString(R.string.location_failure));
            }
        }
    }
}
