/*
 * Drives four government-tab adapters by calling getView directly, with a bare Activity set up
 * before each test as context. CommentGridAdapter is checked in its plain, recommend and mine
 * modes, including which tiles open their url through an ACTION_VIEW intent. ConsultAdapter is
 * checked for type icon, answered state and colour, date trimming and row reuse.
 * ConsultAnswerAdapter is checked for drawing its first entry as the question. CityAdapter is
 * checked for not doubling a list passed to it twice.
 */
package com.caldanor.weihai.main.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.main.government.adapter.CityAdapter;
import com.caldanor.weihai.main.government.adapter.CommentGridAdapter;
import com.caldanor.weihai.main.government.adapter.ConsultAdapter;
import com.caldanor.weihai.main.government.adapter.ConsultAnswerAdapter;
import com.caldanor.weihai.main.government.bean.CityBean;
import com.caldanor.weihai.main.government.bean.ConsultAnswersBean;
import com.caldanor.weihai.main.government.bean.ConsultBean;
import com.caldanor.weihai.main.government.bean.HomeAppBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class AdaptersTest extends AppTestBase {
    /**
     * Recreated before each test; opened reads this activity's started intents, so tapped views
     * must be built on it.
     */
    private Activity activity;

    @Before
    public void launchActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static HomeAppBean tile(String name, String url) {
        HomeAppBean bean = new HomeAppBean();
        bean.setName(name);
        bean.setUrl(url);
        return bean;
    }

    private static int icon(View row, int id) {
        // Reads the resource id the ImageView's drawable was created from, so rows can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The url that a tap opened, or null when it opened nothing. */
    private String opened(View tile) {
        tile.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what the
        // latest tap started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void commentGridDrawsTilesInEachModeAndATapOpensTheUrl() {
        GridView grid = new GridView(activity);
        activity.setContentView(grid);
        String url = "http://portal.example/app/social";
        CommentGridAdapter adapter = new CommentGridAdapter(activity,
                Arrays.asList(tile("社保查询", url), tile("公积金", null), tile("不显示", "http://portal.example/x")),
                () -> activity.setTitle("add"));
        grid.setAdapter(adapter);

        View plain = adapter.getView(0, null, grid);
        assertEquals(Arrays.asList("社保查询"), texts(plain));
        // In plain mode a tile shows only its name and hides the icon.
        assertEquals(View.GONE, plain.findViewById(R.id.iv_common_grid_item).getVisibility());
        assertEquals(Intent.ACTION_VIEW + " " + url, opened(plain));

        // In recommend mode a tile without a url opens nothing, while a tile with one still opens
        // it.
        adapter.setRecommend(true);
        assertEquals(Arrays.asList("公积金"), texts(adapter.getView(1, null, grid)));
        assertNull(opened(adapter.getView(1, null, grid)));
        assertEquals(Intent.ACTION_VIEW + " " + url, opened(adapter.getView(0, null, grid)));

        // With setMine(true, 1), position 2 becomes an add tile drawn with user_no_header. Tapping
        // it runs the callback instead of starting an intent.
        adapter.setMine(true, 1);
        View add = adapter.getView(2, null, grid);
        assertEquals(Arrays.asList("添加"), texts(add));
        assertEquals(R.drawable.user_no_header, icon(add, R.id.iv_common_grid_item));
        assertNull(opened(add));
        assertEquals("add", activity.getTitle().toString());
        assertEquals(Intent.ACTION_VIEW + " " + url, opened(adapter.getView(0, null, grid)));
    }

    private static ConsultBean.ItemsEntity consult(String type, int answered, String title) {
        ConsultBean.ItemsEntity item = new ConsultBean.ItemsEntity();
        item.setType(type);
        item.setIsAnswered(answered);
        item.setTitle(title);
        item.setContent(title + "的内容");
        item.setCreateTime("2020-03-04 10:00:00");
        return item;
    }

    @Test
    public void consultRowsShowTypeIconStateTimeAndContent() {
        ListView list = new ListView(activity);
        activity.setContentView(list);
        ConsultAdapter adapter = new ConsultAdapter(activity, true);
        list.setAdapter(adapter);
        adapter.setData(new ArrayList<>(Arrays.asList(consult("consults", 1, "咨询一"), consult("complain", 0, "投诉二"))));

        View first = adapter.getView(0, null, list);
        // Only the date part of createTime is shown: 2020-03-04 10:00:00 becomes 2020-03-04.
        assertEquals(Arrays.asList("咨询一", "已回复", "咨询一的内容", "2020-03-04"), texts(first));
        assertEquals(R.drawable.my_consult, icon(first, R.id.consult_complain_item_type_icon));
        TextView state = (TextView) first.findViewById(R.id.consult_complain_item_isanswered);
        // Answered rows are coloured #FFA160 and unanswered rows #A6A6A6.
        assertEquals(Color.parseColor("#FFA160"), state.getCurrentTextColor());

        // The first row is passed back as convertView and rebound. state, read from the first row,
        // therefore now shows the second row's colour.
        View second = adapter.getView(1, first, list);
        assertEquals(Arrays.asList("投诉二", "待回复", "投诉二的内容", "2020-03-04"), texts(second));
        assertEquals(R.drawable.my_complain, icon(second, R.id.consult_complain_item_type_icon));
        assertEquals(Color.parseColor("#A6A6A6"), state.getCurrentTextColor());

        ConsultAdapter others = new ConsultAdapter(activity, false);
        others.setData(new ArrayList<>(Arrays.asList(consult("consults", 1, "咨询一"), consult("complain", 0, "投诉二"))));
        // An adapter built with false hides the type icon in every row.
        assertEquals(View.GONE, others.getView(0, null, list).findViewById(R.id.consult_complain_item_type_icon).getVisibility());
    }

    private static ConsultAnswersBean.Answer answer(String type, String name, String content) {
        ConsultAnswersBean.Answer answer = new ConsultAnswersBean.Answer();
        answer.setType(type);
        answer.setAnswerName(name);
        answer.setContent(content);
        answer.setCreateTime("2020-03-04 10:00:00");
        return answer;
    }

    @Test
    public void consultAnswersShowTheQuestionThenRepliesWithDividers() {
        ListView list = new ListView(activity);
        activity.setContentView(list);
        ConsultAnswerAdapter adapter = new ConsultAnswerAdapter(activity, new ArrayList<>(Arrays.asList(
                answer("complain", "噪音扰民", "夜间施工"), answer("complain", "住建局", "已责令停工"))));
        list.setAdapter(adapter);

        View question = adapter.getView(0, null, list);
        // Position 0 is the question: its icon follows the entry's type (complain here), while the
        // reply row below uses consult_answer.
        assertEquals(Arrays.asList("噪音扰民", "2020-03-04", "夜间施工"), texts(question));
        assertEquals(R.drawable.my_complain, icon(question, R.id.question_icon));
        assertEquals(View.VISIBLE, question.findViewById(R.id.list_divider).getVisibility());
        View reply = adapter.getView(1, null, list);
        assertEquals(Arrays.asList("住建局", "2020-03-04", "已责令停工"), texts(reply));
        assertEquals(R.drawable.consult_answer, icon(reply, R.id.question_icon));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.list_divider).getVisibility());

        // A consults entry gets consult_ask. With a single entry its divider is gone, whereas with
        // two entries both rows show it.
        ConsultAnswerAdapter alone = new ConsultAnswerAdapter(activity, Arrays.asList(answer("consults", "办证", "怎么办")));
        View single = alone.getView(0, null, list);
        assertEquals(R.drawable.consult_ask, icon(single, R.id.question_icon));
        assertEquals(View.GONE, single.findViewById(R.id.list_divider).getVisibility());
    }

    @Test
    public void cityGridKeepsItsRegionsWhenGivenTheSameListAgain() {
        ArrayList<CityBean.RegionBean.SecRegionBean> regions = new ArrayList<>();
        for (String name : new String[]{"环翠区", "文登区"}) {
            CityBean.RegionBean.SecRegionBean region = new CityBean.RegionBean.SecRegionBean();
            region.setNAME(name);
            regions.add(region);
        }
        CityAdapter adapter = new CityAdapter(activity);
        // The same list object is set twice. The count stays 2 and the caller's list still has two
        // items, so the test fails if setData appends to the list it is given.
        adapter.setData(regions);
        adapter.setData(regions);
        assertEquals(2, adapter.getCount());
        assertEquals(2, regions.size());
    }
}
