/*
 * TextView whose setTime shows the given time string as converted by
 * DateTimeUtils.showProperDatetime; the three constructors only pass their arguments on to
 * TextView.
 */
package com.caldanor.weihai.base.view;

import android.content.Context;
import android.widget.TextView;
import android.util.AttributeSet;

import com.caldanor.weihai.base.utils.DateTimeUtils;

/**
 * 显示相对时间（刚刚、x分钟前……）的 TextView
 */
public class TimeTextView extends TextView {

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param time yyyy-MM-dd HH:mm:ss 格式的时间
     */
    public void setTime(String time) {
        setText(DateTimeUtils.showProperDatetime(time));
    }
}
