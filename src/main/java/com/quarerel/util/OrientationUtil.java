/*
 * Reads and forces portrait or landscape for an activity, pairing landscape with a fullscreen
 * window and portrait with a visible status bar. getOrientation reports the current configuration
 * as HORIZONTAL or VERTICAL, and forceOrientation applies a requested mode. changeOrientation
 * feeds the opposite of the current mode back into forceOrientation.
 */
package com.quarerel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕方向操作的帮助类
 */
public class OrientationUtil {
    /**
     * 横屏
     */
    public static final int HORIZONTAL = 1;
    /**
     * 竖屏
     */
    public static final int VERTICAL = 0;

    /**
     * 获取当前屏幕的方向
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? HORIZONTAL : VERTICAL;
    }

    /**
     * 强制设置屏幕方向
     */
    public static void forceOrientation(Activity activity, int forceOrientation) {
        if (activity != null) {
            /** 当前requestedOrientation */
            int currentRequestedOrientation = activity.getRequestedOrientation();
            Window window = activity.getWindow();
            // Any value other than HORIZONTAL counts as a portrait request. A requested
            // orientation outside the two checked values, such as a sensor mode, is left
            // unchanged, but the window flags are still adjusted.
            if (forceOrientation == HORIZONTAL) {
                /** 如果当前是竖屏或自动，就横屏 */
                if (currentRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        || currentRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                //隐藏状态栏
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                /** 如果当前是横屏或自动，就竖屏 */
                if (currentRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        || currentRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                //显示状态栏
                final WindowManager.LayoutParams attrs = window.getAttributes();
                // Clearing the bit in the attributes and writing them back drops fullscreen;
                // LAYOUT_NO_LIMITS is cleared as well, so content stops drawing under the system
                // bars.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setAttributes(attrs);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * 切换横竖屏
     */
    public static void changeOrientation(Activity activity) {
        // Decides from the actual configuration, not the requested orientation, so a landscape
        // screen switches to portrait even if no orientation was ever requested.
        forceOrientation(activity, getOrientation(activity) == VERTICAL ? HORIZONTAL : VERTICAL);
    }
}
