/*
 * Hosts three tab fragments in one container and switches between them with one hide/show
 * transaction per selection. onCreate reuses any fragment the FragmentManager already holds under
 * its class-name tag, creates the rest, and selects the tab whose class name arrives as the
 * intent's comefrom extra, else the current one. onNewIntent repeats that choice for later
 * intents, and tab taps select directly.
 */
package com.caldanor.weihai.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.weihai.main.hall.fragment.HomePageHallFragment;
import com.caldanor.weihai.main.user.fragment.HomePageUserLoginFragment;

/**
 * 主界面：政务 / 大厅 / 我的 三个标签
 * intent 的 "comefrom" 为某个标签 Fragment 的类名时切到该标签（LoginUtils.jumpLoginBack）
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private Fragment[] fragments = new Fragment[3];
    private TextView[] tabs = new TextView[3];
    /**
     * Selected tab index, starting at 0; tabIndex falls back to it when comefrom matches no tab.
     */
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs[0] = (TextView) findViewById(R.id.main_tab_gov);
        tabs[1] = (TextView) findViewById(R.id.main_tab_hall);
        tabs[2] = (TextView) findViewById(R.id.main_tab_user);
        Fragment[] created = {new HomeDynamicNewPageFragment(), new HomePageHallFragment(), new HomePageUserLoginFragment()};
        for (int i = 0; i < created.length; i++) {
            //重建时沿用已恢复的 Fragment
            fragments[i] = getSupportFragmentManager().findFragmentByTag(created[i].getClass().getName());
            if (fragments[i] == null) {
                fragments[i] = created[i];
            }
            tabs[i].setOnClickListener(this);
        }
        selectTab(tabIndex(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent returns the newest intent.
        setIntent(intent);
        selectTab(tabIndex(intent));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    //根据 comefrom 中的类名找到对应标签，找不到则保持当前标签
    private int tabIndex(Intent intent) {
        // A missing extra gives null, which equals no class name, so the current tab is kept.
        String comefrom = intent.getStringExtra("comefrom");
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i].getClass().getName().equals(comefrom)) {
                return i;
            }
        }
        return current;
    }

    //标签 Fragment 第一次选中时加入容器，之后用 hide/show 切换
    private void selectTab(int index) {
        // One transaction adds or shows the chosen fragment, hides every other fragment already
        // added and marks the tabs; commitNow applies it at once, so isAdded is current on the
        // next call.
        current = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i].isAdded()) {
                    ft.show(fragments[i]);
                } else {
                    ft.add(R.id.main_container, fragments[i], fragments[i].getClass().getName());
                }
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.app_title_bar_blue : R.color.hall_item_address));
        }
        ft.commitNow();
    }
}
