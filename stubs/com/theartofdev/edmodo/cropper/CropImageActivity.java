// Stand-in for the cropper library's crop screen (see CropImage): shows the image in a CropImageView and returns the cropped file.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Bitmap image = decode((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE));
        if (image == null) {
            // A failure ends with RESULT_CANCELED and no data here; the library answers with its
            // own error result code and the exception.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropImageView(this);
        cropView.setGuidelines(in.getBooleanExtra(CropImage.GUIDELINES, false) ? CropImageView.Guidelines.ON : null);
        cropView.setMinCropResultSize(in.getIntExtra(CropImage.MIN_W, 1), in.getIntExtra(CropImage.MIN_H, 1));
        cropView.setImageBitmap(image);
        // Without setAspectRatio, the rectangle is locked to the image's own proportions here; the
        // library leaves it free to take any shape unless an aspect ratio was set.
        cropView.setAspectRatio(in.getIntExtra(CropImage.ASPECT_X, image.getWidth()), in.getIntExtra(CropImage.ASPECT_Y, image.getHeight()));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> finishWithCrop());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(ok, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    /** Decoded at most about 2048 pixels on its longer side; null when unreadable. */
    private Bitmap decode(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream s = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(s, null, o);
            }
            o.inJustDecodeBounds = false;
            while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize == 0 ? 1 : o.inSampleSize) > 2048) {
                o.inSampleSize = o.inSampleSize == 0 ? 2 : o.inSampleSize * 2;
            }
            try (InputStream s = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(s, null, o);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void finishWithCrop() {
        Bitmap out = cropView.getCroppedImage();
        int w = getIntent().getIntExtra(CropImage.REQ_W, 0), h = getIntent().getIntExtra(CropImage.REQ_H, 0);
        if (w > 0 && h > 0) out = Bitmap.createScaledBitmap(out, w, h, true);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream s = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, s);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        finish();
    }
}
