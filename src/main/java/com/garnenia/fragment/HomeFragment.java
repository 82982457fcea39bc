/*
 * Home tab fragment that supplies only its layout; init does nothing, so the screen shows the
 * layout as inflated.
 */
package com.garnenia.fragment;

import com.garnenia.base.MyBaseFragment;
import com.garnenia.tongan.R;

/**
 * 首页
 */
public class HomeFragment extends MyBaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init() {
    }
}
