// Stand-in for a polyline on the AMap map: drawn by MapView until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    public final List<LatLng> points;
    public final float width;
    public final int color;
    public final boolean visible;
    private final Runnable onRemove;

    public Polyline(PolylineOptions o, Runnable onRemove) {
        points = new ArrayList<>(o.points);
        width = o.width;
        color = o.color;
        visible = o.visible;
        this.onRemove = onRemove;
    }

    public void remove() { onRemove.run(); }
}
