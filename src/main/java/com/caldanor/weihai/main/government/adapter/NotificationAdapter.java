/*
 * Adapter for the news list that binds each item's NAME as title and CREATETIME as time text into
 * rows reused through a ViewHolder; WHInfoAdapter inherits it unchanged.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.government.bean.NotifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯列表：每行显示标题和发布时间。
 */
public class NotificationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until setData; a null list passed later counts as no rows.
     */
    private List<NotifyBean.DataBean> list = new ArrayList<>();

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NotifyBean.DataBean> list) {
        // Keeps the given list by reference and asks the list view to redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up views only for a new row; a reused row brings its holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.news_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NotifyBean.DataBean item = list.get(position);
        holder.news_item_title.setText(item.getNAME());
        // The time string is shown as received, with no formatting here.
        holder.news_item_time.setText(item.getCREATETIME());
        return convertView;
    }

    static class ViewHolder {
        TextView news_item_title;
        TextView news_item_time;

        public ViewHolder(View view) {
            news_item_title = (TextView) view.findViewById(R.id.news_item_title);
            news_item_time = (TextView) view.findViewById(R.id.news_item_time);
        }
    }
}
