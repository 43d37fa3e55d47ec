/*
 * Exercises rules from the base layer through real screens and widgets. They cover ID-number and
 * phone checks on the online application form, where login goes after success, XListView's footer
 * and pull-to-refresh, and DateTimeUtils' relative times. Screens are launched, typed into and
 * clicked through the AppTestBase helpers, and results are read from the last toast or the next
 * started activity. The XListView test builds the view on its own and drives it with synthesized
 * touch events from pull.
 */
package com.caldanor.weihai.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.utils.DateTimeUtils;
import com.caldanor.weihai.base.view.XListView.XListView;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.government.whactivity.OnLineCheckActivity;
import com.caldanor.weihai.main.government.whactivity.OnlineUploadActivity;
import com.caldanor.weihai.main.hall.fragment.HomePageHallFragment;
import com.caldanor.weihai.main.user.login.LoginPwdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The base layer's rules that the jobs rest on: ID card and phone checks, the way back from login, XListView, times. */
public class RulesTest extends AppTestBase {

    @Test
    public void onlineApplicationChecksTheIdCardAndThePhone() {
        OnLineCheckActivity check = launch(OnLineCheckActivity.class);
        type(check, R.id.user_name, "张明");
        // The phone stays invalid through all three cases, so the third case, whose ID passes, is
        // stopped by the phone check instead.
        type(check, R.id.phone_num, "23800000000");
        // The first ID has 17 digits; the second has 18 but fails validation; the third differs
        // from the second only in its last digit and passes. Each message therefore comes from a
        // later check than the one before.
        String[][] cases = {
                {"37100219900101001", "身份证号码长度应该为15位或18位。"},
                {"371002199001010016", "身份证无效，不是合法的身份证号码。"},
                {"371002199001010015", "请填写正确手机号"}};
        for (String[] c : cases) {
            type(check, R.id.number, c[0]);
            click(check, R.id.tv_write_evaluate);
            assertEquals(c[0], c[1], lastToast());
        }
        // None of the failed submits may leave the form; only after the phone is corrected does
        // the submit start OnlineUploadActivity.
        assertNull(shadowOf(check).getNextStartedActivity());
        type(check, R.id.phone_num, "13800000000");
        click(check, R.id.tv_write_evaluate);
        assertEquals(OnlineUploadActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginGoesBackToTheNamedTabElseClosesItsScreen() {
        // Without a comefrom extra, a successful login closes its screen and starts nothing.
        LoginPwdActivity plain = login("13800000000", "123456");
        assertNull(shadowOf(plain).getNextStartedActivity());

        Intent intent = new Intent().putExtra("comefrom", HomePageHallFragment.class.getName());
        LoginPwdActivity fromHall = launch(LoginPwdActivity.class, intent);
        type(fromHall, R.id.et_phone, "13800000000");
        type(fromHall, R.id.et_pwd, "123456");
        click(fromHall, R.id.bt_commit);
        // The login answer is asynchronous, and the screen finishing is what marks that it has
        // been handled.
        waitFor("login", fromHall::isFinishing);
        MainActivity main = next(fromHall, MainActivity.class);
        Fragment hall = main.getSupportFragmentManager().findFragmentByTag(HomePageHallFragment.class.getName());
        assertTrue(hall != null && hall.isAdded() && !hall.isHidden());
    }

    @Test
    public void xListViewRefreshesOnPullAndReleaseAndLoadsMoreFromItsFooter() {
        XListView list = new XListView(RuntimeEnvironment.getApplication());
        int[] calls = new int[2];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        // The adapter is set before pull-load is enabled. After that, list.getAdapter() returns
        // the wrapping adapter that includes the footer, so its last position is the footer view.
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setPullLoadEnable(true);
        // Clicking the footer view must call onLoadMore once.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        assertEquals(1, calls[1]);
        // A 50-pixel drag is expected to stay under the refresh threshold, while the 300-pixel
        // drag below passes it.
        pull(list, 50);
        assertEquals("a short pull does not refresh", 0, calls[0]);
        pull(list, 300);
        assertEquals(1, calls[0]);
    }

    /**
     * Sends a down at y=10, then a move and an up at y=10+dy, all at time 0. The events go
     * straight to onTouchEvent, bypassing any parent's dispatch.
     */
    private static void pull(XListView list, float dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, i == 0 ? 10 : 10 + dy, 0));
        }
    }

    @Test
    public void datetimesShowHowLongAgo() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        // formatAllDateTime formats the present moment, which is expected to show as 刚刚.
        assertEquals("刚刚", DateTimeUtils.showProperDatetime(DateTimeUtils.formatAllDateTime()));
        assertEquals("5分钟前", DateTimeUtils.showProperDatetime(f.format(now - 5 * 60000L)));
        assertEquals("3小时前", DateTimeUtils.showProperDatetime(f.format(now - 3 * 3600000L)));
        assertEquals("2天前", DateTimeUtils.showProperDatetime(f.format(now - 2 * 86400000L)));
        // A date-time far in the past shows as its date alone, with the time of day dropped.
        assertEquals("2020-01-02", DateTimeUtils.showProperDatetime("2020-01-02 08:30:00"));
    }
}
