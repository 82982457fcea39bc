package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the AMap search SDK stand-in (no such class in the SDK): the places that its searches
 * look through, read from amap-places.csv on the class path in place of AMap's servers. Lines are
 * name,address,city,latitude,longitude; lines starting with # are comments.
 */
public class Places {

    public static class Place {
        public final String name;
        public final String address;
        public final String city;
        public final LatLonPoint point;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            city = f[2];
            point = new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
        }
    }

    public static List<Place> all() {
        List<Place> list = new ArrayList<>();
        try (InputStream in = Places.class.getClassLoader().getResourceAsStream("amap-places.csv")) {
            if (in == null) {
                return list;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    list.add(new Place(line.split(",")));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return list;
    }
}
