// Stand-in for a marker on the AMap map: drawn by MapView until removed.
package com.amap.api.maps.model;

public class Marker {
    public final LatLng position;
    public final BitmapDescriptor icon;
    private final Runnable onRemove;

    public Marker(MarkerOptions o, Runnable onRemove) {
        position = o.position;
        icon = o.icon;
        this.onRemove = onRemove;
    }

    public void remove() { onRemove.run(); }
}
