/*
 * Exercises the jsd.lib.base activities through three small subclasses. Screen gives BaseActivity
 * a layout for the title bar and loading dialog. Tabs gives TabFragmentFrameActivity two tabs and
 * an unread index. Welcome records whether BaseAtyWelcome chose start2Guide or start2Main instead
 * of launching anything. Each test builds its activity with Robolectric and advances the main
 * looper where work is posted.
 */
package jsd.lib.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnenia.fragment.HomeFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import jsd.lib.baseandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseLibTest {

    /**
     * getLayout supplies the library's base_aty_welcome layout. The title-bar test reads tvTitle
     * and ivBack from the screen it produces.
     */
    public static class Screen extends BaseActivity {
        @Override
        public int getLayout() {
            return R.layout.base_aty_welcome;
        }
    }

    public static class Tabs extends TabFragmentFrameActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so it is in place when the superclass builds the tabs.
            // Index 1 is the 消息 tab, whose indicator the badge test reads.
            setUnReadindex(1);
            super.onCreate(savedInstanceState);
        }

        @Override
        public List<Content> getContents() {
            // Both tabs reuse HomeFragment. Each title also serves as the TabHost tag and the
            // fragment tag that the test looks up.
            return Arrays.asList(new Content("首页", android.R.drawable.ic_menu_view, HomeFragment.class),
                    new Content("消息", android.R.drawable.ic_menu_send, HomeFragment.class));
        }
    }

    public static class Welcome extends BaseAtyWelcome {
        /**
         * Stays null until BaseAtyWelcome calls one of the overridden start methods, so null after
         * the delay means no jump happened.
         */
        String went;

        @Override
        public int getDrawableId() {
            return android.R.drawable.ic_menu_view;
        }

        @Override
        protected void start2Guide() {
            went = "guide";
        }

        @Override
        protected void start2Main() {
            went = "main";
        }
    }

    @Test
    public void titleBarShowsTitleAndBackCloses() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // On this base class setTitle fills the custom tvTitle view and makes it visible.
        screen.setTitle("举报详情");
        assertEquals("举报详情", screen.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, screen.tvTitle.getVisibility());
        // The back arrow's click handler finishes the activity.
        screen.ivBack.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadDialogShowsThenDismisses() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showLoadDialog("正在登录...");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.dismissLoadDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // showLoadDialog(false) opens a dialog that cannot be cancelled. The check reads the most
        // recently created dialog.
        screen.showLoadDialog(false);
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void tabSwitchesAndBadgeFollowsCount() {
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        // Robolectric 的 TabHost 不把标签放进 TabWidget，点不到，切换走 TabHost 本身
        tabs.mTabHost.setCurrentTabByTag("消息");
        // Idling lets the pending tab switch and its fragment transaction run, so the 消息 fragment
        // is added before it is looked up.
        shadowOf(getMainLooper()).idle();
        assertEquals("消息", tabs.mTabHost.getCurrentTabTag());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("消息").isAdded());

        TextView badge = shadowOf(shadowOf(tabs.mTabHost).getSpecByTag("消息")).getIndicatorAsView()
                .findViewById(R.id.tvUnread);
        // A count above zero shows the badge with the number. Zero hides it with GONE rather than
        // INVISIBLE.
        tabs.setUnRead(3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        tabs.setUnRead(0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void firstLaunchGoesToGuideThenToMain() {
        // 三秒内返回：不再跳转
        Welcome left = Robolectric.buildActivity(Welcome.class).create().start().resume().pause().stop().destroy().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(left.went);

        Welcome first = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("guide", first.went);
        assertTrue(first.isFinishing());

        // A second launch in the same test goes to main, so the first full launch recorded that
        // the guide was shown. The destroyed launch recorded nothing, since first still went to
        // the guide.
        Welcome next = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("main", next.went);
    }
}
