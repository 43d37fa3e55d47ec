/*
 * Covers the matter detail page and the JavaScript bridges that open it. detail() launches the
 * hall h5 page and sends it a matters message through ICYbridge. It then waits on the
 * InvestmentDetailActivity that starts until its loading dialog closes. The tests check page URLs
 * built from intent extras, the login redirect when logged out, collecting and a refused collect,
 * and writing an evaluation. They also check the bridge's login and close messages and the online
 * deal list, reaching private fields and bridge methods by reflection.
 */
package com.caldanor.weihai.main.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.weihai.main.government.whactivity.OnLineDealActivity;
import com.caldanor.weihai.main.government.whactivity.WHh5Activity;
import com.caldanor.weihai.main.government.whactivity.WHhallh5Activity;
import com.caldanor.weihai.main.government.whactivity.WriteEvaluateActivity;
import com.caldanor.weihai.main.user.login.LoginPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class MatterDetailTest extends AppTestBase {
    /**
     * The data field is a JSON string inside the message, hence the doubled escaping. It carries a
     * title, a code, the id m001, a name and collection.
     */
    private static final String MATTER = "{\"type\":\"matters\",\"data\":\"{\\\"title\\\":\\\"参保登记\\\",\\\"code\\\":\\\"YB-001\\\","
            + "\\\"id\\\":\\\"m001\\\",\\\"name\\\":\\\"城乡居民基本医疗保险参保登记\\\",\\\"collection\\\":\\\"0\\\"}\"}";

    private WHhallh5Activity hall() {
        return launch(WHhallh5Activity.class, new Intent().putExtra("comefrom", "HallActivity"));
    }

    /** What the hall page's script sends to ICYbridge. */
    private static void bridge(WHhallh5Activity hall, String message) {
        // The object registered as ICYbridge is cast to the activity's JSObject and called
        // directly, as the page's script would call it.
        WebView web = hall.findViewById(R.id.webview_shedule);
        ((WHhallh5Activity.JSObject) shadowOf(web).getJavascriptInterface("ICYbridge")).bridgeToNative(message);
    }

    /** The matter page as the hall page's "matters" message opens it, its evaluations loaded. */
    private InvestmentDetailActivity detail() {
        WHhallh5Activity hall = hall();
        bridge(hall, MATTER);
        InvestmentDetailActivity detail = next(hall, InvestmentDetailActivity.class);
        // The loading dialog closing is how the test knows the evaluations have arrived.
        waitFor("evaluations", () -> !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    /** The evaluations the page holds (the backend's for the city: both seeded ones). */
    private static List<?> evaluations(InvestmentDetailActivity detail) throws ReflectiveOperationException {
        // alllist is private, so it is read by reflection; renaming the field breaks this helper.
        Field list = InvestmentDetailActivity.class.getDeclaredField("alllist");
        list.setAccessible(true);
        return (List<?>) list.get(detail);
    }

    private static String page(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void bridgesOpenTheMatterPageAndItsEvaluations() throws Exception {
        startMain();
        InvestmentDetailActivity detail = detail();
        assertNull(lastToast());
        assertEquals(2, evaluations(detail).size());
        assertEquals("详情", ((TextView) detail.findViewById(R.id.infor_title)).getText().toString());
        assertTrue(page(detail, R.id.webview_investment_detail).startsWith("https://whzwfw.sd.gov.cn/wh/mobile/item/detail?access_token="));
        // The id m001 from the bridge message ends the detail URL, followed by status=1.
        assertTrue(page(detail, R.id.webview_investment_detail).endsWith("&itemId=m001&status=1"));

        WHh5Activity h5 = launch(WHh5Activity.class, new Intent().putExtra("comefrom", "HallActivity"));
        WebView web = h5.findViewById(R.id.webview_shedule);
        Object js = shadowOf(web).getJavascriptInterface("PayJavaScriptInterface");
        // The interface's class is only known at run time, so its methods are looked up by name
        // and parameter types.
        Method send = js.getClass().getMethod("sendDetailData", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(js, "驾驶证换证", "m002", "GA-002");
        InvestmentDetailActivity second = next(h5, InvestmentDetailActivity.class);
        assertTrue(page(second, R.id.webview_investment_detail).endsWith("&itemId=m002&status=1"));
        // the page's jump arrives on the bridge's thread; the WebView turns on the UI thread
        String hall = page(h5, R.id.webview_shedule);
        Method jump = js.getClass().getMethod("JumpNextWindow");
        jump.setAccessible(true);
        Thread bridge = new Thread(() -> {
            try {
                jump.invoke(js);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        // Right after join the WebView still shows the hall URL, so the load was posted to the UI
        // thread, not done on the calling thread. It changes only once idle() runs the posted
        // work.
        assertEquals(hall, page(h5, R.id.webview_shedule));
        idle();
        assertNotEquals(hall, page(h5, R.id.webview_shedule));

        InvestmentDetailActivity news = launch(InvestmentDetailActivity.class,
                new Intent().putExtra("flag", "1").putExtra("subType", "3").putExtra("id", "n01"));
        assertTrue(page(news, R.id.webview_investment_detail).contains("/wh/mobile/infoNews/infoDetail?"));
        // flag 1 with subType 3 loads the news detail page and hides the bottom bar.
        assertEquals(View.GONE, news.findViewById(R.id.bottom).getVisibility());
        // 法规 (subType 7), from a news list and from a theme list: the item id as it is
        for (Intent law : new Intent[]{new Intent().putExtra("flag", "1"), new Intent().putExtra("cat", "theme")}) {
            InvestmentDetailActivity page = launch(InvestmentDetailActivity.class, law.putExtra("subType", "7").putExtra("id", "n07"));
            assertTrue(page(page, R.id.webview_investment_detail).startsWith("https://whzwfw.sd.gov.cn/wh/mobile/infoNews/lawDetail?"));
            // Example: id n07 ends the law page URL as itemId=n07 in both cases.
            assertTrue(page(page, R.id.webview_investment_detail).endsWith("&itemId=n07"));
        }
    }

    @Test
    public void loggedOutTheButtonsOpenTheLogin() {
        startMain();
        InvestmentDetailActivity detail = detail();
        // While logged out, each of the three buttons on its own starts LoginPwdActivity.
        for (int id : new int[]{R.id.collect_item, R.id.tv_invetmentdetail_evaluate, R.id.tv_invetmentdetail_online}) {
            click(detail, id);
            next(detail, LoginPwdActivity.class);
        }
    }

    @Test
    public void collectAddsTheMatterToFavourites() {
        login("13800000000", "123456");
        InvestmentDetailActivity detail = detail();
        click(detail, R.id.collect_item);
        waitFor("collect", () -> "收藏成功".equals(lastToast()));
        TextView collect = detail.findViewById(R.id.collect_tv);
        // The top compound drawable switches to whcollect_attention_new and the button stops
        // taking clicks, so a second collect cannot be sent.
        assertEquals(R.drawable.whcollect_attention_new, shadowOf(collect.getCompoundDrawables()[1]).getCreatedFromResId());
        assertFalse(detail.findViewById(R.id.collect_item).isClickable());
    }

    @Test
    public void aRefusedCollectSaysSoAndLeavesTheButton() {
        login("13800000000", "123456");
        InvestmentDetailActivity detail = detail();
        // A 200 answer with state 0 counts as a refusal: its message is shown as a toast and the
        // button stays clickable.
        backend.breakPath("addFaveriot", 200, "{\"state\":0,\"message\":\"收藏失败，请稍后再试\"}");
        click(detail, R.id.collect_item);
        waitFor("refusal", () -> "收藏失败，请稍后再试".equals(lastToast()));
        assertTrue(detail.findViewById(R.id.collect_item).isClickable());
    }

    @Test
    public void evaluateRefusesEmptyTextAndSendsStarsAndText() throws Exception {
        login("13800000000", "123456");
        InvestmentDetailActivity detail = detail();
        click(detail, R.id.tv_invetmentdetail_evaluate);
        WriteEvaluateActivity write = next(detail, WriteEvaluateActivity.class);
        // With no text written, the send is refused with a toast.
        click(write, R.id.tv_write_evaluate_finish);
        assertEquals("评价内容不能为空!", lastToast());

        click(write, R.id.rb_good);
        type(write, R.id.et_write_evaluate_content, "材料一次说清");
        click(write, R.id.tv_write_evaluate_finish);
        waitFor("evaluation", () -> "评价成功".equals(lastToast()));
        assertTrue(write.isFinishing());
        // rb_good is expected to give STAR_LEVEL 4. detail() is run again to reload the
        // evaluations, and the new one is expected at index 2, after the two seeded ones.
        Map<?, ?> mine = (Map<?, ?>) evaluations(detail()).get(2);
        assertEquals(4, mine.get("STAR_LEVEL"));
        assertEquals("材料一次说清", mine.get("EVALUATE_CONTENT"));
    }

    @Test
    public void bridgeLoginOpensTheLoginWhenLoggedOutAndCloseClosesThePage() {
        startMain();
        WHhallh5Activity hall = hall();
        bridge(hall, "{\"type\":\"login\"}");
        Intent login = shadowOf(hall).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());
        // The hall page's class name goes along to the login as comefrom.
        assertEquals(WHhallh5Activity.class.getName(), login.getStringExtra("comefrom"));
        bridge(hall, "{\"type\":\"close\"}");
        assertTrue(hall.isFinishing());
    }

    @Test
    public void onlineDealShowsTheListForItsTitle() {
        startMain();
        OnLineDealActivity deal = launch(OnLineDealActivity.class, new Intent().putExtra("title", "医疗卫生"));
        assertEquals("医疗卫生", ((TextView) deal.findViewById(R.id.tv_common_title)).getText().toString());
        assertTrue(page(deal, R.id.webview_shedule).startsWith("https://whzwfw.sd.gov.cn/wh/mobile/item/itemList?"));
        // The title extra becomes the heading and, decoded by Uri, the title_name query parameter.
        assertEquals("医疗卫生", Uri.parse(page(deal, R.id.webview_shedule)).getQueryParameter("title_name"));
    }
}
