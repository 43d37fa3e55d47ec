/*
 * Shows the user's "me" tab as a pull-to-refresh list whose only row is an inflated header holding
 * either a logged-in panel or a logged-out panel. The login flag is read from the application when
 * the view is created and compared again on each resume; when it has changed, initLayoutVisible
 * swaps the panels and, when logged in, requests the user details. The details request fills the
 * name view and copies phone, address, name and card number into the application object.
 * Pull-to-refresh goes onRefresh, then getDateFromNet, then initLayoutVisible, which stops the
 * refresh indicator. Header taps open settings, user info, login, business and collection screens,
 * and the header's scroll offset is saved on pause.
 */
package com.caldanor.weihai.main.user.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.DateTimeUtils;
import com.caldanor.weihai.base.utils.DeviceInfo;
import com.caldanor.weihai.base.utils.LoginUtils;
import com.caldanor.weihai.base.utils.PDUtils;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.base.view.XListView.XListView;
import com.caldanor.weihai.main.common.bean.WeatherBean;
import com.caldanor.weihai.main.user.SettingActivity;
import com.caldanor.weihai.main.user.bean.NewUserInfoBean;
import com.caldanor.weihai.main.user.view.MyScrollView;
import com.caldanor.weihai.main.user.whactivity.UserInfoNewActivity;
import com.caldanor.weihai.main.user.whactivity.WHBusinessActivity;
import com.caldanor.weihai.main.user.whactivity.WHCollectionActivity;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 我的
 */
public class HomePageUserLoginFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Host activity captured in onAttach and used as the context for requests, intents and login
     * checks, so it must be set before onCreateView runs them.
     */
    private Activity activity;
    /**
     * Login flag from the last time the panels were laid out; onResume compares the application's
     * current flag against it to decide whether to lay them out again.
     */
    private boolean isLogin = false;
    private PDUtils pdUtils = PDUtils.getInstance();
    private TextView tv_fragment_topbar_left, tv_user_fragment_topbar_tmp;
    private ImageView iv_user_fragment_topbar_weather;
    /**
     * Last-refresh label read from the application and shown in the list header by
     * getRefreshTime(false).
     */
    private String refreshTime;
    private Handler mHandler;
    private XListView mListView;
    private MyScrollView user_login_sc;
    /**
     * Latest vertical offset of the header's scroll view, written on every scroll change and
     * handed to the application in onPause.
     */
    private int SCROLL_Y = 0;
    private LinearLayout user_login_rl;
    private ImageView user_login_header;
    private TextView user_login_name;
    private LinearLayout user_unLogin_rl;
    private TextView user_unLogin_login_now;
    private ImageView tv_user_fragment_topbar_right, user_Login_iv;
    private ImageView user_frgm_business_tv, user_frgm_collection_tv;
    private RelativeLayout user_frgm_business, user_frgm_collection;

    /**
     * Set from every successful details response, including one whose data list turns out to be
     * empty.
     */
    private NewUserInfoBean userInfoBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page_frgm_me_main, null);
        mListView = (XListView) view.findViewById(R.id.can_content_view);
        // The list gets no adapter data, so this header is its only content and XListView supplies
        // just the pull-to-refresh behaviour; load-more is turned off, which is why onLoadMore
        // does nothing.
        View mHeaderView = inflater.inflate(R.layout.home_page_frgm_user_login, null);
        // This snapshot is the baseline that onResume compares against.
        isLogin = MyApplication.get().getIsLogin();
        initView(view, mHeaderView);
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(null);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Needs initView to have run first, because it toggles panels that initView binds.
        getDateFromNet();
        IntentFilter updateUIFilter = new IntentFilter();
        updateUIFilter.addAction("action.net.updateUI");
        return view;
    }

    /**
     * Checks login through LoginUtils rather than the application flag and shows the matching
     * panel; when logged in this also fires the details request.
     */
    private void getDateFromNet() {
        initLayoutVisible(LoginUtils.isLogin(activity));
    }

    @Override
    public void onRefresh() {
        Log.d("TAG", "onRefresh");
        getDateFromNet();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Requests the weather for the default province and the city; errors are ignored.
     */
    private void initWeather() {
        String url = "https://weather-service.example/service/owc/homeWeather?province=" + getString(R.string.default_province) + "&city=威海市";
        new MyOkHttpUtils(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {

            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case ICITY_SUCCESS:
                        WeatherBean weatherBean = FastJsonUtils.getObject(response, WeatherBean.class);
                        // An empty temperature range or weather type leaves the previous text or
                        // icon in place.
                        if (!StringUtils.isEmpty(weatherBean.getTempRange())) {
                            tv_user_fragment_topbar_tmp.setText(weatherBean.getTempRange());
                        }
                        if (!StringUtils.isEmpty(weatherBean.getWeatherType())) {
                            // The weather type string is used directly as a drawable resource name
                            // in this app's package; getIdentifier returns 0 when no such drawable
                            // exists.
                            iv_user_fragment_topbar_weather.setImageResource(getActivity().getResources().getIdentifier(weatherBean.getWeatherType(), "drawable", getActivity().getApplicationInfo().packageName));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean loginState = MyApplication.get().getIsLogin();
        //如果两次登录状态一直,不刷新页面,不一致则刷新页面
        if (isLogin == !loginState) {
            initLayoutVisible(LoginUtils.isLogin(activity));
            isLogin = loginState;
        }
        // Restores the saved refresh label on every resume; getRefreshTime also stops any refresh
        // still showing.
        getRefreshTime(false);
        boolean commitUpdateFlag = MyApplication.get().getUserBottomCountUpdateFlag(false);
        // The flag is consumed: the bottom data is reloaded once and the flag is cleared so the
        // next resume does not repeat it.
        if (commitUpdateFlag) {
            getBottomData();
            MyApplication.get().setUserBottomCountUpdateFlag(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, both branches re-request the bottom data and the
        // user details.
        if (!hidden) {
            if (isLogin) {
                getBottomData();
                getUserDetail();
            } else {
                getBottomData();
                getUserDetail();
            }
        }
    }

    /**
     * Binds the top bar and weather views from the page root and the panels and entry rows from
     * the header.
     */
    private void initView(View view, View mHeaderView) {
        tv_fragment_topbar_left = (TextView) view.findViewById(R.id.tv_user_fragment_topbar_left);
        // INVISIBLE rather than GONE, so the hidden left item still keeps its space in the top
        // bar.
        tv_fragment_topbar_left.setVisibility(View.INVISIBLE);
        user_Login_iv = (ImageView) mHeaderView.findViewById(R.id.user_Login_iv);
        // Pushes the title bar down by the status bar height.
        DeviceInfo.initMarginTopWithStatusBarHeight(view.findViewById(R.id.actionbar_tile_bg), getActivity());
        tv_user_fragment_topbar_tmp = (TextView) view.findViewById(R.id.tv_user_fragment_topbar_tmp);
        iv_user_fragment_topbar_weather = (ImageView) view.findViewById(R.id.iv_user_fragment_topbar_weather);

        user_login_sc = (MyScrollView) mHeaderView.findViewById(R.id.user_login_sc);
        user_login_sc.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int y) {
                SCROLL_Y = y;
            }
        });
        user_login_rl = (LinearLayout) mHeaderView.findViewById(R.id.user_login_rl);
        user_login_header = (ImageView) mHeaderView.findViewById(R.id.user_login_header);
        user_login_name = (TextView) mHeaderView.findViewById(R.id.user_login_name);
        user_unLogin_rl = (LinearLayout) mHeaderView.findViewById(R.id.user_unLogin_rl);
        user_unLogin_login_now = (TextView) mHeaderView.findViewById(R.id.user_unLogin_login_now);
        user_frgm_business_tv = (ImageView) mHeaderView.findViewById(R.id.user_frgm_business_tv);
        user_frgm_collection_tv = (ImageView) mHeaderView.findViewById(R.id.user_frgm_collection_tv);
        user_frgm_business = (RelativeLayout) mHeaderView.findViewById(R.id.user_frgm_business);
        user_frgm_collection = (RelativeLayout) mHeaderView.findViewById(R.id.user_frgm_collection);
        tv_user_fragment_topbar_right = (ImageView) view.findViewById(R.id.tv_user_fragment_topbar_right);
        // Must come last, because it attaches listeners to the fields bound above.
        initClick();
    }

    /**
     * The parameter shadows the field of the same name; the field is not changed here, only in
     * onResume.
     */
    private void initLayoutVisible(boolean isLogin) {
        if (isLogin) {
            user_login_rl.setVisibility(View.VISIBLE);
            user_unLogin_rl.setVisibility(View.GONE);
            getUserDetail();
            getBottomData();
        } else {
            user_login_rl.setVisibility(View.GONE);
            user_unLogin_rl.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so the refresh started by onRefresh ends even when logged out.
        mListView.stopRefresh();
    }


    /**
     * Every listener here is a NoDoubleClickListener, so rapid repeat taps do not open a screen
     * twice.
     */
    private void initClick() {
        tv_user_fragment_topbar_right.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });
        user_login_rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, UserInfoNewActivity.class);
                // Request code 102 pairs with onActivityResult, which reloads the details when the
                // screen returns result code 202.
                startActivityForResult(intent, 102);
            }
        });
        user_unLogin_login_now.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The login prompt text and the header image both start login with this fragment's
                // class name.
                LoginUtils.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
            }
        });
        user_Login_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                LoginUtils.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
            }
        });
        user_frgm_business.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, WHBusinessActivity.class);
                startActivity(intent);
            }
        });
        user_frgm_collection.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(activity, WHCollectionActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Stops the refresh indicator first, then sets the header label: the current time formatted
     * for display when isRefresh is true, or the stored time from the application otherwise; the
     * only call here passes false.
     */
    private void getRefreshTime(boolean isRefresh) {
        mListView.stopRefresh();
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (isRefresh) {
            mListView.setRefreshTime(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            mListView.setRefreshTime(refreshTime);
        }
    }

    /**
     * Sends the stored access token; on success only the first entry of the returned data list is
     * used.
     */
    private void getUserDetail() {
        String url = "https://gov-portal.example/wh//c/api.icity/getUserInfoByToken";
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.get().getAccessToken());
        new MyOkHttpUtils(true, activity, url, params) {
            @Override
            public void onIcityError(Call call, Exception e) {

            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.i("tag", response);
                switch (resultCode) {
                    case ICITY_SUCCESS:
                        userInfoBean = FastJsonUtils.getObject(response, NewUserInfoBean.class);
                        // A missing body or an empty data list returns before any view or
                        // application field is touched.
                        if (userInfoBean == null || userInfoBean.getData() == null || userInfoBean.getData().size() == 0) {
                            return;
                        }
                        NewUserInfoBean.DataEntity data = userInfoBean.getData().get(0);
                        MyApplication.get().setLoginPhone(data.getPHONE());
                        MyApplication.get().setAddress(data.getADDRESS());
                        // The name view shows the phone number, and the header image is replaced
                        // by the logged-in icon.
                        user_login_name.setText(data.getPHONE());
                        user_login_header.setImageResource(R.drawable.user_icon_login_new);
                        MyApplication.get().setUserInfoName(data.getNAME());
                        MyApplication.get().setUserInfoIdCard(data.getCARD_NO());
                        MyApplication.get().setUserInfoPhone(data.getPHONE());
                        break;
                }
                // Reached for every result code except the early return above.
                mListView.stopRefresh();
            }
        };

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is acted on only with its paired result code: 101 with 201 reloads the
        // bottom data, 102 with 202 reloads the user details.
        if (requestCode == 101 && resultCode == 201) {
            getBottomData();
        }
        if (requestCode == 102 && resultCode == 202) {
            getUserDetail();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands the last recorded scroll offset to the application object.
        MyApplication.get().setUserScrollviewPostion(SCROLL_Y);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void getBottomData() {
    }

    /**
     * On a broadcast it re-runs getDateFromNet, which checks login again and updates the panels.
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.get().logUtil.d(" 发送广播:  接收广播 刷新界面 图解天下");
            getDateFromNet();
        }
    }
}
