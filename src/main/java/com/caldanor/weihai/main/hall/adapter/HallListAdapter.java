/*
 * Binds hall entries to list rows, each row showing the name and address of one entry. setData
 * swaps in a new list and redraws every row, and getItemCount treats a null list as empty.
 */
package com.caldanor.weihai.main.hall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.hall.bean.HallListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务大厅列表：每行显示大厅名称和地址。
 */
public class HallListAdapter extends RecyclerView.Adapter<HallListAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, so the adapter can be attached before any data arrives.
     */
    private List<HallListBean.DataBean> list = new ArrayList<>();

    public HallListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HallListBean.DataBean> list) {
        // Keeps the caller's list reference itself. Later changes the caller makes to that list
        // show up only after another refresh call.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.hall_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HallListBean.DataBean item = list.get(position);
        holder.hall_item_name.setText(item.getNAME());
        holder.hall_item_address.setText(item.getADDRESS());
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hall_item_name;
        TextView hall_item_address;

        /**
         * Looks up both text views once per holder, so binding only has to set text.
         */
        public ViewHolder(View view) {
            super(view);
            hall_item_name = (TextView) view.findViewById(R.id.hall_item_name);
            hall_item_address = (TextView) view.findViewById(R.id.hall_item_address);
        }
    }
}
