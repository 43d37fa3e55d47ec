/*
 * Shows paged notices from the notice channel of a content-list web API in a pull-to-refresh list,
 * opening a detail screen when an item is tapped. The view is set up in onCreateView, and the
 * first load runs from onViewCreated through getData. The response callback either extends or
 * replaces notiList and updates curPage, isLoadMore and isRefresh, which onRefresh and onLoadMore
 * also set before calling getData. A broadcast receiver tied to the view setup triggers extra
 * loads until onDestroy unregisters it.
 */
package com.caldanor.weihai.main.government.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.DateTimeUtils;
import com.caldanor.weihai.base.utils.PDUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.base.view.XListView.XListView;
import com.caldanor.weihai.main.government.adapter.WHInfoAdapter;
import com.caldanor.weihai.main.government.bean.WHInfoBean;
import com.caldanor.weihai.main.government.whactivity.NewsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WHNotificationFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Static instance filled on the first getInstance call and returned on every call after that.
     */
    public static WHNotificationFragment instance;
    private XListView Notification_lv;
    public TextView tv_refresh_time;
    private RelativeLayout frgm_reload_rl, headerView;
    private View footerView;
    private WHInfoAdapter newsAdapter;
    private List<WHInfoBean.DataBean> notiList;
    private PDUtils pdUtils = PDUtils.getInstance();
    private WHInfoBean nBean;
    /**
     * True while more pages may exist; it turns false after a short page or an empty list.
     */
    public boolean isLoadMore = true;
    private boolean isRefresh = false;
    /**
     * Page number for the next request, starting at 1; it advances only after a full page arrives.
     */
    public int curPage = 1;
    public boolean isfirst = true;
    private Activity activity;
    private String refreshTime;
    private SharedPreferences sp;
    private String region_code;
    private LoadFinishListener loadFinishListener;
    UpdateUIBroadcastReceiver broadcastReceiver;


    public static WHNotificationFragment getInstance() {
        if (instance == null) {
            instance = new WHNotificationFragment();
        }
        return instance;
    }


    /**
     * Keeps the attaching activity for later use as a context and reads the town id from
     * preferences, falling back to a fixed default.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        sp = activity.getSharedPreferences("kingw", Context.MODE_PRIVATE);
        region_code = sp.getString("townId", "371000000000");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gov_frgm_notification, null);
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        notiList = new ArrayList<>();
        tv_refresh_time = (TextView) layout_time.findViewById(R.id.can_refresh_header_time);
        Notification_lv = (XListView) view.findViewById(R.id.Notification_lv);
        // The footer is wrapped in a FrameLayout holder so its visibility can change without
        // removing the footer row from the list.
        footerView = LayoutInflater.from(activity).inflate(R.layout.common_loadmore_footer,null,true);
        FrameLayout footerLayoutHolder = new FrameLayout(getContext());
        footerLayoutHolder.addView(footerView,0,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        Notification_lv.addFooterView(footerLayoutHolder);
        newsAdapter = new WHInfoAdapter(activity);
        Notification_lv.setAdapter(newsAdapter);
        // Pull-up loading is enabled only after a full page has been received.
        Notification_lv.setPullLoadEnable(false);
        Notification_lv.setPullRefreshEnable(true);
        Notification_lv.setXListViewListener(this);
        footerView.setVisibility(View.GONE);
        // The stored application refresh time is shown until the first successful response.
        getRefreshTime(false);
        headerView = (RelativeLayout) view.findViewById(R.id.frgm_reload_rl);
        headerView.setVisibility(View.GONE);
        // Tapping the reload panel repeats the last request as it stands.
        headerView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getData();
            }
        });

        Notification_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one from notiList, and the row just past the last item is the
                // footer; with 5 notices, position 6 maps to index 5, equals the size, and is
                // skipped.
                if (position - 1 != notiList.size()) {
                    Intent in = new Intent(activity, NewsDetailActivity.class);
                    in.putExtra("infor_title", notiList.get(position-1).getNAME());
                    in.putExtra("item_id", notiList.get(position-1).getID());
                    startActivity(in);
                }
            }
        });
        // Listens for the "action.net.updateUI" broadcast, which reloads the list.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.net.updateUI");
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        activity.registerReceiver(broadcastReceiver, filter);
        return view;
    }

    /**
     * Stops both list animations; true shows the current time, false the time stored on the
     * application.
     */
    private void getRefreshTime(boolean refreshed) {
        Notification_lv.stopRefresh();
        String defaulttime = DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime());
        if (refreshed) {
            Notification_lv.setRefreshTime(defaulttime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            Notification_lv.setRefreshTime(refreshTime);
        }
        Notification_lv.stopLoadMore();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getData();
    }

    /**
     * Asks for page curPage with 10 items per page. The progress dialog shown here is closed in
     * both callbacks.
     */
    private void getData() {
        pdUtils.showProgressDialog(activity, "", getString(R.string.progressing));
        String url= "https://whzwfw.sd.gov.cn/wh//c/api.icity/getContentListByChannelName";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("channelname", "通知公告");
        mParams.put("region_code", MyApplication.get().getBannerRegionId());
        mParams.put("limit", "10");
        mParams.put("page", "" + curPage);
        new MyOkHttpUtils(true, activity, url, mParams) {

            @Override
            public void onIcityError(Call call, Exception e) {
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(activity, "服务器异常,获取资讯列表失败！");
                headerView.setVisibility(View.VISIBLE);
                getRefreshTime(false);
                if (loadFinishListener != null) {
                    loadFinishListener.LoadFinish();
                }
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                Log.i("[政务]",response);
                pdUtils.closeProgressDialog();
                isfirst = false;
                nBean = null;
                // A parse exception is ignored and leaves nBean null, which sends control to the
                // error callback.
                try {
                    nBean = FastJsonUtils.getObject(response, WHInfoBean.class);
                } catch (Exception e) {
                }
                if (nBean == null) {
                    onIcityError(null, null);
                    return;
                }
                // Only a pending refresh clears the old notices before the new page is added.
                if (isRefresh) {
                    notiList.clear();
                }
                if (nBean.getData() != null) {
                    notiList.addAll(nBean.getData());
                }
                // A short or missing page ends paging. For example, 10 items move curPage from 1
                // to 2, while a later page of 3 disables load-more and shows the end footer
                // beneath 13 notices.
                if (nBean.getData() == null || nBean.getData().size() < 10) {
                    isLoadMore = false;
                    Notification_lv.setPullLoadEnable(false);
                    if (notiList.size() != 0) {
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerView.setVisibility(View.GONE);
                    }
                } else {
                    curPage++;
                    Notification_lv.setPullLoadEnable(true);
                }
                // An empty list gives a toast and the reload panel instead of the footer.
                if (notiList.size() == 0) {
                    Toast.makeText(activity, "未得到数据", Toast.LENGTH_LONG).show();
                    isLoadMore = false;
                    if (headerView != null)
                        headerView.setVisibility(View.VISIBLE);
                } else {
                    if (headerView != null)
                        headerView.setVisibility(View.GONE);
                }
                // The adapter receives the whole accumulated list and is then told to redraw.
                newsAdapter.setData(notiList);
                newsAdapter.notifyDataSetChanged();
                String str = nBean.getMessage();
                int index = str.lastIndexOf(":");
                str.substring(index + 1);
                // Cleared after use so later loads append.
                isRefresh = false;
                getRefreshTime(true);
            }
        };
    }

    /**
     * Only when request code 104 and result code 105 match and the position extra differs from -1
     * is the current list handed to the adapter again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104 && resultCode == 105) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                newsAdapter.setData(notiList);
            }
        }

    }

    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    /**
     * Resets to page 1 and re-enables load-more. The old notices stay visible until the response
     * clears them.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        curPage = 1;
        isLoadMore = true;
        Notification_lv.setPullLoadEnable(true);
        footerView.setVisibility(View.GONE);
        if (headerView != null) {
            headerView.setVisibility(View.INVISIBLE);
        }
        getData();
    }


    public interface LoadFinishListener {
        void LoadFinish();
    }


    /**
     * Any change in hidden state resets isfirst to true.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isfirst = true;
    }
    @Override
    public void onLoadMore() {
        if (isLoadMore) {
            isRefresh = false;
            getData();
        } else {
            Notification_lv.stopLoadMore();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        activity.unregisterReceiver(broadcastReceiver);
    }
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        // Broadcast Receiver 接收广播公共方法
        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.get().logUtil.d(" 发送广播:  接收广播 刷新界面 图解天下");
            // Reloads with whatever page and refresh flag are current, so the result is appended
            // unless a refresh is pending.
            getData();
        }
    }
}
