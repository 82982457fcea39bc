package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

/**
 * Stand-in for the AMap map SDK's circle on the map: contains tells whether a point lies within
 * its radius (distance on the sphere).
 */
public class Circle {
    private final LatLng center;
    private final double radius;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public boolean contains(LatLng point) {
        return AMapUtils.calculateLineDistance(center, point) <= radius;
    }
}
