/*
 * Shows a grid of built-in government service tiles, each with a title and a local image resource.
 * Tapping a tile opens WHhallh5Activity, passing a source marker, the tile title and its position
 * as extras. setData replaces the list and refreshes at once.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.main.government.bean.GovAppBean;
import com.caldanor.weihai.main.government.whactivity.WHhallh5Activity;

import java.util.ArrayList;
import java.util.List;

public class GovAppAdapter extends BaseAdapter {

    private Context context;
    private List<GovAppBean> govAppBeen = new ArrayList<>();
    private LayoutInflater inflater;

    public GovAppAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<GovAppBean> govAppBeen) {
        this.govAppBeen = govAppBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid then shows nothing instead of failing.
        return govAppBeen != null ? govAppBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return govAppBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gov_app_item, null);
            viewHolder = new ViewHolder();
            viewHolder.gov_app_item_tv = (TextView) convertView.findViewById(R.id.gov_app_item_tv);
            viewHolder.gov_app_item_iv = (ImageView) convertView.findViewById(R.id.gov_app_item_iv);
            viewHolder.gov_app_item_rl = (RelativeLayout) convertView.findViewById(R.id.gov_app_item_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (govAppBeen.size() != 0) {
            viewHolder.gov_app_item_tv.setText(govAppBeen.get(position).getTitle());
            // getImageId() is used as a drawable resource id, so entries must carry local
            // resources and not remote image paths.
            viewHolder.gov_app_item_iv.setImageResource(govAppBeen.get(position).getImageId());

            // The listener is set on the inner layout, not on the row, and is set again on each
            // bind. A recycled view therefore opens the title and position of its current row.
            viewHolder.gov_app_item_rl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, WHhallh5Activity.class);
                    intent.putExtra("comefrom","GovApp");
                    intent.putExtra("common_h5_title", govAppBeen.get(position).getTitle());
                    // The receiving activity gets both the title and this index; the index counts
                    // from 0 in the list passed to setData.
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        } else {
            // This branch returns null for a row. It can only run when the list is empty, and then
            // getCount is already 0.
            convertView = null;
        }

        return convertView;
    }

    class ViewHolder {
        public TextView gov_app_item_tv;
        public ImageView gov_app_item_iv;
        public RelativeLayout gov_app_item_rl;
    }

}
