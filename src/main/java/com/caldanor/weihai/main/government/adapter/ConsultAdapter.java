/*
 * Binds consultation or complaint records to list rows showing title, reply status, creation time
 * and content. When built with isMe true, each row also shows an icon chosen from the record's
 * type; otherwise the icon is hidden. setData swaps in a new list and refreshes at once.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.utils.CommomUtils;
import com.caldanor.weihai.base.view.TimeTextView;
import com.caldanor.weihai.main.government.bean.ConsultBean;

import java.util.ArrayList;

public class ConsultAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ConsultBean.ItemsEntity> datas = new ArrayList<>();
    private boolean isMe;

    public ConsultAdapter(Context context, boolean isMe) {
        this.context = context;
        this.isMe = isMe;
    }

    public void setData(ArrayList<ConsultBean.ItemsEntity> datas) {
        // Keeps the caller's list itself rather than a copy. Passing null makes the next getCount
        // throw a NullPointerException.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.consult_complain_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommomUtils.getScreenW(context);

        ConsultBean.ItemsEntity consult = datas.get(position);

        if (isMe) {
            // Only the exact type "consults" gets the consult icon. Any other value, null
            // included, gets the complaint icon, because the constant is the receiver of equals.
            if ("consults".equals(consult.getType())) {
                holder.typeIcon.setImageResource(R.drawable.my_consult);
            } else {
                holder.typeIcon.setImageResource(R.drawable.my_complain);
            }
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        holder.titleView.setText(consult.getTitle());

        // Only the value 1 counts as answered. Any other value, such as 0 or 2, shows the waiting
        // label in grey.
        if (consult.getIsAnswered() == 1) {
            holder.isAnsweredView.setBackgroundResource(R.drawable.consult_yes_shape);
            holder.isAnsweredView.setTextColor(Color.parseColor("#FFA160"));
            holder.isAnsweredView.setText(context.getString(R.string.reply_already));
        } else {
            holder.isAnsweredView.setBackgroundResource(R.drawable.consult_no_shape);
            holder.isAnsweredView.setTextColor(Color.parseColor("#A6A6A6"));
            holder.isAnsweredView.setText(context.getString(R.string.reply_wait));
        }

        // Each recycled row has every field rewritten, so no text or style from an earlier record
        // can remain.
        holder.timeView.setTime(consult.getCreateTime());
        holder.contentView.setText(consult.getContent());

        return convertView;
    }

    static class ViewHolder {
        ImageView typeIcon;
        TextView titleView;
        TextView isAnsweredView;
        TimeTextView timeView;
        TextView contentView;

        public ViewHolder(View convertView) {
            typeIcon = (ImageView) convertView.findViewById(R.id.consult_complain_item_type_icon);
            titleView = (TextView) convertView.findViewById(R.id.consult_complain_item_title);
            isAnsweredView = (TextView) convertView.findViewById(R.id.consult_complain_item_isanswered);
            timeView = (TimeTextView) convertView.findViewById(R.id.consult_complain_item_time);
            contentView = (TextView) convertView.findViewById(R.id.consult_complain_item_content);
        }
    }

}
