/*
 * Stand-in for the Android-Image-Cropper library, which is not served. CropImage.activity(uri)...start(context,
 * fragment) opens CropImageActivity: a CropImageView showing the image with a crop rectangle (fixed aspect ratio,
 * dragged to move, its lower-right corner dragged to resize, never under the minimum size). Confirming cuts the real
 * sub-bitmap, resizes it exactly to the requested size, saves it as a JPEG in the cache directory and returns its
 * file Uri, read with CropImage.getActivityResult(data).getUri(). The activity must be declared in the manifest.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "crop_source", EXTRA_RESULT = "crop_result", GUIDELINES = "crop_guidelines",
            REQ_W = "crop_req_w", REQ_H = "crop_req_h", MIN_W = "crop_min_w", MIN_H = "crop_min_h", ASPECT_X = "crop_aspect_x",
            ASPECT_Y = "crop_aspect_y";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) { return new ActivityBuilder(source); }

    /** The result of the crop screen; its Uri is null when nothing was cropped. */
    public static ActivityResult getActivityResult(Intent data) {
        // A null intent gives a result whose Uri is null here; the library returns no result at
        // all.
        return new ActivityResult(data == null ? null : (Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        private ActivityBuilder(Uri source) { options.putExtra(EXTRA_SOURCE, source); }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putExtra(GUIDELINES, guidelines == CropImageView.Guidelines.ON);
            return this;
        }

        /** The cropped image is resized to exactly width x height (RESIZE_EXACT). */
        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions options) {
            this.options.putExtra(REQ_W, width).putExtra(REQ_H, height);
            return this;
        }

        /** Smallest crop rectangle, in image pixels. */
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            options.putExtra(MIN_W, width).putExtra(MIN_H, height);
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            options.putExtra(ASPECT_X, x).putExtra(ASPECT_Y, y);
            return this;
        }

        /** Opens the crop screen; the result comes to the fragment's onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(new Intent(context, CropImageActivity.class).putExtras(options), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) { this.uri = uri; }

        public Uri getUri() { return uri; }
    }
}
