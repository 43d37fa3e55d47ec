/*
 * Lists the user's saved business items. initView sets up a vertical RecyclerView with dividers
 * and a WHCollectRvAdapter, wires the back control, then requests the list once using the stored
 * access token. A successful response with items fills the adapter and shows the list. A network
 * error swaps the list for the no-data view.
 */
package com.caldanor.weihai.main.user.whactivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.main.hall.DividerItemDecoration;
import com.caldanor.weihai.main.user.adapter.WHCollectRvAdapter;
import com.caldanor.weihai.main.user.bean.WHCollectBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的收藏界面
 *
 */

public class WHCollectionActivity extends BaseActivity {
    private RelativeLayout iv_common_back;
    private TextView tv_common_title;
    private RecyclerView user_frgm_collection_rv;
    private RelativeLayout user_frgm_collection_nodata;
    private WHCollectRvAdapter adapter;
    /**
     * Holds the last parsed response.
     */
    private WHCollectBean bean;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.user_frgm_mycollection );
        initView();
    }

    private void initView() {
        iv_common_back = (RelativeLayout)findViewById( R.id.iv_common_back);
        tv_common_title = (TextView)findViewById( R.id.tv_common_title);
        user_frgm_collection_nodata= (RelativeLayout)findViewById( R.id.user_frgm_collection_nodata);
        user_frgm_collection_rv =  (RecyclerView)findViewById( R.id.user_frgm_collection_rv);
        user_frgm_collection_rv.setLayoutManager( new LinearLayoutManager(this));
        //给RecyclerView添加上分隔线
        user_frgm_collection_rv.addItemDecoration( new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        iv_common_back.setOnClickListener( new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick( View v ) {
                finish();
            }
        } );
        tv_common_title.setText( R.string.user_frgm_collection);
        adapter = new WHCollectRvAdapter( this );
        user_frgm_collection_rv.setAdapter( adapter );

        //初始化网络数据
        getMyCollect();
    }


    //获取我的收藏
    private void getMyCollect() {
        // The progress dialog is closed in both callbacks, so it is dismissed on success and on
        // failure alike.
        showProgressDialog(R.string.progressing);
        String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/getBusinessFavoriteList";
        Map<String,String>mParams = new HashMap<>(  );
        mParams.put("access_token", MyApplication.get().getAccessToken());
        // One request for page 1 with a limit of 1000 fetches up to 1000 items at once; no further
        // pages are requested.
        mParams.put("page", "1");
        mParams.put("limit", "1000");

        new MyOkHttpUtils( true,WHCollectionActivity.this, url,mParams) {

            @Override
            public void onIcityError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showShortToast(WHCollectionActivity.this, R.string.msg_initdata_fail);
                // On a network error the no-data view replaces the list.
                user_frgm_collection_nodata.setVisibility( View.VISIBLE );
                user_frgm_collection_rv.setVisibility( View.GONE );

            }

            @Override
            public void onIcityResponse(int resultCode, String response) {

                closeProgressDialog();
                Log.i("[政务]", response);
                // The null check covers a response that FastJsonUtils could not turn into a bean;
                // in that case nothing else changes.
                bean = FastJsonUtils.getObject( response, WHCollectBean.class );
                if (bean != null) {
                    // State 0 shows the server's message. Other states besides 0 and 1 are
                    // ignored.
                    if (bean.getState() == 0) {
                        ToastUtil.showShortToast(WHCollectionActivity.this, bean.getMessage());
                    } else if (bean.getState() == 1) {
                        // An empty list returns early without changing visibility, so the layout's
                        // initial state stays on screen.
                        if (bean.getData().size() == 0){
                            return;
                        }else {
                            // The list is shown and the no-data view hidden before the items go to
                            // the adapter.
                            user_frgm_collection_rv.setVisibility( View.VISIBLE );
                            user_frgm_collection_nodata.setVisibility( View.GONE );
                            adapter.setData( bean.getData() );
                        }
                    }
                }

            }
        };
    }
}
