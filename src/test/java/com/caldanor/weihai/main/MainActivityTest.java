/*
 * Checks MainActivity's tab switching. The activity starts on the government tab, and each tab
 * button shows its own fragment and hides the one shown before. A comefrom extra naming a fragment
 * class, passed to onNewIntent, selects that fragment's tab. Fragments are looked up by their
 * class name, used as the tag.
 */
package com.caldanor.weihai.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.weihai.main.hall.fragment.HomePageHallFragment;
import com.caldanor.weihai.main.user.fragment.HomePageUserLoginFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    /**
     * A fragment counts as shown only when it is found under its tag, is added and is not hidden.
     * Switching tabs hides fragments rather than removing them, so finding one is not enough.
     */
    private static boolean shown(MainActivity main, Class<?> type) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void opensOnGovernmentAndEachTabShowsItsFragment() {
        MainActivity main = startMain();
        assertTrue(shown(main, HomeDynamicNewPageFragment.class));

        main.findViewById(R.id.main_tab_hall).performClick();
        assertTrue(shown(main, HomePageHallFragment.class));
        assertFalse(shown(main, HomeDynamicNewPageFragment.class));

        main.findViewById(R.id.main_tab_user).performClick();
        assertTrue(shown(main, HomePageUserLoginFragment.class));
        assertFalse(shown(main, HomePageHallFragment.class));

        main.findViewById(R.id.main_tab_gov).performClick();
        assertTrue(shown(main, HomeDynamicNewPageFragment.class));
        assertFalse(shown(main, HomePageUserLoginFragment.class));
    }

    @Test
    public void anIntentNamingAFragmentSelectsItsTab() {
        MainActivity main = startMain();
        Intent intent = new Intent(main, MainActivity.class);
        intent.putExtra("comefrom", HomePageUserLoginFragment.class.getName());
        // Called directly on the running activity rather than through startActivity, so the tab
        // change can only come from onNewIntent.
        main.onNewIntent(intent);
        assertTrue(shown(main, HomePageUserLoginFragment.class));
    }
}
