/*
 * Reuses NotificationAdapter's title and time rows unchanged under a separate type.
 */
package com.caldanor.weihai.main.government.adapter;

import android.content.Context;

/**
 * 通知公告列表：每行显示标题和发布时间（与新闻资讯列表相同）。
 */
public class WHInfoAdapter extends NotificationAdapter {

    public WHInfoAdapter(Context context) {
        super(context);
    }
}
