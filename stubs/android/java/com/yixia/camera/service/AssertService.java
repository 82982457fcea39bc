package com.yixia.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the video SDK's service that unpacks its native assets on a device. The app only
 * starts it; with no native part here it does nothing else.
 */
public class AssertService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
