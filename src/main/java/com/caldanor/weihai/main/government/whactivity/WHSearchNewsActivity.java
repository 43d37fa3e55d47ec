/*
 * Search screen that sends the typed text to one of two list endpoints and shows the results in a
 * single ListView. When the "cat" extra is present it queries the matters list, by department or
 * by theme, and fills dataList through an InvestmentMatterAdapter. When "cat" is absent and "flag"
 * is "1" it queries a content channel and fills notiList through a WHInfoAdapter. The item click
 * handler picks its list and target screen from "flag" alone, so the extras must agree on which
 * request filled the list.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.main.government.adapter.InvestmentMatterAdapter;
import com.caldanor.weihai.main.government.adapter.WHInfoAdapter;
import com.caldanor.weihai.main.government.bean.PersonTypeBean;
import com.caldanor.weihai.main.government.bean.WHInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WHSearchNewsActivity extends BaseActivity {

    private ProgressBar loading;
    private ListView inforLv;
    private ImageView iv_back;
    private SharedPreferences sp;
    private String region_code;
    private EditText input_et;
    private TextView for_sure;
    /**
     * Filled only by getData; each search replaces it with a new list, so item positions always
     * refer to the latest channel results.
     */
    private List<WHInfoBean.DataBean> notiList;
    private WHInfoAdapter newsAdapter;
    private WHInfoBean nBean;
    private String cat;
    private String title;
    private String dept_id;
    private String num;
    private String flag;
    //请求网络得到的实体类
    private PersonTypeBean bean;
    //需要填装的数据源
    private List<PersonTypeBean.DataBean> dataList = new ArrayList<>();

    private InvestmentMatterAdapter myInvestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whsearch);
        cat = getIntent().getStringExtra("cat");
        dept_id = getIntent().getStringExtra("dept_id");
        title = getIntent().getStringExtra("title");
        flag = getIntent().getStringExtra("flag");
        num = getIntent().getStringExtra("num");
        sp = getSharedPreferences("kingw", MODE_PRIVATE);
        // Uses the saved "townId" as the region for both requests and falls back to a fixed region
        // code when none has been stored.
        region_code = sp.getString("townId", "371000000000");
        Log.d("kingw", "部门或者主题名称-------" + cat);
        Log.d("kingw", "部门的编号-------" + dept_id);
        Log.d("kingw", "主题的名称-------" + title);
        intiView();
        setContral();
    }

    private void intiView() {
        loading = (ProgressBar) findViewById(R.id.loading);
        inforLv = (ListView) findViewById(R.id.inforLv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        input_et = (EditText) findViewById(R.id.input_et);
        for_sure = (TextView) findViewById(R.id.for_sure);
    }

    private void setContral() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        for_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A cat other than "dept" or "theme" sends nothing, and with a null cat only flag
               // "1" sends a request. Example: a num of "1" or no num at all selects the 新闻资讯
               // channel, while a num of "2" selects 通知公告.
               if (cat!=null){
                   if (cat.equals("dept")){
                       getDataFromNet(cat,"",dept_id);
                   }else if (cat.equals("theme")){
                       getDataFromNet(cat,title,"");
                   }
               }else {
                   if (flag.equals("1")){
                       if (num!=null){
                           if (num.equals("1")){
                               getData("新闻资讯");
                           }else {
                               getData("通知公告");
                           }
                       }else {
                           getData("新闻资讯");
                       }
                   }
               }



            }
        });

        inforLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is read from notiList when flag is "1" and from dataList otherwise,
                // so it only matches the rows on screen if flag agrees with the request that
                // filled the list.
                if (flag.equals("1")){
                    Intent in = new Intent(WHSearchNewsActivity.this, NewsDetailActivity.class);
                    in.putExtra("infor_title", notiList.get(position).getNAME());
                    in.putExtra("item_id", notiList.get(position).getID());
                    startActivity(in);
                }else {
                    Intent intent = new Intent(WHSearchNewsActivity.this, InvestmentDetailActivity.class);
                    intent.putExtra("id", dataList.get(position).getITEM_ID());
                    intent.putExtra("code", dataList.get(position).getITEM_NAME());
                    intent.putExtra("subType", dataList.get(position).getSUB_TYPE());
                    // The detail screen is always opened with flag "4" from here, whatever this
                    // screen received.
                    intent.putExtra("flag", "4");
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * 从网络获取数据资讯列表
     */
    private void getDataFromNet(String cat,String title,String deptId) {
        // The dialog opened here is closed in both the error and the response callbacks, so it
        // stays up until one of them runs.
        showProgressDialog(R.string.progressing);
        String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/getMattersList";
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("SearchName", input_et.getText().toString());
        mParams.put("region_code",region_code);
        // Fetches one page of at most 100 matters and never asks for later pages.
        mParams.put("limit", "100");
        mParams.put("page", "1");
        mParams.put("cat",cat);
        // The branch that does not apply still sends its key, with an empty string: department
        // searches send an empty title_name, and theme searches send an empty dept_id.
        mParams.put("dept_id",deptId);
        mParams.put("title_name",title);
        mParams.put("pagemodel","");
        mParams.put("online","");
        mParams.put("type","");


        // Nothing is called on this instance after it is built; the outcome arrives only through
        // the two overridden callbacks below.
        new MyOkHttpUtils(true, this, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showLongToast(WHSearchNewsActivity.this, "服务器异常,获取资讯列表失败！");

            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                closeProgressDialog();
                bean = null;
                try {
                    bean = FastJsonUtils.getObject(response, PersonTypeBean.class);
                } catch (Exception e) {
                    // When parsing throws, bean stays null, so this short toast is followed by the
                    // long "无相关数据" toast below.
                    ToastUtil.showShortToast(WHSearchNewsActivity.this, "服务器异常,获取资讯列表失败！");
                }
                if (bean != null) {
                    dataList.clear();
                    dataList.addAll(bean.getData());
                    inforLv.setVisibility(View.VISIBLE);
                    // A new adapter is created and set on every successful search rather than
                    // reusing the old one.
                    myInvestAdapter = new InvestmentMatterAdapter(WHSearchNewsActivity.this);
                    inforLv.setAdapter(myInvestAdapter);
                    myInvestAdapter.setData(dataList);
                }else if (bean==null){
                    ToastUtil.showLongToast(WHSearchNewsActivity.this,"无相关数据");
                }
            }
        };
    }

    private void getData(String title) {
        showProgressDialog(R.string.progressing);
        // A fresh list is created before the request, so results from an earlier search are
        // dropped even if this one fails.
        notiList = new ArrayList<>();
        String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/getContentListByChannelName";
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("channelname", title);
        mParams.put("SearchName", input_et.getText().toString());
        mParams.put("region_code", region_code);
        // Only the first page of at most 10 items is requested for the channel.
        mParams.put("limit", "10");
        mParams.put("page", "1");
        new MyOkHttpUtils(true, this, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showShortToast(WHSearchNewsActivity.this, "服务器异常,获取资讯列表失败！");

            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                closeProgressDialog();
                nBean = null;
                try {
                    // Any parse exception is swallowed, which leaves nBean null and leads to the
                    // "未得到数据" toast below.
                    nBean = FastJsonUtils.getObject(response, WHInfoBean.class);
                } catch (Exception e) {
                }
                if (nBean == null) {
                    Toast.makeText(WHSearchNewsActivity.this, "未得到数据", Toast.LENGTH_LONG).show();
                } else {
                    inforLv.setVisibility(View.VISIBLE);
                    notiList.addAll(nBean.getData());
                    newsAdapter = new WHInfoAdapter(WHSearchNewsActivity.this);
                    inforLv.setAdapter(newsAdapter);
                    newsAdapter.setData(notiList);
                }
            }
        };
    }
}
