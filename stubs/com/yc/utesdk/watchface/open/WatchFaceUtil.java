// Stand-in for the watch SDK (com.yc.utesdk) watch-face helper: the face catalogues of the vendor cloud (taken from
// what SimulatedWatch.add was given), downloads (HttpDownloader), and drawing and packing a custom face.
package com.yc.utesdk.watchface.open;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.yc.utesdk.ble.open.SimulatedWatch;
import com.yc.utesdk.watchface.bean.WatchFaceCustomInfo;
import com.yc.utesdk.watchface.bean.WatchFaceOnlineInfo;
import com.yc.utesdk.watchface.bean.WatchFaceOnlineOneInfo;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WatchFaceUtil {
    private static final WatchFaceUtil INSTANCE = new WatchFaceUtil();
    private WatchFaceCustomInfo current;
    private int fontColor = Color.WHITE;
    /** Where the time sits on a custom face, as fractions of its width and height. */
    private float timeX = 0.5f, timeY = 0.5f;
    private byte[] customData;

    public static WatchFaceUtil getInstance() {
        return INSTANCE;
    }

    /** Faces start..end (inclusive) of the catalogue; flag 0 when that page is empty. */
    public WatchFaceOnlineInfo getWatchFaceOnlineInformation(int start, int end, String language) {
        List<WatchFaceOnlineOneInfo> all = SimulatedWatch.records(WatchFaceOnlineOneInfo.class);
        int from = Math.min(Math.max(start, 0), all.size());
        int to = Math.max(from, Math.min(end + 1, all.size()));
        List<WatchFaceOnlineOneInfo> page = new ArrayList<>(all.subList(from, to));
        return new WatchFaceOnlineInfo(page.isEmpty() ? 0 : 1, all.size(), page);
    }

    public int downloadFile(String url, String folder, String fileName) {
        return HttpDownloader.downloadFile(url, folder, fileName);
    }

    public List<WatchFaceCustomInfo> getServerWatchFace() {
        return SimulatedWatch.records(WatchFaceCustomInfo.class);
    }

    public void setCurrentWatchFaceCustomInfo(WatchFaceCustomInfo info) {
        current = info;
    }

    public Bitmap getWatchFaceDefaultPreview() {
        return render(null, Color.WHITE);
    }

    public Bitmap changeWatchFaceBackgroundAndColor(Bitmap bg, int color) {
        fontColor = color;
        return render(bg, color);
    }

    public void resetWatchFaceBackgroundAndColor() {
        fontColor = Color.WHITE;
    }

    public void resetCustomViewPosition() {
        timeX = 0.5f;
        timeY = 0.5f;
    }

    /** The face at the watch's resolution: background (or the current template, or black) with the time on it. */
    private Bitmap render(Bitmap bg, int color) {
        int w = SimulatedWatch.screenWidth(), h = SimulatedWatch.screenHeight();
        Bitmap face = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        Bitmap base = bg != null ? bg : current != null ? current.bitmap : null;
        if (base != null) canvas.drawBitmap(base, null, new Rect(0, 0, w, h), null);
        else canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000 | color);
        paint.setTextSize(h / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(new SimpleDateFormat("HH:mm", Locale.US).format(System.currentTimeMillis()), w * timeX, h * timeY, paint);
        return face;
    }

    public Bitmap zoomBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Packs the face for the watch: font colour (4 bytes), time x and y (2 bytes each, pixels), then the face in
     *  RGB565 at the watch's resolution, all big-endian. False without a face. */
    public boolean dealWithWatchFaceCustomData(Bitmap face) {
        customData = null;
        if (face == null) return false;
        int w = SimulatedWatch.screenWidth(), h = SimulatedWatch.screenHeight();
        int[] px = new int[w * h];
        Bitmap.createScaledBitmap(face, w, h, true).getPixels(px, 0, w, 0, 0, w, h);
        ByteBuffer data = ByteBuffer.allocate(8 + px.length * 2);
        data.putInt(fontColor).putShort((short) (w * timeX)).putShort((short) (h * timeY));
        for (int c : px) data.putShort((short) (((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F)));
        customData = data.array();
        return true;
    }

    /** Sends the packed face to the watch; false when nothing is packed or no watch is connected. */
    public boolean syncCustomDialData() {
        return SimulatedWatch.transferFace(customData, true);
    }
}
