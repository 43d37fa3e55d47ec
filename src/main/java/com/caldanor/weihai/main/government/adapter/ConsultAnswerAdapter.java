/*
 * Shows a consultation thread as a list. The row at position 0 is the original question, and every
 * later row is a reply. The question row's icon depends on whether the record is a complaint, and
 * its divider shows only when replies follow. Each row shows the poster name, content and time.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.utils.CommomUtils;
import com.caldanor.weihai.base.view.TimeTextView;
import com.caldanor.weihai.main.government.bean.ConsultAnswersBean;

import java.util.ArrayList;
import java.util.List;

public class ConsultAnswerAdapter extends BaseAdapter {

    private Context context;
    private List<ConsultAnswersBean.Answer> datas = new ArrayList<>();

    public ConsultAnswerAdapter(Context context, List<ConsultAnswersBean.Answer> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Unlike the constructor's List parameter, this only accepts an ArrayList, and it does not
     * refresh. The caller must call notifyDataSetChanged after it.
     */
    public void setData(ArrayList<ConsultAnswersBean.Answer> datas) {
        this.datas = datas;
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
            convertView = View.inflate(context, R.layout.consult_answer_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommomUtils.getScreenW(context);

        ConsultAnswersBean.Answer answer = datas.get(position);

        if (position == 0) {
            // getType() is called on the first entry without a null check, so that entry must
            // carry a type. Only "complain" selects the complaint icon; any other type shows the
            // question icon.
            if (answer.getType().equals("complain")) {
                holder.questionIcon.setImageResource(R.drawable.my_complain);
            } else {
                holder.questionIcon.setImageResource(R.drawable.consult_ask);
            }

            // The divider shows only when replies follow; a recycled reply row loses it here.
            if (getCount() > 1) {
                holder.listDivider.setVisibility(View.VISIBLE);
            } else {
                holder.listDivider.setVisibility(View.GONE);
            }

        } else {
            // Reply rows always set both the icon and the divider, which undoes the first row's
            // settings when its view is recycled for a reply.
            holder.questionIcon.setImageResource(R.drawable.consult_answer);
            holder.listDivider.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(answer.getAnswerName());
        holder.contentView.setText(answer.getContent());
        holder.timeView.setTime(answer.getCreateTime());

        return convertView;
    }


    static class ViewHolder {
        ImageView questionIcon;
        TextView titleView;
        TimeTextView timeView;
        TextView contentView;
        View listDivider;

        public ViewHolder(View convertView) {
            questionIcon = (ImageView) convertView.findViewById(R.id.question_icon);
            titleView = (TextView) convertView.findViewById(R.id.question_title);
            timeView = (TimeTextView) convertView.findViewById(R.id.question_time);
            contentView = (TextView) convertView.findViewById(R.id.question_content);
            listDivider = convertView.findViewById(R.id.list_divider);
        }
    }

}
