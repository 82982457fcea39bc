/*
 * One ActivityStack per Application instance, created with it and handed out by
 * getActivityManager.
 */
package jsd.lib.base;

import android.app.Application;

/**
 * 应用基类：记录打开的界面
 */
public class BaseApplication extends Application {

    private final ActivityStack activityManager = new ActivityStack();

    public ActivityStack getActivityManager() {
        return activityManager;
    }
}
