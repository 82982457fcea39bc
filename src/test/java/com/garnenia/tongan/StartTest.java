/*
 * Drives the app's start-up under Robolectric. One test follows the launcher from WelcomeActivity
 * through MainActivity to LoginActivity when no user is stored. The other stores a user through
 * TestSupport, then checks MainActivity's five tab labels and its first selected tab.
 */
package com.garnenia.tongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnenia.TestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动：启动页 3 秒后进主界面，没登录时主界面交给登录界面
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithoutUserEndsAtLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the tasks posted to the main looper within three seconds, so the welcome screen's
        // delayed start of MainActivity has happened before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(welcome.isFinishing());
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // MainActivity is built from the captured intent to repeat the real launch. With no stored
        // user it finishes at once and starts LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertTrue(main.isFinishing());
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertTrue(login.findViewById(R.id.bn_login).isShown());
    }

    @Test
    public void storedUserSeesFiveTabs() {
        // The server is started before newUser stores a user in the application, so MainActivity
        // finds a user and stays open.
        TestSupport.startServer();
        TestSupport.newUser(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        // Robolectric 的 TabHost 替身把每个 Tab 记在 TabSpec 上
        for (String title : new String[]{"首页", "查违法", "拍违停", "一键拍", "我的"}) {
            // Each tab's title is also its tag. The spec's indicator view holds the tvMainTab
            // label that is compared with that title.
            View tab = shadowOf(shadowOf(main.mTabHost).getSpecByTag(title)).getIndicatorAsView();
            assertEquals(title, ((TextView) tab.findViewById(R.id.tvMainTab)).getText().toString());
        }
        assertEquals("首页", main.mTabHost.getCurrentTabTag());
    }
}
