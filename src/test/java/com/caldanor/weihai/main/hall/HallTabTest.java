/*
 * Checks the hall tab of the main screen against the backend: the halls it lists, the
 * pull-to-refresh header's states and its 刚刚 time text, and the toast and kept items once the
 * backend is stopped. A second test checks that a city picked from the region list becomes the
 * title and the app's choice before the halls load again. Both tests empty the adapter before a
 * reload, so a count back at 5 shows the list was fetched again.
 */
package com.caldanor.weihai.main.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.government.HomeTabTest;
import com.caldanor.weihai.main.hall.adapter.HallListAdapter;
import com.caldanor.weihai.main.hall.fragment.HomePageHallFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class HallTabTest extends AppTestBase {

    /** A user's drag down the hall list, from its top. */
    private static void pull(View layout) {
        // Events are 20 ms apart and drag 290 pixels, from y 10 to 300, all at x 100. The up lands
        // 100 ms after the down.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 200, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
            layout.dispatchTouchEvent(ev);
            // Each event is recycled once dispatched, which returns it to the pool that obtain
            // draws from.
            ev.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0);
        layout.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void listsHallsAndAPullReloadsThemOrSaysTheCallFailed() {
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_hall).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag(HomePageHallFragment.class.getName()).getView();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.can_content_view);
        waitFor("halls", () -> list.getAdapter().getItemCount() == 5);
        // Idling lets the rows bind before their texts are read.
        idle();
        assertTrue(texts(list).containsAll(Arrays.asList(
                "威海市政务服务中心", "威海市环翠区青岛中路108号", "环翠区政务服务中心", "威海市环翠区新威路17号")));
        // The hall list is drawn without item decorations.
        assertEquals(0, list.getItemDecorationCount());

        View refresh = tab.findViewById(R.id.refresh);
        View header = tab.findViewById(R.id.can_refresh_header);
        TextView time = (TextView) tab.findViewById(R.id.can_refresh_header_time);
        ((HallListAdapter) list.getAdapter()).setData(new ArrayList<>());
        // The time text is cleared so that the 刚刚 checked below must come from this refresh.
        time.setText("");
        pull(refresh);
        // Right after the release the header is open and says it is refreshing.
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(texts(header).contains("正在刷新..."));
        waitFor("reload", () -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, header.getVisibility());
        assertEquals("刚刚", time.getText().toString());

        // With the backend stopped, the pull's call fails.
        backend.stop();
        pull(refresh);
        waitFor("failure", () -> "获取数据失败!".equals(lastToast()));
        assertEquals(View.GONE, header.getVisibility());
        // A failed reload keeps the 5 halls already shown.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void aPickedCityBecomesTheTitleAndTheChoiceAndTheHallsReload() {
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_hall).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag(HomePageHallFragment.class.getName()).getView();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.can_content_view);
        waitFor("halls", () -> list.getAdapter().getItemCount() == 5);
        TextView city = (TextView) tab.findViewById(R.id.tv_fragment_topbar_left);
        View regions = tab.findViewById(R.id.home_page_gov_city_list);
        city.performClick();
        waitFor("regions", () -> regions.getVisibility() == View.VISIBLE);
        ((HallListAdapter) list.getAdapter()).setData(new ArrayList<>());
        // Chooses 环翠区 with the region picker helper from the 政务 tab's test.
        HomeTabTest.pick(tab, 0, "环翠区");
        assertEquals(View.GONE, regions.getVisibility());
        assertEquals("环翠区", city.getText().toString());
        assertEquals("环翠区", MyApplication.get().getChoiceCityName());
        // Index 2 of the compound drawables is the right-hand one, which is city_down_arrow once
        // the list closes.
        assertEquals(R.drawable.city_down_arrow, shadowOf(city.getCompoundDrawables()[2]).getCreatedFromResId());
        waitFor("halls reloaded", () -> list.getAdapter().getItemCount() == 5);
    }
}
