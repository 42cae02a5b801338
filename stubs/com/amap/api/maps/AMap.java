// Stand-in for the AMap map object: keeps the camera, markers, polylines and settings that MapView draws.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        /** status 1: the map was drawn completely. */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    volatile LatLng target;
    volatile float zoom = 10;
    volatile boolean myLocationEnabled;
    volatile MyLocationStyle myLocationStyle = new MyLocationStyle();
    String language = "zh_cn";

    AMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }

    /** Labels language; this renderer draws no labels. */
    public void setMapLanguage(String language) { this.language = language; }

    /** Kept; the my-location layer is not drawn (the app draws its own position marker). */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = Math.max(3, Math.min(20, update.zoom));
        view.postInvalidate();
    }

    /** Moves at once: the renderer does not animate. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public Marker addMarker(MarkerOptions options) {
        Marker[] m = new Marker[1];
        m[0] = new Marker(options, () -> {
            markers.remove(m[0]);
            view.postInvalidate();
        });
        markers.add(m[0]);
        view.postInvalidate();
        return m[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] p = new Polyline[1];
        p[0] = new Polyline(options, () -> {
            polylines.remove(p[0]);
            view.postInvalidate();
        });
        polylines.add(p[0]);
        view.postInvalidate();
        return p[0];
    }

    /** Draws the map into a bitmap on the main thread; null with status 0 while the view has no size. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        view.post(() -> {
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                listener.onMapScreenShot(null, 0);
                return;
            }
            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.drawMap(new Canvas(b));
            listener.onMapScreenShot(b, 1);
        });
    }
}
