/*
 * Builds a two-level city picker. Each group header shows a region name, and under each group is
 * one child view holding a grid of that region's sub-regions. The grid is driven by a new
 * CityAdapter for that group. setData first inserts each region (after the first) as the lead
 * entry of its own sub-region list, so the region itself can be picked. The current city name and
 * click listener given here are passed down to every grid built.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.common.view.NoScrollGridView;
import com.caldanor.weihai.main.government.bean.CityBean;

import java.util.ArrayList;

public class ExpandableCityAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<CityBean.RegionBean> regionList = new ArrayList<>();
    /**
     * Both fields point only to the grid and adapter of the most recently built child view. Every
     * getChildView call replaces them.
     */
    private CityAdapter adapter;
    private NoScrollGridView expand_city_item;
    private CityAdapter.CityItemOnClick mCityItemOnClick;
    private String cityName = "";


    public ExpandableCityAdapter(Context context) {
        this.context = context;
    }

    public ExpandableCityAdapter(Context context, CityAdapter.CityItemOnClick cityItemOnClick) {
        this.context = context;
        this.mCityItemOnClick = cityItemOnClick;
    }

    /**
     * Changes the caller's region lists in place: each region from index 1 onward gets a new entry
     * with its own name and code at the front. For example, [A, B{b1,b2}] becomes [A, B{B,b1,b2}],
     * while A is left as it is. Calling this again with the same objects inserts another copy.
     * Each getRegion() must really be an ArrayList, or the cast fails.
     */
    public void setData(ArrayList<String> parentList, ArrayList<CityBean.RegionBean> childs) {
        regionList.clear();

        //将父名称作为第一个子对象（从第二个区域开始）
        for (int i = 1; i < childs.size(); i++) {
            ArrayList<CityBean.RegionBean.SecRegionBean> secRegionBeanList = (ArrayList<CityBean.RegionBean.SecRegionBean>) childs.get(i).getRegion();
            CityBean.RegionBean.SecRegionBean bean = new CityBean.RegionBean.SecRegionBean();
            bean.setNAME(childs.get(i).getNAME());
            bean.setCODE(childs.get(i).getCODE());
            secRegionBeanList.add(0, bean);
        }
        regionList = childs;
        notifyDataSetChanged();
    }

    /**
     * No refresh is done here; the new name is only used when child views are next built.
     */
    public void setCurCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public int getGroupCount() {
        return regionList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group: that single child view holds the whole grid, so the number of
        // sub-regions never becomes a count of rows.
        return 1;//只返回一个，作为后期的展示
    }

    @Override
    public Object getGroup(int groupPosition) {
        return regionList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Since only position 0 is asked for, this returns the first sub-region entry. For groups
        // after the first, that is the entry inserted by setData.
        return regionList.get(groupPosition).getRegion().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.expandable_parent_item_new, null);
        TextView expand_city_parent = (TextView) view.findViewById(R.id.expand_city_parent_new);
        expand_city_parent.setText(regionList.get(groupPosition).getNAME());//根据position显示父节点的名字
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new view and CityAdapter are made on every call, with no reuse of convertView. Each
        // expansion therefore reflects the current city name and region list.
        View view = View.inflate(context, R.layout.expandable_child_item, null);
        expand_city_item = (NoScrollGridView) view.findViewById(R.id.expand_city_item);
        adapter = new CityAdapter(context);
        final ArrayList<CityBean.RegionBean.SecRegionBean> secRegionBeanList = (ArrayList<CityBean.RegionBean.SecRegionBean>) regionList.get(groupPosition).getRegion();
        //标记当前选中的城市
        adapter.setCurCityName(cityName);
        adapter.setmCityItemOnClick(mCityItemOnClick);
        adapter.setData(secRegionBeanList);
        expand_city_item.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
