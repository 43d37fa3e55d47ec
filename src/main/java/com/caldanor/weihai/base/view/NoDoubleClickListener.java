/*
 * Forwards a click to onNoDoubleClick only if at least 1000 ms of elapsed realtime have passed
 * since the last forwarded click.
 */
package com.caldanor.weihai.base.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：上一次点击后 1 秒内的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at minus the delay so the very first click always passes the check.
     */
    private long lastNoDoubleClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastNoDoubleClickTime >= MIN_CLICK_DELAY_TIME) {
            lastNoDoubleClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
