package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's place found by PoiSearch: its display text (the snippet,
 * here the place's address) and its point.
 */
public class PoiItem {
    private final LatLonPoint point;
    private final String snippet;

    public PoiItem(LatLonPoint point, String snippet) {
        this.point = point;
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
