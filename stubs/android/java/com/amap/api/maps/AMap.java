/*
 * Keeps the added circles, polygons and markers along with the camera centre and zoom. It converts
 * taps into positions and places info windows using a flat projection around the centre. It
 * forwards a location client's fixes only while my-location is enabled. Unlike the AMap SDK, this
 * stub draws nothing.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's map (a native renderer): it keeps the circles, polygons and
 * markers added and the camera (centre and zoom), turns a tap on its MapView into the position
 * under the finger for the OnMapClickListener (a linear view around the centre, 256-pixel tiles
 * at the zoom), shows a marker's info window inside the MapView, and with my-location enabled
 * hands the OnMyLocationChangeListener the fixes of a location client. Nothing is drawn.
 */
public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView mapView;
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private AMapLocationClient locationClient;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private Marker infoMarker;
    private View infoWindow;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Called by Marker.showInfoWindow: the adapter's view replaces the window shown, its corner
     * at the marker.
     */
    public void showInfoWindow(Marker marker) {
        removeInfoWindow();
        if (infoWindowAdapter == null) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        double m = metresPerPixel();
        LatLng p = marker.getPosition();
        view.setTranslationX((float) (mapView.getWidth() / 2.0 + Math.toRadians(p.longitude - target.longitude)
                * AMapUtils.EARTH_RADIUS * Math.cos(Math.toRadians(target.latitude)) / m));
        view.setTranslationY((float) (mapView.getHeight() / 2.0
                - Math.toRadians(p.latitude - target.latitude) * AMapUtils.EARTH_RADIUS / m));
        infoMarker = marker;
        infoWindow = view;
    }

    /**
     * Called by Marker.hideInfoWindow: removes the window if it is this marker's.
     */
    public void hideInfoWindow(Marker marker) {
        if (marker == infoMarker) {
            removeInfoWindow();
        }
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        infoWindow = null;
        infoMarker = null;
    }

    private double metresPerPixel() {
        return 156543.03 * Math.cos(Math.toRadians(target.latitude)) / Math.pow(2, zoom);
    }

    /**
     * A tap dx, dy pixels from the MapView's centre.
     */
    void onTap(float dx, float dy) {
        if (mapClickListener == null) {
            return;
        }
        double m = metresPerPixel();
        double lat = target.latitude - Math.toDegrees(dy * m / AMapUtils.EARTH_RADIUS);
        double lon = target.longitude + Math.toDegrees(dx * m
                / (AMapUtils.EARTH_RADIUS * Math.cos(Math.toRadians(target.latitude))));
        mapClickListener.onMapClick(new LatLng(lat, lon));
    }

    void startLocation() {
        if (!myLocationEnabled || locationClient != null) {
            return;
        }
        locationClient = new AMapLocationClient(mapView.getContext());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(location);
                }
            }
        });
        locationClient.startLocation();
    }

    void stopLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
