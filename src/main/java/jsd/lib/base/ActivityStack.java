/*
 * Holds activities in insertion order so that finishAllActivity can close every one still open and
 * then empty the list.
 */
package jsd.lib.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面记录，BaseActivity 创建时加入，销毁时移除
 */
public class ActivityStack {

    private final List<Activity> activities = new ArrayList<>();

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭所有记录的界面
    public void finishAllActivity() {
        // Iterates a copy so changes to the list while activities finish cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
