package com.zensatix.orangeday.unit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a picture of a page part through the system share sheet.
 */
public class ShareUtils {
    private static final String SHARE_FILE_NAME = "share.png";

    /** Draws the view into a PNG in the image folder and offers it through the FileProvider. */
    public static void shareToAll(View view, Activity activity) {
        if (view == null || activity == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        FileUtils.savePNGImageToSDCard(bitmap, SHARE_FILE_NAME, 100);
        bitmap.recycle();
        File file = new File(FileUtils.getImgFolderPath(), SHARE_FILE_NAME);
        if (!file.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
