/*
 * Supplies a device identifier and pads a view below the status bar.
 */
package com.caldanor.weihai.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * 设备标识：ANDROID_ID，取不到时用保存下来的随机 UUID
     */
    public static String getDEVICE_ID(Context context) {
        // ANDROID_ID is used whenever the platform returns a non-empty value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            // The fallback is a random UUID without hyphens, 32 hex characters, saved in the
            // device_info preferences so later calls return the same value until app data is
            // cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * 标题栏顶部留出状态栏的高度（状态栏占位条）
     */
    public static void initMarginTopWithStatusBarHeight(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; when it is not found the
        // height stays 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        // Replaces only the top padding and keeps left, right and bottom, so calling it twice does
        // not add the height twice.
        view.setPadding(view.getPaddingLeft(), statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }
}
