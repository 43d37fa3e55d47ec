package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.government.bean.WHInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告列表：每行显示标题和发布时间。
 */
public class WHInfoAdapter extends BaseAdapter {
    private Context context;
    private List<WHInfoBean.DataBean> list = new ArrayList<>();

    public WHInfoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WHInfoBean.DataBean> list) {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.news_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WHInfoBean.DataBean item = list.get(position);
        holder.news_item_title.setText(item.getNAME());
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
