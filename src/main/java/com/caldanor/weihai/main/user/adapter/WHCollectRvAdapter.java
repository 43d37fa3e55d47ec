/*
 * Shows collected items in a recycler list with each item's name and creation time, and opens a
 * detail screen when a row is tapped. setData replaces the list and redraws it. Each bind attaches
 * a click listener that puts the item's SXID, SXMC and SXBM into the intent as id, title and code,
 * together with fixed flag and iscollection values.
 */
package com.caldanor.weihai.main.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.weihai.main.user.bean.WHCollectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表，点击打开事项详情（已收藏）
 */
public class WHCollectRvAdapter extends RecyclerView.Adapter<WHCollectRvAdapter.ViewHolder> {
    private Context context;
    private List<WHCollectBean.DataBean> data = new ArrayList<>();

    public WHCollectRvAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WHCollectBean.DataBean> data) {
        // The list is stored as given, with no null check, and getItemCount reads its size
        // directly, so callers pass a non-null list.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.user_collect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is final so the anonymous listener can read it when the row is tapped; the
        // listener is set again on every bind, so a recycled row opens the item it now shows.
        final WHCollectBean.DataBean item = data.get(position);
        holder.name.setText(item.getSXMC());
        holder.time.setText(item.getCREATETIME());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvestmentDetailActivity.class);
                intent.putExtra("flag", "2");
                intent.putExtra("id", item.getSXID());
                intent.putExtra("title", item.getSXMC());
                intent.putExtra("code", item.getSXBM());
                // Every extra is a String, including "2" for flag and "1" for iscollection, so the
                // detail screen reads them with getStringExtra.
                intent.putExtra("iscollection", "1");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the name and time views found once per inflated row, so binding does not search the
     * view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, time;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.collect_item_name);
            time = (TextView) itemView.findViewById(R.id.collect_item_time);
        }
    }
}
