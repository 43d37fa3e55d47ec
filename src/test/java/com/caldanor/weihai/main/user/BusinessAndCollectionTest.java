/*
 * Drives the 我的 tab's business and collection screens under Robolectric and checks what they list,
 * open and show against the test backend. tapOnUserTab starts a fresh main screen and taps one
 * tile. next picks up the screen that tap started, and waitFor holds each assertion until the
 * asynchronous loads have landed. The business test first submits an application through
 * OnlineUploadActivity, so the backend holds two businesses for PHONE. The collection tests first
 * favourite matters through collect, which drives the matter detail's collect button. Each test
 * sets the login state at its start with login or startMain, and the logout test changes it
 * midway.
 */
package com.caldanor.weihai.main.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.weihai.main.government.whactivity.OnlineUploadActivity;
import com.caldanor.weihai.main.user.whactivity.WHBusinessActivity;
import com.caldanor.weihai.main.user.whactivity.WHBusinessDetailActivity;
import com.caldanor.weihai.main.user.whactivity.WHCollectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessAndCollectionTest extends AppTestBase {
    /**
     * The account the logged-in tests use; the business count and the favourites checked below are
     * keyed by it in the backend.
     */
    private static final String PHONE = "13800000000";

    /** 我的 tab of a fresh main screen; taps the tile with this id. */
    private MainActivity tapOnUserTab(int id) {
        // Every call launches a new MainActivity, so a test can call this again after logging out
        // or in and get a screen built for the new state.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_user);
        // Runs two seconds of work posted on the main looper after the tab switch, so the tab's
        // content is in place before the tile is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(main, id);
        return main;
    }

    /** The matter names that a business tab lists. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row each time. The first text the row
            // holds is taken as the matter name.
            out.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }

    /** Collects a matter as its detail screen (opened from the matter search) does. */
    private void collect(String id, String name) {
        // The matter name travels in the "code" extra alongside the id; "flag" 4 is the value the
        // matter search passes.
        Intent intent = new Intent().putExtra("flag", "4").putExtra("id", id).putExtra("code", name);
        InvestmentDetailActivity detail = launch(InvestmentDetailActivity.class, intent);
        click(detail, R.id.collect_item);
        // The collect button stops being clickable once the matter is collected; the collection
        // test checks the same sign.
        waitFor("收藏 " + name, () -> !detail.findViewById(R.id.collect_item).isClickable());
    }

    @Test
    public void myBusinessTabsListAllFinishedAndInProgressAndOpenOne() {
        login(PHONE, "123456");
        // an application sent through the app's own online submission (window submission, no files)
        OnlineUploadActivity upload = launch(OnlineUploadActivity.class,
                new Intent().putExtra("item_id", "m001").putExtra("item_name", "城乡居民基本医疗保险参保登记"));
        // Waits until the materials list has at least one row, so the form is loaded before it is
        // filled and submitted.
        waitFor("materials", () -> ((ListView) upload.findViewById(R.id.lv_accessory)).getAdapter().getCount() > 0);
        ((CheckBox) upload.findViewById(R.id.submit_window)).setChecked(true);
        click(upload, R.id.tv_write_evaluate);
        // The backend already holds one business for PHONE (居民身份证换领, id m003), so a count of 2
        // means the new submission has arrived.
        waitFor("submission", () -> backend.businesses(PHONE).size() == 2);

        WHBusinessActivity business = next(tapOnUserTab(R.id.user_frgm_business), WHBusinessActivity.class);
        List<ListView> tabs = new ArrayList<>();
        // One ListView per fragment, in the fragment manager's order; the three assertions below
        // rely on that order.
        for (Fragment f : business.getSupportFragmentManager().getFragments()) {
            tabs.add((ListView) f.getView().findViewById(R.id.lv_business));
        }
        // The tabs load separately, so this waits until each tab shows at least one row.
        waitFor("business lists", () -> tabs.stream().allMatch(l -> l.getAdapter().getCount() > 0));
        // The first tab lists both matters, and each of the other two tabs lists just one.
        assertEquals(Arrays.asList("城乡居民基本医疗保险参保登记", "居民身份证换领"), names(tabs.get(0)));
        assertEquals(Arrays.asList("居民身份证换领"), names(tabs.get(1)));
        assertEquals(Arrays.asList("城乡居民基本医疗保险参保登记"), names(tabs.get(2)));

        // Row 0 of the second tab is 居民身份证换领, so the detail must receive its id m003.
        tabs.get(1).performItemClick(null, 0, 0);
        WHBusinessDetailActivity detail = next(business, WHBusinessDetailActivity.class);
        assertEquals("m003", detail.getIntent().getStringExtra("id"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("居民身份证换领"));
    }

    @Test
    public void myBusinessLoggedOutSaysNotLoggedIn() {
        startMain();
        next(tapOnUserTab(R.id.user_frgm_business), WHBusinessActivity.class);
        // Without a login, the business screen still opens and only shows this toast.
        assertEquals("尚未登录！", lastToast());
    }

    @Test
    public void myCollectionListsFavouritesAndOpensOneAsCollected() {
        login(PHONE, "123456");
        collect("m002", "机动车驾驶证换证");
        collect("m004", "住房公积金提取");

        WHCollectionActivity collection = next(tapOnUserTab(R.id.user_frgm_collection), WHCollectionActivity.class);
        RecyclerView list = collection.findViewById(R.id.user_frgm_collection_rv);
        // The list becomes visible only once the favourites have loaded; until then it cannot be
        // counted.
        waitFor("favourites", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, collection.findViewById(R.id.user_frgm_collection_nodata).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list).containsAll(Arrays.asList("机动车驾驶证换证", "住房公积金提取")));

        // The second row is the matter collected second (m004), so the favourites are expected in
        // the order they were collected.
        list.getChildAt(1).performClick();
        InvestmentDetailActivity matter = next(collection, InvestmentDetailActivity.class);
        assertEquals("住房公积金提取", ((TextView) matter.findViewById(R.id.infor_title)).getText().toString());
        // Opened from the collection, the detail starts in the collected state: the button is not
        // clickable and its label shows the colour checked next.
        assertFalse(matter.findViewById(R.id.collect_item).isClickable());
        assertEquals(0xfff7ab00, ((TextView) matter.findViewById(R.id.collect_tv)).getCurrentTextColor());
    }

    @Test
    public void logOutEndsTheSessionAndLoggingInAgainWorksAtOnce() {
        login(PHONE, "123456");
        collect("m002", "机动车驾驶证换证");
        SettingActivity settings = next(tapOnUserTab(R.id.tv_user_fragment_topbar_right), SettingActivity.class);
        click(settings, R.id.setting_logout);
        // The settings screen finishes itself after logging out.
        waitFor("logged out", settings::isFinishing);

        MainActivity main = tapOnUserTab(R.id.user_frgm_collection);
        // The main screen shows the logged-out header, yet the collection tile still opens its
        // screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_unLogin_rl).getVisibility());
        WHCollectionActivity collection = next(main, WHCollectionActivity.class);
        // This toast differs from the business screen's 尚未登录！.
        waitFor("未登录", () -> "未登录".equals(lastToast()));
        assertEquals(0, ((RecyclerView) collection.findViewById(R.id.user_frgm_collection_rv)).getAdapter().getItemCount());

        login(PHONE, "123456");
        collection = next(tapOnUserTab(R.id.user_frgm_collection), WHCollectionActivity.class);
        RecyclerView list = collection.findViewById(R.id.user_frgm_collection_rv);
        waitFor("favourites", () -> list.getVisibility() == View.VISIBLE);
        // After logging in again, the favourite collected before logout is listed, without
        // restarting the app.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("机动车驾驶证换证"));
    }

    @Test
    public void myCollectionOfAUserWithNoneShowsTheNoDataView() {
        login("13900000000", "654321");
        WHCollectionActivity collection = next(tapOnUserTab(R.id.user_frgm_collection), WHCollectionActivity.class);
        // There is no list to become visible here, so the load is taken as done when the latest
        // dialog stops showing.
        waitFor("favourites", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.user_frgm_collection_nodata).getVisibility());
        assertEquals(View.GONE, collection.findViewById(R.id.user_frgm_collection_rv).getVisibility());
    }
}
