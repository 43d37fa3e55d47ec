/*
 * Drives the news screens reached from the 政务 tab's news entry, all through the UI against the
 * test backend. It covers paging and pull-to-refresh of the two MoreNewsActivity lists, the reload
 * rows shown for empty and failed answers, search, and the detail page's title and WebView URL.
 * Every test starts at openMoreNews, then waits on row counts until list pages arrive. rows
 * discounts the refresh header and footers, pull fakes the drag that starts a refresh, and loaded
 * reads the URL the detail WebView was last given.
 */
package com.caldanor.weihai.main.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.government.bean.NotifyBean;
import com.caldanor.weihai.main.government.bean.WHInfoBean;
import com.caldanor.weihai.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.weihai.main.government.whactivity.MoreNewsActivity;
import com.caldanor.weihai.main.government.whactivity.NewsDetailActivity;
import com.caldanor.weihai.main.government.whactivity.WHSearchNewsActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The news row of the 政务 tab: MoreNewsActivity's two lists, its search, and the detail page.
 */
public class NewsTest extends AppTestBase {

    @Test
    public void moreNewsPagesRefreshesAndOpensDetail() {
        MoreNewsActivity more = openMoreNews();
        ListView news = (ListView) more.findViewById(R.id.lv_business);
        ListView notices = (ListView) more.findViewById(R.id.Notification_lv);
        // The news list shows a first page of 10 rows and the notice list 6, so one wait covers
        // both lists.
        waitFor("first page", () -> rows(news) == 10 && rows(notices) == 6);
        // Positions count the refresh header, so position 10 is the tenth row, the last of the
        // first page.
        assertEquals("n10", ((NotifyBean.DataBean) news.getItemAtPosition(10)).getID());

        // load more: the list's footer
        news.getAdapter().getView(news.getCount() - 1, null, news).performClick();
        // The second page adds 5 rows, which takes the list to 15 and its last item to n15.
        waitFor("second page", () -> rows(news) == 15);
        assertEquals("n15", ((NotifyBean.DataBean) news.getItemAtPosition(15)).getID());

        pull(news);
        // A refresh drops the second page and leaves only a fresh first page of 10.
        waitFor("refreshed", () -> rows(news) == 10);

        // Position 2 is the second row, n02, whose id ends the detail URL below.
        news.performItemClick(null, 2, 2);
        NewsDetailActivity detail = next(more, NewsDetailActivity.class);
        assertEquals("不动产登记实现“一窗受理”", ((TextView) detail.findViewById(R.id.tv_common_title)).getText());
        // The detail page loads the item into its WebView with the app's current access token and
        // the item id as query parameters.
        assertEquals("https://whzwfw.sd.gov.cn/wh/mobile/infoNews/infoDetail?access_token="
                + MyApplication.get().getAccessToken() + "&itemId=n02", loaded(detail));

        // a region with no news: an empty answer shows the reload row, which loads again
        MyApplication.get().setBannerRegionId("371082000000");
        // The pull sends the changed region id, and the backend answers it with no items.
        pull(news);
        View reload = more.findViewById(R.id.frgm_reload_rl);
        waitFor("empty answer", () -> rows(news) == 0 && reload.getVisibility() == View.VISIBLE);
        assertEquals("未得到数据", lastToast());
        MyApplication.get().setBannerRegionId("371002000000");
        // With the region id back, the reload row fetches again and hides itself once rows arrive.
        reload.performClick();
        waitFor("reloaded", () -> rows(news) == 3 && reload.getVisibility() == View.GONE);
    }

    @Test
    public void searchListsTheCurrentTabsChannel() {
        MoreNewsActivity more = openMoreNews();
        ((TabLayout) more.findViewById(R.id.more_news_tablayout)).getTabAt(1).select();
        click(more, R.id.search);
        WHSearchNewsActivity search = next(more, WHSearchNewsActivity.class);
        ListView found = (ListView) search.findViewById(R.id.inforLv);
        click(search, R.id.for_sure);
        // The second tab's channel is searched with no words typed, which gives its 6 notices.
        waitFor("notices", () -> found.getAdapter() != null && found.getAdapter().getCount() == 6);
        // Position 5 is the sixth and last notice, so the search list has no header ahead of its
        // rows.
        assertEquals("t06", ((WHInfoBean.DataBean) found.getItemAtPosition(5)).getID());
        found.performItemClick(null, 5, 5);
        NewsDetailActivity detail = next(search, NewsDetailActivity.class);
        assertEquals("关于调整部分事项办理地点的公告", ((TextView) detail.findViewById(R.id.tv_common_title)).getText());
        assertTrue(loaded(detail).endsWith("&itemId=t06"));
    }

    @Test
    public void moreNewsStopsAtTheLastPageAndATapOnThePullHeaderOpensNothing() {
        MoreNewsActivity more = openMoreNews();
        ListView news = (ListView) more.findViewById(R.id.lv_business);
        waitFor("first page", () -> rows(news) == 10);
        // The footer view is kept so it can be tapped again after the last page has loaded.
        View loadMore = news.getAdapter().getView(news.getCount() - 1, null, news);
        loadMore.performClick();
        waitFor("second page", () -> rows(news) == 15);
        // the second page had fewer than 10 rows: the list says it holds all, and its footer loads no more
        assertEquals(Arrays.asList("没有更多数据了"), texts(news.getAdapter().getView(news.getCount() - 2, null, news)));
        // A second tap on the footer after the last page shows no text and loads nothing.
        loadMore.performClick();
        assertEquals(Arrays.asList(), texts(loadMore));

        // the stand-in answers nothing while the test holds it, so the header stays open, refreshing
        synchronized (backend) {
            pull(news);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long t = SystemClock.uptimeMillis();
            // The tap at (10, 10) falls within the open refresh header, and while no answer has
            // come it must not open a detail page.
            news.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            news.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            // A second of idling gives any click handler time to start an activity before the
            // check below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The lock is released by now, so the backend could answer only after the tap had been
        // judged.
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void newsSearchListsOnlyTheNewsWhoseTitlesHoldTheWords() {
        MoreNewsActivity more = openMoreNews();
        click(more, R.id.search);
        WHSearchNewsActivity search = next(more, WHSearchNewsActivity.class);
        ListView found = (ListView) search.findViewById(R.id.inforLv);
        type(search, R.id.input_et, "政务服务");
        click(search, R.id.for_sure);
        waitFor("found news", () -> found.getAdapter() != null);
        List<String> ids = new ArrayList<>();
        // Every position is cast to a result bean, so here the list holds only results, and the
        // expected ids are checked in list order.
        for (int i = 0; i < found.getCount(); i++) {
            ids.add(((WHInfoBean.DataBean) found.getItemAtPosition(i)).getID());
        }
        assertEquals(Arrays.asList("n01", "n07", "n14"), ids);
    }

    @Test
    public void anErrorPageForTheListsShowsTheirReloadRows() {
        // Every call to the list endpoint now fails with a 502 and an HTML body instead of JSON.
        backend.breakPath("getContentListByChannelName", 502, "<html><body>502 Bad Gateway</body></html>");
        MoreNewsActivity more = openMoreNews();
        waitFor("both lists answered", () -> {
            int shown = 0;
            // Counts the fragments whose reload row is visible. Every fragment in the manager must
            // have a view, and both lists must show the row.
            for (Fragment list : more.getSupportFragmentManager().getFragments()) {
                shown += list.getView().findViewById(R.id.frgm_reload_rl).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            return shown == 2;
        });
        assertEquals("服务器异常,获取资讯列表失败！", lastToast());
    }

    private MoreNewsActivity openMoreNews() {
        // The home page fragment is found by its class name as tag, and tapping its news entry
        // must start MoreNewsActivity.
        MainActivity main = startMain();
        main.getSupportFragmentManager().findFragmentByTag(HomeDynamicNewPageFragment.class.getName())
                .getView().findViewById(R.id.gov_news).performClick();
        return next(main, MoreNewsActivity.class);
    }

    /** Items in the list, without its refresh header and footers. */
    private static int rows(ListView list) {
        // Example: a count of 12 with one header and one footer gives 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Pulls the list down past its refresh header and lets go (a row that takes the touch gives it up at the first move). */
    static void pull(ListView list) {
        // Runs the main-thread tasks queued by earlier steps before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The moves drag 590 pixels down from the first touch, and all events share one time
        // stamp.
        for (int y : new int[]{300, 450, 600}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    private static String loaded(Activity page) {
        // Robolectric's shadow records the last URL passed to the WebView, not what a page
        // rendered.
        return shadowOf((WebView) page.findViewById(R.id.webview_shedule)).getLastLoadedUrl();
    }
}
