package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's style of the my-location layer (its accuracy circle colours
 * and how the layer follows the fix). Nothing is drawn here; the map keeps it only.
 */
public class MyLocationStyle {
    private int strokeColor;
    private int radiusFillColor;
    private int myLocationType;

    public MyLocationStyle strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public MyLocationStyle radiusFillColor(int radiusFillColor) {
        this.radiusFillColor = radiusFillColor;
        return this;
    }

    public MyLocationStyle myLocationType(int myLocationType) {
        this.myLocationType = myLocationType;
        return this;
    }
}
