package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the AMap map SDK's marker: a position on its map whose info window (the view
 * of the map's InfoWindowAdapter) the map shows and hides. Equal only to itself.
 */
public class Marker {
    private final AMap map;
    private final LatLng position;
    private float alpha = 1f;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
