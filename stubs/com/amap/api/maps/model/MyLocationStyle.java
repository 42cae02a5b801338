// Stand-in for the AMap my-location style: kept as given.
package com.amap.api.maps.model;

/**
 * The settings are only stored. Unlike AMap, this stub's MapView never draws a my-location dot, so
 * none of these settings changes the picture.
 */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;
    private BitmapDescriptor icon;
    private int strokeColor = 0xFF3F8CFF, radiusFillColor = 0x403F8CFF, type = LOCATION_TYPE_LOCATE;
    private float strokeWidth = 2;
    private boolean show = true;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.show = show;
        return this;
    }
}
