/*
 * Lists the user's business records from the server and opens a detail screen for the tapped one.
 * When the view is created it checks the login flag; if logged in it shows a progress dialog and
 * requests up to 1000 records on page 1 with the access token, plus a status filter when status is
 * non-null. Each response is parsed into myBusiness and shown through a new adapter, and taps read
 * the item id and name from that same parsed response by position.
 */
package com.caldanor.weihai.main.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.PDUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.main.user.adapter.WHBusinessAdapter;
import com.caldanor.weihai.main.user.bean.MyBusiness;
import com.caldanor.weihai.main.user.whactivity.WHBusinessDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WHBusinessAll extends Fragment {
    private Activity activity;
    private ListView lv_mybusiness;
    private WHBusinessAdapter myBusinessAdapter;
    private ArrayList<MyBusiness> list = new ArrayList<>();
    /**
     * Empty backing list, so the list view has an adapter before the first response arrives.
     */
    private List<MyBusiness.DataBean> data = new ArrayList<>();
    private List<MyBusiness.DataBean> alllist = new ArrayList<>();
    /**
     * Latest parsed response; the click handler indexes its data by position, which matches the
     * rows because the adapter is built from this same list.
     */
    private MyBusiness myBusiness;
    private PDUtils pdUtils = PDUtils.getInstance();
    //办理状态（在办 / 已办结），为 null 时查全部
    protected String status;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host context to be an Activity; any other context throws
        // ClassCastException.
        activity = (Activity) context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_frgm_business_news, null);
        initview(view);//初始化控件
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        lv_mybusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, WHBusinessDetailActivity.class);
                // The detail screen receives the item id and item name as "id" and "title" extras.
                intent.putExtra("id", myBusiness.getData().get(position).getINDEX().getITEM_ID());
                intent.putExtra("title", myBusiness.getData().get(position).getINDEX().getITEM_NAME());
                activity.startActivity(intent);
            }
        });
    }

    private void initview(View view) {
        lv_mybusiness = (ListView) view.findViewById(R.id.lv_business);
        myBusinessAdapter = new WHBusinessAdapter(getContext());
        myBusinessAdapter.setData(data);
        lv_mybusiness.setAdapter(myBusinessAdapter);
        //判断是否登录
        if (MyApplication.get().getIsLogin()) {
            getMyBusinessAll();
        } else {
            ToastUtil.showShortToast(getContext(), "尚未登录！");
        }
    }

    private void getMyBusinessAll() {
        pdUtils.showProgressDialog(activity, "", getString(R.string.progressing));
        String url = "https://gov-portal.example/wh//c/api.icity/getBusinessSearchQuery";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        // One page large enough to fetch every record in a single request.
        mParams.put("limit", "1000");
        mParams.put("page", "1");
        if (status != null) {
            mParams.put("status", status);
        }
        new MyOkHttpUtils(false, activity, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // The progress dialog is closed on both the error and the response path.
                pdUtils.closeProgressDialog();
                ToastUtil.showShortToast(activity, "服务器异常,请检查网络！");
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                pdUtils.closeProgressDialog();
                myBusiness = FastJsonUtils.getObject(response, MyBusiness.class);
                if (myBusiness != null) {
                    // State 0 shows the server's message, but whatever data came with it is still
                    // placed in the list.
                    if (myBusiness.getState() == 0) {
                        ToastUtil.showShortToast(activity, myBusiness.getMessage());
                    }

                    // A new adapter is built for each response instead of updating the one created
                    // in initview.
                    myBusinessAdapter = new WHBusinessAdapter(activity);
                    myBusinessAdapter.setData(myBusiness.getData());
                    lv_mybusiness.setAdapter(myBusinessAdapter);
                }
            }

        };
    }


}
