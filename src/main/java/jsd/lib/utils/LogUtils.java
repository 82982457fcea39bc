/*
 * Logs any object at error level under one tag; null prints as "null".
 */
package jsd.lib.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "jsd";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
