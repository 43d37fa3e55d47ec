/*
 * Shows business records as a list, one row per record, with the item name, status and application
 * time read from each record's INDEX part. Callers replace the whole list through setData, which
 * then redraws the list.
 */
package com.caldanor.weihai.main.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.user.bean.MyBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的业务列表
 */
public class WHBusinessAdapter extends BaseAdapter {
    private Context context;
    private List<MyBusiness.DataBean> data = new ArrayList<>();

    public WHBusinessAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MyBusiness.DataBean> data) {
        // A null list becomes an empty one, so getCount and getView never read from null and the
        // list simply shows no rows.
        this.data = data == null ? new ArrayList<MyBusiness.DataBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the same id can point to a different record after the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and a recycled row is reused as it is; all three texts are
        // set again below, so no value from an earlier record remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_business_item, parent, false);
        }
        MyBusiness.DataBean.INDEXBean index = data.get(position).getINDEX();
        ((TextView) convertView.findViewById(R.id.business_item_name)).setText(index.getITEM_NAME());
        ((TextView) convertView.findViewById(R.id.business_item_status)).setText(index.getSTATUS());
        ((TextView) convertView.findViewById(R.id.business_item_time)).setText(index.getAPPLY_TIME());
        return convertView;
    }
}
