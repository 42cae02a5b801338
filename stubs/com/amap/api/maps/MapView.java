/*
 * Stand-in for the AMap (Gaode) map and location SDKs, which are not served.
 * Map: MapView is a plain FrameLayout that draws, instead of map tiles, a plain background with the polylines and
 * markers of its AMap in Web Mercator projection around the camera (target, zoom) (a renderer stand-in). AMap keeps
 * what it is given (camera, overlays, UI settings, my-location style); getMapScreenShot draws the same picture into
 * a bitmap. AMapUtils.calculateLineDistance is the real great-circle distance.
 * Location: com.amap.api.location.AMapLocationClient reports the fixes a run or test gives it through
 * AMapLocationClient.pushLocation(AMapLocation) (a GPS stand-in) to every started client's listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean created, paused;

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        invalidate();
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    /** While paused the map is not drawn (as the real view stops rendering). */
    public void onPause() { paused = true; }

    public void onDestroy() {
        created = false;
        map.markers.clear();
        map.polylines.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (created && !paused) drawMap(canvas);
    }

    /** Pixel position of a point at the map's zoom, relative to the camera target at the view centre. */
    private float[] toScreen(LatLng p, LatLng c, double world) {
        return new float[]{(float) ((mercX(p) - mercX(c)) * world + getWidth() / 2.0), (float) ((mercY(p) - mercY(c)) * world + getHeight() / 2.0)};
    }

    private static double mercX(LatLng p) { return (p.longitude + 180) / 360; }

    private static double mercY(LatLng p) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    void drawMap(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        LatLng c = map.target != null ? map.target : map.polylines.isEmpty() || map.polylines.get(0).points.isEmpty()
                ? new LatLng(0, 0) : map.polylines.get(0).points.get(0);
        double world = 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : map.polylines) {
            if (!line.visible || line.points.size() < 2) continue;
            Path path = new Path();
            for (int i = 0; i < line.points.size(); i++) {
                float[] s = toScreen(line.points.get(i), c, world);
                if (i == 0) path.moveTo(s[0], s[1]);
                else path.lineTo(s[0], s[1]);
            }
            paint.setColor(line.color);
            paint.setStrokeWidth(line.width);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.markers) {
            if (m.position == null) continue;
            float[] s = toScreen(m.position, c, world);
            Bitmap icon = m.icon == null ? null : m.icon.getBitmap(getResources());
            if (icon != null) canvas.drawBitmap(icon, s[0] - icon.getWidth() / 2f, s[1] - icon.getHeight(), paint);
            else {
                paint.setColor(0xFFE5533C);
                canvas.drawCircle(s[0], s[1], 8, paint);
            }
        }
    }
}
