/*
 * Binds a list of sub-region entries to city grid cells, one cell per entry, and highlights the
 * cell whose name equals the current city name. The list is set through setData, which copies it,
 * and the highlight comes from setCurCityName, which refreshes the views. Tapping a cell stores
 * the entry's code as the application's banner region id and then passes the entry to the
 * registered CityItemOnClick. With no listener registered, taps do nothing.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.main.government.bean.CityBean;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned copy of the entries; getCount, getItem, getView and the click handler all read this
     * list.
     */
    private ArrayList<CityBean.RegionBean.SecRegionBean> cityList = new ArrayList<>();
    private CityItemOnClick mCityItemOnClick;

    public CityItemOnClick getmCityItemOnClick() {
        return mCityItemOnClick;
    }

    public void setmCityItemOnClick(CityItemOnClick mCityItemOnClick) {
        this.mCityItemOnClick = mCityItemOnClick;
    }

    public CityAdapter(Context context) {
        this.context = context;
    }

    //添加数据
    public void setData(ArrayList<CityBean.RegionBean.SecRegionBean> cityList) {
        this.cityList.clear();
        // Keeps a copy, so the clear() above never empties the caller's list. No refresh is
        // triggered here; the caller must notify or rebind.
        this.cityList = new ArrayList<>(cityList);
    }

    //当前显示的城市
    private String curCityName = "";

    /**
     * The match in getView is exact string equality, so the name must be given exactly as
     * getNAME() returns it.
     */
    public void setCurCityName(String curCityName) {
        this.curCityName = curCityName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.city_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CityBean.RegionBean.SecRegionBean cityItem = cityList.get(position);
        String cityName = cityItem.getNAME();
        // Every cell is first reset to the default look, because a recycled view may still carry
        // the highlighted style of another row.
        holder.city_item_checked_flag.setVisibility(View.INVISIBLE);
        holder.city_item_content.setText(cityName);
        //默认样式
        convertView.setBackgroundResource(R.drawable.city_item_bg_shape);
        holder.city_item_content.setTextColor(Color.parseColor("#333333"));

        // An empty current name never matches, so with no city set every cell keeps the default
        // style.
        if (!StringUtils.isEmpty(curCityName) && curCityName.equals(cityName)) {
            holder.city_item_content.setTextColor(context.getResources().getColor(R.color.icity_color_img));
            convertView.setBackgroundResource(R.drawable.city_item_bg_green_shape);
            holder.city_item_checked_flag.setVisibility(View.INVISIBLE);
        }
        // The position is kept on the text view because a recycled view is rebound with a new
        // position. The click handler reads this tag back instead of using a value captured when
        // the listener was first made.
        holder.city_item_content.setTag(position);
        final ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityItemOnClick != null) {
                    int pos = (int) finalHolder.city_item_content.getTag();
                    // The banner region id is set before the callback runs, so the listener
                    // already sees the new region when it is called.
                    MyApplication.get().setBannerRegionId(cityList.get(pos).getCODE());
                    Log.i("[政务]", "ssss:" + cityList.get(pos).getCODE());
                    mCityItemOnClick.onCityClick(cityList.get(pos));
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {
        TextView city_item_content;
        ImageView city_item_checked_flag;
        RelativeLayout rl_city_item;

        public ViewHolder(View view) {
            city_item_content = (TextView) view.findViewById(R.id.city_item_content);
            city_item_checked_flag = (ImageView) view.findViewById(R.id.city_item_checked_flag);
            rl_city_item = (RelativeLayout) view.findViewById(R.id.rl_city_item);
        }
    }

    /**
     * Receives the tapped entry; ExpandableCityAdapter passes its own listener down to every grid
     * it builds.
     */
    public interface CityItemOnClick {
        void onCityClick(CityBean.RegionBean.SecRegionBean secRegionBean);
    }

}
