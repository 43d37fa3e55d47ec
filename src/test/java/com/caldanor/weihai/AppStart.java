/*
 * Starts the main screen against the local test backend and waits for the government tab's news
 * rows. It then prints that tab's texts and the banner across three five-second steps. Finally it
 * switches to the hall and user tabs and prints what each one shows.
 */
package com.caldanor.weihai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.weihai.main.hall.fragment.HomePageHallFragment;
import com.caldanor.weihai.main.user.fragment.HomePageUserLoginFragment;

import org.junit.Test;

import java.time.Duration;

/**
 * The start: the backend stand-in on a free port of 127.0.0.1, MainActivity under Robolectric
 * against it, and what each tab shows. Left out of the plain test run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        System.out.println("backend stand-in at " + backend.baseUrl());
        MainActivity main = startMain();
        View gov = main.getSupportFragmentManager()
                .findFragmentByTag(HomeDynamicNewPageFragment.class.getName()).getView();
        ViewGroup marquee = (ViewGroup) gov.findViewById(R.id.gov_scrolltop);
        TextView banner = (TextView) gov.findViewById(R.id.view_pager_introduce);
        // More than two rows are awaited because the marquee fills from network replies that
        // arrive off the main thread; waitFor keeps idling the main looper until then, and fails
        // after ten seconds.
        waitFor("news and notices", () -> marquee.getChildCount() > 2);

        System.out.println("== 政务 ==");
        print(gov);
        for (int i = 0; i < 3; i++) {
            // Each step moves the main looper's clock on by five seconds so timed banner changes
            // run, and the three printed lines show whether the banner text changes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("  banner: " + banner.getText());
        }
        for (int i = 0; i < marquee.getChildCount(); i++) {
            // Each marquee row holds one news text and one notice text, printed side by side.
            View row = marquee.getChildAt(i);
            System.out.println("  资讯: " + ((TextView) row.findViewById(R.id.scrolltop_news_tv)).getText()
                    + " | 公告: " + ((TextView) row.findViewById(R.id.scrolltop_notice_tv)).getText());
        }

        // The tab is reached by clicking its button, as a user would; its fragment is then found
        // under its class name as the tag.
        main.findViewById(R.id.main_tab_hall).performClick();
        View hall = main.getSupportFragmentManager()
                .findFragmentByTag(HomePageHallFragment.class.getName()).getView();
        RecyclerView halls = (RecyclerView) hall.findViewById(R.id.can_content_view);
        // Waits until the hall list's adapter reports at least one row before printing.
        waitFor("halls", () -> halls.getAdapter().getItemCount() > 0);
        System.out.println("== 大厅 ==");
        print(hall);

        // The user tab is printed without any wait, so it shows only what exists right after the
        // click.
        main.findViewById(R.id.main_tab_user).performClick();
        System.out.println("== 我的 ==");
        print(main.getSupportFragmentManager()
                .findFragmentByTag(HomePageUserLoginFragment.class.getName()).getView());
    }

    private static void print(View root) {
        // lays the tab out on a tall screen so that list rows exist as views
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        // Line breaks inside a text become spaces, so each view's text prints on one line; texts
        // skips hidden views and empty texts.
        for (String text : texts(root)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
