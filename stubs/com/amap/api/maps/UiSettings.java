// Stand-in for the AMap map-controls settings: kept as given (this renderer draws no controls).
package com.amap.api.maps;

public class UiSettings {
    boolean myLocationButton = true, rotateGestures = true, scaleControls, zoomControls = true;

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }

    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
}
