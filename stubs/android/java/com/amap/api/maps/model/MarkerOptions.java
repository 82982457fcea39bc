package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's marker builder: its position.
 */
public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
