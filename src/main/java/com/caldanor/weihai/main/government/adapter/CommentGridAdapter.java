/*
 * Fills an application grid with tiles of icon and name, using one of three modes. "Mine" mode is
 * chosen by setMine and takes priority; "recommend" mode comes from setRecommend; otherwise the
 * default mode applies. Each tile's height is a quarter of the screen width, and its icon is
 * loaded with Picasso from a fixed base address plus the item's image path. Taps go to
 * MyApplication.clickEvent. In mine mode, one position instead becomes an "add" tile that calls
 * MyAppOnClickLister. Neither mode setter refreshes the grid, so they must be called before the
 * grid is bound.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.utils.CommomUtils;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.main.government.bean.HomeAppBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentGridAdapter extends BaseAdapter {
    private Context context;
    private List<HomeAppBean> commentGridList;
    /**
     * Called only by the add tile in mine mode. The two-argument constructor leaves it null, so
     * that tile then ignores taps.
     */
    public MyAppOnClickLister mMyAppOnClickLister;

    public CommentGridAdapter(Context context,
                              List<HomeAppBean> commentGridList) {
        this.context = context;
        this.commentGridList = commentGridList;
    }

    public CommentGridAdapter(Context context,
                              List<HomeAppBean> commentGridList, MyAppOnClickLister myAppOnClickLister) {
        this.context = context;
        this.commentGridList = commentGridList;
        this.mMyAppOnClickLister = myAppOnClickLister;

    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    private boolean isRecommend = false;

    public boolean isMine() {
        return isMine;
    }

    /**
     * count sets which position becomes the add tile: size minus count. For example, with 8 items
     * and count 1, position 7 shows "添加" in place of its own data. With count 0 the target index
     * equals the size, which is never rendered, so no add tile appears.
     */
    public void setMine(boolean mine, int count) {
        isMine = mine;
        this.count = count;
    }

    private boolean isMine = false;
    private int count = 0;       //若为我的应用则，加上添加按钮

    @Override
    public int getCount() {
        return commentGridList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentGridList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HomeAppBean homeAppBean = commentGridList.get(i);
        ViewHolder holder = null;
        //每次都重新创建条目视图，不复用
        if (0 == 0) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.common_grid_item, null);
            holder.iv_common_grid_item = (ImageView) view.findViewById(R.id.iv_common_grid_item);
            holder.tv_common_grid_item = (TextView) view.findViewById(R.id.tv_common_grid_item);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Screen width divided by 4 gives the tile height; for example, a 1080-pixel-wide screen
        // gives 270-pixel tiles. Because the width is MATCH_PARENT, the row height stays fixed
        // whatever the column width is.
        int w = CommomUtils.getScreenW(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, w / 4);
        view.setLayoutParams(params);

        // If both flags are set, mine mode wins, because isRecommend is only tested when isMine is
        // false.
        if (isMine) {                        //若为我的应用则，加上添加按钮
            int size = commentGridList.size();
            if (i == size - count) {
                holder.iv_common_grid_item.setVisibility(View.VISIBLE);
                holder.tv_common_grid_item.setVisibility(View.VISIBLE);
                holder.iv_common_grid_item.setImageResource(R.drawable.user_no_header);
                holder.tv_common_grid_item.setText("添加");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mMyAppOnClickLister != null) {
                            mMyAppOnClickLister.onClick();
                        }
                    }
                });
            } else {
                // An empty image path hides the icon (GONE) rather than showing the placeholder.
                // Picasso's placeholder and error drawables only cover loading and failed loads.
                if (!StringUtils.isEmpty(homeAppBean.getImgUrl())) {
                    holder.iv_common_grid_item.setVisibility(View.VISIBLE);
                    Picasso.with(context).load("http://whzwfw.sd.gov.cn/wh/" + homeAppBean.getImgUrl())
                            .placeholder(R.drawable.icon_default).error(R.drawable.icon_default)
                            .into(holder.iv_common_grid_item);
                } else {
                    holder.iv_common_grid_item.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(homeAppBean.getName())) {
                    holder.tv_common_grid_item.setVisibility(View.VISIBLE);
                    holder.tv_common_grid_item.setText(homeAppBean.getName());
                } else {
                    holder.tv_common_grid_item.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In mine mode, a tile with an empty name ignores taps. Such a tile also
                        // has its label hidden above.
                        if (homeAppBean == null || StringUtils.isEmpty(homeAppBean.getName())) {
                            return;
                        }
                        MyApplication.get().clickEvent(homeAppBean, context, "");
                    }
                });
            }
        } else if (isRecommend) {
            if (!StringUtils.isEmpty(homeAppBean.getImgUrl())) {
                holder.iv_common_grid_item.setVisibility(View.VISIBLE);
                Picasso.with(context).load("http://whzwfw.sd.gov.cn/wh/" + homeAppBean.getImgUrl())
                        .placeholder(R.drawable.icon_default).error(R.drawable.icon_default)
                        .into(holder.iv_common_grid_item);
            } else {
                holder.iv_common_grid_item.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(homeAppBean.getName())) {
                holder.tv_common_grid_item.setVisibility(View.VISIBLE);
                holder.tv_common_grid_item.setText(homeAppBean.getName());
            } else {
                holder.tv_common_grid_item.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recommend mode checks a different field: a tile is tappable only when
                    // getUrl() is non-null, whatever its name is.
                    if (homeAppBean == null || homeAppBean.getUrl() == null) {
                        return;
                    }

                    MyApplication.get().clickEvent(homeAppBean, context, "");
                }
            });
        } else {
            if (!StringUtils.isEmpty(homeAppBean.getImgUrl())) {
                holder.iv_common_grid_item.setVisibility(View.VISIBLE);
                Picasso.with(context).load("http://whzwfw.sd.gov.cn/wh/" + homeAppBean.getImgUrl())
                        .placeholder(R.drawable.icon_default).error(R.drawable.icon_default)
                        .into(holder.iv_common_grid_item);
            } else {
                holder.iv_common_grid_item.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(homeAppBean.getName())) {
                holder.tv_common_grid_item.setVisibility(View.VISIBLE);
                holder.tv_common_grid_item.setText(homeAppBean.getName());
            } else {
                holder.tv_common_grid_item.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Default mode passes every bean on, including ones with an empty name or no
                    // url.
                    if (homeAppBean == null) {
                        return;
                    }
                    MyApplication.get().clickEvent(homeAppBean, context, "");

                }
            });
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_common_grid_item;
        TextView tv_common_grid_item;

    }

    public interface MyAppOnClickLister {
        void onClick();
    }
}
