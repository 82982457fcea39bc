package com.yixia.camera;

import android.content.Context;

/**
 * Stand-in for the video SDK's entry point (native code for a camera device): it keeps the
 * folder where videos are recorded and the debug flag; initialize has no native part to load
 * here.
 */
public class VCamera {
    private static String videoCachePath;
    private static boolean debugMode;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initialize(Context context) {
    }
}
