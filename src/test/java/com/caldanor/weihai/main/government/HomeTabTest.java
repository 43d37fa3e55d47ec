/*
 * Runs the government tab inside a real MainActivity against the test backend. At start-up the
 * stale token is replaced and the banner, marquee and tiles fill in, and a broken news answer ends
 * a pull with a toast. The city picker switches region and reloads the news, and icons and tiles
 * open h5 pages whose URLs carry the token and region. Matter search lists matches and opens a
 * detail page, and the message icon opens the notice list. Asynchronous answers are awaited with
 * waitFor, timed work is advanced on the main looper, and layout forces a fixed size so that grids
 * create their child views.
 */
package com.caldanor.weihai.main.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.common.MessageListActivity;
import com.caldanor.weihai.main.common.SearchHomeActivity;
import com.caldanor.weihai.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.weihai.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.weihai.main.government.whactivity.WHh5Activity;
import com.caldanor.weihai.main.government.whactivity.WHhallh5Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * 政务 tab as MainActivity shows it: token, banner, marquee, tiles, city picker, service pages,
 * matter search and messages.
 */
public class HomeTabTest extends AppTestBase {

    @Test
    public void startReplacesStaleTokenAndFillsBannerMarqueeAndTiles() {
        MyApplication.get().setAccessToken("stale");
        // The controller is kept so that the test can later pause, stop and destroy the activity
        // itself.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClassName("com.caldanor.weihai", MainActivity.class.getName())).setup();
        MainActivity main = app.get();
        // Waiting for the token to change shows that the token request has been answered.
        waitFor("new token", () -> !"stale".equals(MyApplication.get().getAccessToken()));
        View gov = gov(main);
        waitFor("news and notices", () -> marquee(gov).equals(
                "市政务服务中心推出延时服务|关于端午节期间政务大厅办公时间的通知"));
        // The marquee area is expected to hold 5 rows and the pager indicator 3 children.
        assertEquals(5, ((ViewGroup) gov.findViewById(R.id.gov_scrolltop)).getChildCount());
        assertEquals(3, ((ViewGroup) gov.findViewById(R.id.view_indicater)).getChildCount());
        TextView banner = (TextView) gov.findViewById(R.id.view_pager_introduce);
        // the pager turns every 5 s (a banner answer still on its way starts it again at the first)
        waitFor("the banner turning", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return banner.getText().toString().matches("“无证明城市”建设成果发布|企业开办全程网办再提速");
        });
        // Without a forced measure and layout the GridView has no child views to read.
        layout(gov);
        GridView apps = (GridView) gov.findViewById(R.id.gov_apps);
        // Eight tiles: index 6 is 交通领域 and the last one is 更多.
        assertEquals(8, apps.getChildCount());
        assertEquals("交通领域", text(apps.getChildAt(6), R.id.gov_app_item_tv));
        assertEquals("更多", text(apps.getChildAt(7), R.id.gov_app_item_tv));

        // leaving the app ends the banner's turning
        HomeDynamicNewPageFragment home = (HomeDynamicNewPageFragment) main.getSupportFragmentManager()
                .findFragmentByTag(HomeDynamicNewPageFragment.class.getName());
        // While the banner is turning, mHandler holds message 0; after the activity is destroyed
        // no such message may remain.
        assertTrue(home.mHandler.hasMessages(0));
        app.pause().stop().destroy();
        assertFalse(home.mHandler.hasMessages(0));
    }

    @Test
    public void aFailedBannerAnswerEndsThePullAndSaysSo() {
        MainActivity main = startMain();
        View gov = gov(main);
        waitFor("banner", () -> ((ViewGroup) gov.findViewById(R.id.view_indicater)).getChildCount() == 3);
        // From here the news list endpoint answers 502 with an HTML body, so the pull that follows
        // gets a failed answer.
        backend.breakPath("getContentListByChannelName", 502, "<html><body>502 Bad Gateway</body></html>");
        ListView list = (ListView) gov.findViewById(R.id.can_content_view);
        View spinner = list.findViewById(R.id.xlistview_header_progressbar);
        NewsTest.pull(list);
        // The header spinner shows while the pull waits. After the failure toast it becomes
        // INVISIBLE rather than GONE, and no loading dialog remains open.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor("the failure", () -> "服务器异常,获取资讯列表失败！".equals(lastToast()));
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cityPickerSwitchesRegionAndReloadsNews() {
        MainActivity main = startMain();
        View gov = gov(main);
        TextView city = (TextView) gov.findViewById(R.id.tv_fragment_topbar_left);
        ExpandableListView list = (ExpandableListView) gov.findViewById(R.id.home_page_gov_city_list);
        assertEquals("威海市", city.getText().toString());
        city.performClick();
        waitFor("regions", () -> list.getVisibility() == View.VISIBLE);
        // The region list is expected to hold two groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        pick(gov, 0, "环翠区");
        assertEquals("环翠区", city.getText().toString());
        // A pick closes the list, renames the city button and stores the new region id; the news
        // that follows comes from that region.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("371002000000", MyApplication.get().getBannerRegionId());
        waitFor("环翠区 news", () -> marquee(gov).equals("环翠区便民服务站正式启用|环翠区政务服务中心搬迁公告"));

        // Two seconds of looper time pass before the next tap, so the picker does not treat it as
        // a double tap.
        later();
        city.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        pick(gov, 0, "文登区");
        assertEquals("文登区", MyApplication.get().getChoiceCityName());
        assertEquals("371003000000", MyApplication.get().getBannerRegionId());
        waitFor("文登区 news", () -> marquee(gov).equals("文登区“一次办好”改革见成效|文登区政务服务中心周六照常办公的通知"));

        later();
        city.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        later();
        // A tap while the list is open closes it again and keeps the last choice, 文登区.
        city.performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("文登区", city.getText().toString());
    }

    @Test
    public void iconsAndThemeTilesOpenTheirPagesWithTokenAndRegion() {
        MainActivity main = startMain();
        View gov = gov(main);
        // Read after startMain, so it holds the token the app is using.
        String token = "access_token=" + MyApplication.get().getAccessToken();
        String[][] icons = {
                {"办事指南", "/wh/mobile/item/hall?" + token + "&region_id=371000000000"},
                {"办事预约", "/wh/mobile/item/regionList?" + token + "&regionCode=371000000000"},
                {"进度查询", "/wh/mobile/progress/progress?" + token},
                {"中介超市", "/wh/mobile/agency/agencyList?" + token + "&regionCode=371000000000"},
                {"智能机器人", "/wh/mobile/intelligent/intelligent?" + token}};
        int[] ids = {R.id.ll_home_ll_1, R.id.ll_home_ll_2, R.id.ll_home_ll_3, R.id.ll_home_ll_4, R.id.gov_robot};
        for (int i = 0; i < ids.length; i++) {
            gov.findViewById(ids[i]).performClick();
            // Icons 0 and 4 (办事指南 and 智能机器人) open WHhallh5Activity; the other three open
            // WHh5Activity.
            Class<? extends Activity> type = i == 0 || i == 4 ? WHhallh5Activity.class : WHh5Activity.class;
            Activity page = next(main, type);
            assertEquals(icons[i][0], text(page.getWindow().getDecorView(), R.id.tv_common_title));
            // For example, 进度查询 loads the host plus /wh/mobile/progress/progress with the token
            // only and no region.
            assertEquals("https://whzwfw.sd.gov.cn" + icons[i][1], loaded(page));
        }

        layout(gov);
        GridView apps = (GridView) gov.findViewById(R.id.gov_apps);
        // Taps go to the tile's gov_app_item_rl child, not to the grid cell.
        apps.getChildAt(1).findViewById(R.id.gov_app_item_rl).performClick();
        WHhallh5Activity theme = next(main, WHhallh5Activity.class);
        assertTrue(loaded(theme).contains("/wh/mobile/place/itemList?" + token));
        // The theme tile's URL carries an empty dept_id and the tile's name as title_name.
        assertTrue(loaded(theme).contains("&cat=theme&dept_id=&title_name=证件办理&"));
        apps.getChildAt(7).findViewById(R.id.gov_app_item_rl).performClick();
        WHhallh5Activity more = next(main, WHhallh5Activity.class);
        assertEquals("更多", text(more.getWindow().getDecorView(), R.id.tv_common_title));
        assertTrue(loaded(more).contains("/wh/mobile/item/hall?" + token + "&region_id=371000000000"));

        // back: first a step back in the page, then the page closes
        WebView web = (WebView) more.findViewById(R.id.webview_shedule);
        // Two history entries give the page one step back. After the first back tap it has nothing
        // left to go back to, so the second tap closes it.
        shadowOf(web).pushEntryToHistory(loaded(more));
        shadowOf(web).pushEntryToHistory("https://whzwfw.sd.gov.cn/wh/mobile/item/next");
        click(more, R.id.iv_common_back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(more.isFinishing());
        later();
        click(more, R.id.iv_common_back);
        assertTrue(more.isFinishing());
    }

    @Test
    public void matterSearchListsMatchesAndOpensDetail() {
        MainActivity main = startMain();
        gov(main).findViewById(R.id.main_search_rl).performClick();
        SearchHomeActivity search = next(main, SearchHomeActivity.class);
        ListView found = (ListView) search.findViewById(R.id.inforLv);
        type(search, R.id.input_et, "换");
        click(search, R.id.for_sure);
        // The adapter can still be null before the first answer arrives, hence the null check.
        waitFor("matches", () -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        layout(found);
        assertEquals("机动车驾驶证换证", text(found.getChildAt(0), R.id.matter_item_name));
        assertEquals("居民身份证换领", text(found.getChildAt(1), R.id.matter_item_name));
        // Position 1 selects the second match, whose id m003 and name are passed to the detail
        // page as id and code.
        found.performItemClick(found.getChildAt(1), 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(InvestmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m003", detail.getStringExtra("id"));
        assertEquals("居民身份证换领", detail.getStringExtra("code"));

        type(search, R.id.input_et, "护照");
        click(search, R.id.for_sure);
        // The second search reuses the same ListView; its adapter is expected to end up with no
        // rows.
        waitFor("no matches", () -> found.getAdapter().getCount() == 0);
    }

    @Test
    public void messageIconOpensNoticeList() {
        MainActivity main = startMain();
        gov(main).findViewById(R.id.iv_fragment_topbar_msg).performClick();
        MessageListActivity messages = next(main, MessageListActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.Notification_lv);
        // More than 8 rows shows that the notice list has loaded.
        waitFor("notices", () -> list.getCount() > 8);
        View root = messages.getWindow().getDecorView();
        layout(root);
        assertTrue(texts(root).contains("消息"));
        assertTrue(texts(root).contains("关于调整部分事项办理地点的公告"));
        click(messages, R.id.iv_message_back);
        assertTrue(messages.isFinishing());
    }

    private static View gov(MainActivity main) {
        return main.getSupportFragmentManager()
                .findFragmentByTag(HomeDynamicNewPageFragment.class.getName()).getView();
    }

    /** First marquee row: news title | notice title. */
    private static String marquee(View gov) {
        ViewGroup st = (ViewGroup) gov.findViewById(R.id.gov_scrolltop);
        // Returns an empty string while the marquee has no rows, so waitFor can keep polling until
        // the news arrives.
        return st.getChildCount() == 0 ? "" : text(st.getChildAt(0), R.id.scrolltop_news_tv)
                + "|" + text(st.getChildAt(0), R.id.scrolltop_notice_tv);
    }

    /** Opens the region group and taps the sub-region of that name in its grid. */
    public static void pick(View gov, int group, String name) {
        ExpandableListView list = (ExpandableListView) gov.findViewById(R.id.home_page_gov_city_list);
        // Expanding and then laying out creates the group's child row, whose GridView holds the
        // sub-regions. Rows without that grid are skipped by the null check.
        list.expandGroup(group);
        layout(gov);
        for (int i = 0; i < list.getChildCount(); i++) {
            GridView grid = (GridView) list.getChildAt(i).findViewById(R.id.expand_city_item);
            for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                if (name.equals(text(grid.getChildAt(j), R.id.city_item_content))) {
                    grid.getChildAt(j).performClick();
                    return;
                }
            }
        }
        // Fails the test, rather than returning quietly, when no cell carries the name.
        fail("no region " + name);
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview_shedule)).getLastLoadedUrl();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Past the double-tap guard. */
    private static void later() {
        // Runs all main-thread work due within the next two seconds, including delayed posts in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void layout(View root) {
        // EXACTLY specs force a size of 1080 by 6000 whatever the content, tall enough for the
        // adapters to build rows for every item checked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }
}
