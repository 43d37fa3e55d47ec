/*
 * Adds an optional listener to ScrollView that, after the superclass has handled each scroll
 * change, receives only the new vertical offset. With no listener set, the view scrolls like a
 * plain ScrollView.
 */
package com.caldanor.weihai.main.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class MyScrollView extends ScrollView {
    private ScrollChangedListener scrollChangedListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The horizontal offset and both old offsets are dropped; setting a listener replaces the
        // previous one, and setting null stops the calls.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(t);
        }
    }

    public interface ScrollChangedListener {
        void onScrollChanged(int y);
    }
}
