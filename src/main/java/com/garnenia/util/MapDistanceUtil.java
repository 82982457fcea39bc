/*
 * Decides whether a point lies inside a polygon given as an ordered vertex list, flipping a flag
 * for each edge crossed by the ray running east from the point.
 */
package com.garnenia.util;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 地图上的位置计算
 */
public class MapDistanceUtil {

    //射线法：从点向东的射线穿过多边形边的次数为奇数时点在多边形内
    public static boolean PtInPolygon(LatLng point, List<LatLng> polygon) {
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            // Only edges that straddle the point's latitude pass the first test, so their two
            // latitudes differ and the division after it never divides by zero.
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
