/*
 * List adapter for matter search results: setData swaps in the list and redraws, and getView fills
 * each recycled row with the item's name and department through a cached ViewHolder.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.government.bean.PersonTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 事项搜索结果列表：每行显示事项名称和所属部门。
 */
public class InvestmentMatterAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty; setData may set null, which getCount reports as zero rows.
     */
    private List<PersonTypeBean.DataBean> list = new ArrayList<>();

    public InvestmentMatterAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PersonTypeBean.DataBean> list) {
        // The caller's list object is kept, not copied, so later changes to it appear on the next
        // redraw.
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
        // A row is inflated only when none is offered for reuse; its holder rides on the view's
        // tag for later reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.investment_matter_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonTypeBean.DataBean item = list.get(position);
        holder.matter_item_name.setText(item.getITEM_NAME());
        holder.matter_item_dept.setText(item.getDEPT_NAME());
        return convertView;
    }

    static class ViewHolder {
        TextView matter_item_name;
        TextView matter_item_dept;

        public ViewHolder(View view) {
            matter_item_name = (TextView) view.findViewById(R.id.matter_item_name);
            matter_item_dept = (TextView) view.findViewById(R.id.matter_item_dept);
        }
    }
}
