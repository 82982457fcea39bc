/*
 * Switches MainActivity through its five tabs from last to first. For each one it checks that the
 * fragment found by the current tab tag is the expected class and is visible. The array order
 * matches the tab indexes 0 to 4, and a user is saved first so the main screen opens with a
 * session.
 */
package com.garnenia.tongan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.garnenia.TestSupport;
import com.garnenia.fragment.CameraFragment;
import com.garnenia.fragment.HomeFragment;
import com.garnenia.fragment.JbFragment;
import com.garnenia.fragment.MeFragment;
import com.garnenia.fragment.VedioFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 主界面五个 Tab 的切换
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void eachTabShowsItsFragment() {
        TestSupport.startServer();
        TestSupport.newUser(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] fragments = {HomeFragment.class, JbFragment.class, CameraFragment.class,
                VedioFragment.class, MeFragment.class};
        // Going backwards makes every call change the tab, including index 0, which is current
        // when the TabHost starts.
        for (int i = fragments.length - 1; i >= 0; i--) {
            main.mTabHost.setCurrentTab(i);
            // Idling lets the tab change commit its fragment before the lookup.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
            assertTrue(fragments[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
    }
}
