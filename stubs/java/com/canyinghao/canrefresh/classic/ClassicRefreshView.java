// Stand-in for the CanRefresh library's ClassicRefreshView (com.canyinghao.canrefresh.classic): the
// pull-to-refresh header, a vertical row of views that starts with a text for the refresh state.
package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicRefreshView extends LinearLayout {

    public static final int PULL = 0;
    public static final int RELEASE = 1;
    public static final int REFRESHING = 2;
    public static final int COMPLETE = 3;

    private final String[] texts = new String[4];
    private final TextView stateText;

    public ClassicRefreshView(Context context) {
        this(context, null);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        stateText = new TextView(context);
        addView(stateText);
    }

    public void setPullStr(String str) {
        texts[PULL] = str;
    }

    public void setReleaseStr(String str) {
        texts[RELEASE] = str;
    }

    public void setRefreshingStr(String str) {
        texts[REFRESHING] = str;
    }

    public void setCompleteStr(String str) {
        texts[COMPLETE] = str;
    }

    /** Shows the text of a state: PULL, RELEASE, REFRESHING or COMPLETE. */
    public void setState(int state) {
        stateText.setText(texts[state]);
    }
}
