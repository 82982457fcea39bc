package com.garnenia.base;

import jsd.lib.base.BaseFragment;

/**
 * 应用的 Fragment 基类
 */
public abstract class MyBaseFragment extends BaseFragment {
}
