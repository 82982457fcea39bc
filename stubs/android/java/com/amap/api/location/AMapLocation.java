package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix: a Location with the error code, city and address
 * that AMapLocationClient reads from its settings file.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String city;
    private String address;
    private String locationDetail;

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * 0 是定位成功
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 定位失败时的原因
     */
    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }
}
