/*
 * A thin subclass that only forwards the context and orientation to the support-library divider
 * and adds no behavior.
 */
package com.caldanor.weihai.main.hall;

import android.content.Context;

/**
 * 大厅列表的分割线，沿用support库的DividerItemDecoration（orientation：0 横向，1 纵向）。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
