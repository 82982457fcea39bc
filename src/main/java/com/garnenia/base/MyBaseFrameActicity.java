package com.garnenia.base;

import jsd.lib.base.TabFragmentFrameActivity;

/**
 * 应用的底部 Tab 界面基类
 */
public abstract class MyBaseFrameActicity extends TabFragmentFrameActivity {
}
