/*
 * Splash screen that sends both the guide and main routes to MainActivity, so first and later
 * launches land on the same screen.
 */
package com.garnenia.tongan;

import android.content.Intent;

import jsd.lib.base.BaseAtyWelcome;

/**
 * 启动页，没有引导页，两种情况都进主界面
 */
public class WelcomeActivity extends BaseAtyWelcome {

    @Override
    public int getDrawableId() {
        return R.mipmap.welcome;
    }

    @Override
    protected void start2Guide() {
        start2Main();
    }

    @Override
    protected void start2Main() {
        startActivity(new Intent(this, MainActivity.class));
    }
}
