// Stand-in for the CanRefresh library's CanRefreshLayout (com.canyinghao.canrefresh): a small
// pull-to-refresh layout. Its first child is the header, hidden until the content, already at its
// top, is pulled down; released far enough it stays shown and onRefresh() is called, until
// refreshComplete().
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.canyinghao.canrefresh.classic.ClassicRefreshView;

public class CanRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int touchSlop;
    private final int releaseDistance;
    private OnRefreshListener listener;
    private View header;
    private View content;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh: the header is hidden again. */
    public void refreshComplete() {
        refreshing = false;
        if (header instanceof ClassicRefreshView) {
            ((ClassicRefreshView) header).setState(ClassicRefreshView.COMPLETE);
        }
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            header = getChildAt(0);
            content = getChildAt(getChildCount() - 1);
            header.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return false;
        }
        float distance = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (distance > touchSlop) {
                    showHeader(distance >= releaseDistance ? ClassicRefreshView.RELEASE : ClassicRefreshView.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (distance >= releaseDistance) {
                    refreshing = true;
                    showHeader(ClassicRefreshView.REFRESHING);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                header.setVisibility(GONE);
                return true;
        }
        return true;
    }

    private void showHeader(int state) {
        if (header instanceof ClassicRefreshView) {
            ((ClassicRefreshView) header).setState(state);
        }
        if (header != null) {
            header.setVisibility(VISIBLE);
        }
    }
}
