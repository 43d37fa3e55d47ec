/*
 * Reads the display width in pixels from the context's resource display metrics.
 */
package com.caldanor.weihai.base.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class CommomUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
