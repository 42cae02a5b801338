package com.zensatix.camera.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a camera JPEG to a file off the main thread, turned by the given degrees; reports the
 * file path (null on failure) on the main thread and shows the photo to the media scanner.
 */
public class SavePictureTask extends AsyncTask<byte[], Void, String> {
    private final Context context;
    private final File file;
    private final OnPictureSaveListener listener;
    private final int orientation;

    public interface OnPictureSaveListener {
        void onSaved(String result);
    }

    public SavePictureTask(Context context, File file, OnPictureSaveListener listener, int orientation) {
        this.context = context.getApplicationContext();
        this.file = file;
        this.listener = listener;
        this.orientation = orientation;
    }

    @Override
    protected String doInBackground(byte[]... params) {
        byte[] jpeg = params[0];
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (orientation % 360 == 0) {
                out.write(jpeg);
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                if (bitmap == null) return null;
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                turned.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.e("SavePictureTask", "save", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) MediaScannerConnection.scanFile(context, new String[]{result}, null, null);
        if (listener != null) listener.onSaved(result);
    }
}
