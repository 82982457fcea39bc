package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the AMap location SDK's client (a device with positioning). startLocation hands
 * the listener, on the main thread, the fix written in the settings file amap-location.properties
 * on the class path (latitude, longitude, city, address), again at each interval until stopped
 * unless the option asks for one fix only. A settings file that cannot be read gives a failed fix.
 */
public class AMapLocationClient {
    private static final String SETTINGS = "amap-location.properties";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(readFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readFix() {
        AMapLocation fix = new AMapLocation("lbs");
        Properties p = new Properties();
        try (InputStream in = AMapLocationClient.class.getClassLoader().getResourceAsStream(SETTINGS)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(SETTINGS);
            }
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            fix.setLatitude(Double.parseDouble(p.getProperty("latitude")));
            fix.setLongitude(Double.parseDouble(p.getProperty("longitude")));
            fix.setCity(p.getProperty("city"));
            fix.setAddress(p.getProperty("address"));
            fix.setErrorCode(0);
        } catch (Exception e) {
            // 读不到定位设置即定位失败
            fix.setErrorCode(1);
            fix.setLocationDetail(e.toString());
        }
        return fix;
    }
}
