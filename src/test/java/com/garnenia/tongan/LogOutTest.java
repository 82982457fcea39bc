/*
 * Logs out from SetCenterActivity. It checks that the saved wfjb_user is removed, that both the
 * settings screen and an already open MainActivity finish, and that LoginActivity is started. Both
 * screens are set up after a fresh user is saved, so there is a session to leave.
 */
package com.garnenia.tongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnenia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jsd.lib.utils.SpUtils;

/**
 * 设置界面退出登录
 */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Test
    public void logOutForgetsUserAndShowsLogin() {
        TestSupport.startServer();
        TestSupport.newUser(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SetCenterActivity set = Robolectric.buildActivity(SetCenterActivity.class).setup().get();

        set.findViewById(R.id.btn_exit_login).performClick();

        assertNull(SpUtils.getObjFromSp(set, "wfjb_user"));
        // MainActivity was built separately, so its finishing shows that logout also closes other
        // open screens.
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
