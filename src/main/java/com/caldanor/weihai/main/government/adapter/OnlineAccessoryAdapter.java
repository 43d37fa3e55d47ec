/*
 * Binds each material row to the hosting OnlineUploadActivity. Camera and gallery taps store the
 * row in clickPos and start an activity for result on the host, so results return to it; delete
 * asks the host to drop the row's picture or file by material code and resets the row. The adapter
 * changes the host's materialsChose list and choseNum counter directly, from upDataView and from
 * the window-submit checkbox, so both move together: one list entry and one count per chosen row.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.constants.Constants;
import com.caldanor.weihai.main.government.bean.OnlineAccessory;
import com.caldanor.weihai.main.government.whactivity.OnlineUploadActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 在线办理的材料列表：每行一种材料，可拍照或从相册选一张图片，也可删除已选的图片。
 * 窗口提交（state 1）时每行多一个"窗口提交"选项，选中的行记入OnlineUploadActivity的
 * choseNum和materialsChose。某行加入图片时upDataView也把该行记为已选，随后
 * OnlineUploadActivity把它从choseNum转入pictures，所以每行只计一次。
 */
public class OnlineAccessoryAdapter extends BaseAdapter {
    // 与OnlineUploadActivity.onActivityResult的请求码一致：1 拍照，2 相册
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;

    /**
     * Host screen; its materialsChose and choseNum are read and changed here directly.
     */
    private OnlineUploadActivity activity;
    //页面根布局
    private RelativeLayout relativeLayout_main;
    private ArrayList<OnlineAccessory.DataBean.MaterialsBean> list = new ArrayList<>();
    //0、2：普通提交  1：窗口提交
    private int state;
    //最近一次点拍照或相册的行
    public int clickPos;
    //最近一次拍照的图片名（在Constants.TEMP_IMG_PATH下）
    public String IMAGE_FILE_NAME;

    public OnlineAccessoryAdapter(OnlineUploadActivity activity, RelativeLayout relativeLayout_main) {
        this.activity = activity;
        this.relativeLayout_main = relativeLayout_main;
    }

    public void setData(ArrayList<OnlineAccessory.DataBean.MaterialsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * clickPos行已加入图片：该行记为已选，并刷新列表
     */
    public void upDataView(ArrayList<OnlineAccessory.DataBean.MaterialsBean> list) {
        // The contains check keeps a row that was already checked, or that gets a second picture,
        // from being counted twice.
        if (!activity.materialsChose.contains(clickPos)) {
            activity.materialsChose.add(clickPos);
            activity.choseNum += 1;
        }
        setData(list);
    }

    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds text and delete visibility from the bean and sets fresh listeners on each call,
     * because a recycled row view may have shown another position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.online_accessory_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OnlineAccessory.DataBean.MaterialsBean bean = list.get(position);
        holder.accessory_name.setText(bean.getNAME());
        holder.accessory_state.setText(bean.isSelected() ? R.string.accessory_selected : R.string.accessory_unselected);
        holder.accessory_delete.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);

        holder.accessory_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPos = position;
                // Name is the current time in ms plus .jpg; EXTRA_OUTPUT tells the camera to write
                // the photo to that file under Constants.TEMP_IMG_PATH.
                IMAGE_FILE_NAME = System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TEMP_IMG_PATH, IMAGE_FILE_NAME)));
                // Started from the activity so the result reaches its onActivityResult with code
                // 1.
                activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        });
        holder.accessory_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPos = position;
                // Picks one image from external storage images; the result comes back with code 2.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, GALLERY_REQUEST_CODE);
            }
        });
        holder.accessory_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture and file entries are removed through different host calls, both keyed by
                // material code.
                if (bean.isPic()) {
                    activity.removePic(bean.getMATERIAL_CODE());
                } else {
                    activity.removeFile(bean.getMATERIAL_CODE());
                }
                // Clearing both flags makes the redrawn row show unselected, hide delete and
                // re-enable its checkbox.
                bean.setSelected(false);
                bean.setPic(false);
                notifyDataSetChanged();
            }
        });

        //窗口提交：每行可选；有图片的行已计入，不可再改
        holder.accessory_chose.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        // Detached first so setChecked, restoring this position's state on a recycled row, cannot
        // fire the previous row's listener and change choseNum.
        holder.accessory_chose.setOnCheckedChangeListener(null);
        // Checked state comes from the shared list, not the view, since views are reused.
        holder.accessory_chose.setChecked(activity.materialsChose.contains(position));
        holder.accessory_chose.setEnabled(!bean.isPic());
        holder.accessory_chose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity.materialsChose.add(position);
                    activity.choseNum += 1;
                } else {
                    // Passed as an Integer object so remove matches the value position rather than
                    // an index.
                    activity.materialsChose.remove(Integer.valueOf(position));
                    activity.choseNum -= 1;
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the six row views, looked up once per inflated row.
     */
    static class ViewHolder {
        TextView accessory_name;
        TextView accessory_state;
        TextView accessory_camera;
        TextView accessory_gallery;
        TextView accessory_delete;
        CheckBox accessory_chose;

        public ViewHolder(View view) {
            accessory_name = (TextView) view.findViewById(R.id.accessory_name);
            accessory_state = (TextView) view.findViewById(R.id.accessory_state);
            accessory_camera = (TextView) view.findViewById(R.id.accessory_camera);
            accessory_gallery = (TextView) view.findViewById(R.id.accessory_gallery);
            accessory_delete = (TextView) view.findViewById(R.id.accessory_delete);
            accessory_chose = (CheckBox) view.findViewById(R.id.accessory_chose);
        }
    }
}
