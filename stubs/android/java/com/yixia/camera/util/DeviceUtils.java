package com.yixia.camera.util;

import android.os.Build;

/**
 * Stand-in for the video SDK's device checks.
 */
public class DeviceUtils {

    /**
     * 厂商或型号含 zte（不分大小写）
     */
    public static boolean isZte() {
        return contains(Build.MANUFACTURER) || contains(Build.MODEL);
    }

    private static boolean contains(String s) {
        return s != null && s.toLowerCase().contains("zte");
    }
}
