package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap map SDK's map view (a native renderer): a plain FrameLayout holding its
 * AMap, which draws nothing; a tap reaches the map's click listener, the info window of a marker
 * shows as a child, and the lifecycle calls start and stop the map's my-location.
 */
public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * 没有要恢复的绘制状态：调用方在此之后自己设置地图
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.startLocation();
    }

    public void onPause() {
        map.stopLocation();
    }

    public void onDestroy() {
        map.stopLocation();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
        }
        return true;
    }
}
