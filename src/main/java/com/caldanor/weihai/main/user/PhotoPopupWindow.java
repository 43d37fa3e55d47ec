/*
 * Bottom menu offering take photo, pick photo and view photo. Those three buttons all call the one
 * listener the caller passes, which must tell them apart by view id; cancel just closes the menu.
 */
package com.caldanor.weihai.main.user;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caldanor.weihai.R;

/**
 * 头像菜单：拍照、相册、查看头像
 */
public class PhotoPopupWindow extends PopupWindow {

    public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.user_photo_popup, null);
        // These clicks do not dismiss the window here, so the caller's listener has to close it.
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_view_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // A background drawable is set so that touches outside the window can dismiss it;
        // 0x80000000 is half-transparent black.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
