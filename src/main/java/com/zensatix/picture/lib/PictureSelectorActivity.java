/*
 * Reads its options from the intent extras that PictureSelector packs and runs in one of two
 * modes. Camera-only mode asks for the camera permission and returns the shot. Grid mode asks for
 * the read permission, loads the media store on a worker thread and lets the user pick. Two lists
 * are shared: pictures is what the grid shows, and chosen holds the picks in order, which the
 * adapter numbers and the done button counts. The done button and a camera-only shot both end in
 * returnChoice, which compresses on a worker thread if asked and then finishes with RESULT_OK.
 */
package com.zensatix.picture.lib;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.picture.lib.config.PictureMimeType;
import com.zensatix.picture.lib.decoration.GridSpacingItemDecoration;
import com.zensatix.picture.lib.entity.LocalMedia;
import com.zensatix.picture.lib.engine.ImageEngine;
import com.zensatix.picture.lib.manager.PictureCacheManager;
import com.zensatix.picture.lib.permissions.PermissionChecker;
import com.zensatix.picture.lib.style.PictureSelectorUIStyle;
import com.zensatix.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: a grid of the device's pictures (newest first) to choose from, or straight the
 * system camera. Done returns the choice as RESULT_OK with the list under PictureSelector.RESULT.
 */
public class PictureSelectorActivity extends AppCompatActivity {
    private static final String TAG = "PictureSelector";
    /**
     * All permission requests share one code; the camera capture uses the other.
     */
    private static final int REQ_PERMISSION = 1, REQ_CAMERA = 2;

    private Bundle opts;
    private ImageEngine engine;
    /**
     * Grid contents, newest first. A camera shot taken in grid mode is inserted at the front.
     */
    private final List<LocalMedia> pictures = new ArrayList<>();
    /**
     * Picks in the order they were made; a cell's badge shows its index + 1. Seeded from SELECTED,
     * and cells are matched with indexOf, so matching relies on LocalMedia's equals.
     */
    private final ArrayList<LocalMedia> chosen = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView doneTv;
    private CheckBox originalCb;
    /**
     * Target file of the capture in progress. It is saved across recreation so that
     * onActivityResult can still read it.
     */
    private File cameraFile;
    private int max, min;
    /**
     * Set when returnChoice starts; it blocks further toggles and a second return.
     */
    private boolean returning;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        opts = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (opts.getInt(PictureSelector.THEME) != 0) setTheme(opts.getInt(PictureSelector.THEME));
        super.onCreate(savedInstanceState);
        setRequestedOrientation(opts.getInt(PictureSelector.ORIENTATION, -1));
        engine = PictureSelector.imageEngine;
        // Single mode forces 1. Otherwise MAX is used, defaulting to 9, with a floor of 1, so
        // maxSelectNum(0) still allows one pick.
        max = Math.max(1, opts.getBoolean(PictureSelector.SINGLE) ? 1 : opts.getInt(PictureSelector.MAX, 9));
        min = opts.getInt(PictureSelector.MIN, 0);
        // These options are only logged; the picker behaves as if they were off.
        if (opts.getBoolean(PictureSelector.PAGE) || opts.getBoolean(PictureSelector.CUSTOM_CAMERA)
                || opts.getBoolean(PictureSelector.EDITOR) || opts.getBoolean(PictureSelector.CROP)) {
            Log.w(TAG, "paging, own camera, editor and crop are not offered: all pictures, system camera, no edit");
        }
        Object selected = opts.getSerializable(PictureSelector.SELECTED);
        if (selected instanceof List) chosen.addAll((List<LocalMedia>) selected);
        // Restores a pending capture, so its result can be read after the activity is rebuilt.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        if (opts.getBoolean(PictureSelector.CAMERA_ONLY)) {
            // Camera-only mode shows no layout. A restored cameraFile means a capture is already
            // under way, so the camera is not launched a second time.
            if (cameraFile == null) withPermission(Manifest.permission.CAMERA);
            return;
        }
        setContentView(R.layout.mods_picture_selector);
        initView();
        // From API 33 the image-specific media permission replaces the general storage read
        // permission.
        withPermission(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString("cameraFile", cameraFile.getAbsolutePath());
    }

    private void initView() {
        PictureSelectorUIStyle style = (PictureSelectorUIStyle) opts.getSerializable(PictureSelector.UI_STYLE);
        if (style != null) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, style.statusBarColor));
            findViewById(R.id.mods_title_bar).setBackgroundColor(ContextCompat.getColor(this, style.titleBarBackgroundColor));
            ((TextView) findViewById(R.id.mods_tv_title)).setTextColor(ContextCompat.getColor(this, style.titleTextColor));
            findViewById(R.id.mods_bottom_bar).setBackgroundColor(ContextCompat.getColor(this, style.bottomBarBackgroundColor));
        }
        findViewById(R.id.mods_iv_back).setOnClickListener(v -> finish());
        doneTv = findViewById(R.id.mods_tv_done);
        doneTv.setOnClickListener(v -> returnChoice(chosen));
        originalCb = findViewById(R.id.mods_cb_original);
        // The bottom bar, which holds the "original" box, is forced visible only with
        // ORIGINAL_CONTROL; otherwise it keeps the visibility set by the layout.
        if (opts.getBoolean(PictureSelector.ORIGINAL_CONTROL)) findViewById(R.id.mods_bottom_bar).setVisibility(View.VISIBLE);
        // Four columns unless imageSpanCount was called.
        int span = opts.getInt(PictureSelector.SPAN, 4);
        RecyclerView rv = findViewById(R.id.mods_rv_pictures);
        rv.setLayoutManager(new GridLayoutManager(this, span));
        rv.addItemDecoration(new GridSpacingItemDecoration(span, ScreenUtils.dip2px(this, 2), false));
        // With no ANIMATION extra, the default of -1 also turns item animations off.
        if (opts.getInt(PictureSelector.ANIMATION, -1) < 0) rv.setItemAnimator(null);
        // Cells are square, one screen width divided by span: 1080 px with span 4 gives 270 px.
        int cell = ScreenUtils.getScreenWidth(this) / span;
        int checkStyle = style != null ? style.checkStyle : 0;
        boolean camera = opts.getBoolean(PictureSelector.CAMERA);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.mods_item_picture, parent, false);
                item.getLayoutParams().height = cell;
                if (checkStyle != 0) item.findViewById(R.id.mods_tv_check).setBackgroundResource(checkStyle);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView iv = holder.itemView.findViewById(R.id.mods_iv_picture);
                TextView check = holder.itemView.findViewById(R.id.mods_tv_check);
                // With the camera cell on, position 0 is the camera and position p shows
                // pictures[p - 1].
                if (camera && position == 0) {
                    check.setVisibility(View.GONE);
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                    iv.setImageResource(android.R.drawable.ic_menu_camera);
                    // Holders are reused, so a mask or listeners left by an earlier picture cell
                    // are cleared here.
                    iv.clearColorFilter();
                    holder.itemView.setOnClickListener(v -> withPermission(Manifest.permission.CAMERA));
                    holder.itemView.setOnLongClickListener(null);
                    return;
                }
                LocalMedia media = pictures.get(camera ? position - 1 : position);
                int index = chosen.indexOf(media);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                load(media.getPath(), iv, false);
                check.setVisibility(View.VISIBLE);
                // index -1 means not picked: the badge is unselected and empty. Otherwise it shows
                // index + 1.
                check.setSelected(index >= 0);
                check.setText(index >= 0 ? String.valueOf(index + 1) : "");
                // Picked cells grow 12 % when zoom is on. Scale is reset to 1 otherwise, because
                // holders are reused.
                boolean zoom = index >= 0 && opts.getBoolean(PictureSelector.ZOOM);
                iv.setScaleX(zoom ? 1.12f : 1f);
                iv.setScaleY(zoom ? 1.12f : 1f);
                // Dims only unpicked cells, and only once the picks have reached max with MASK on.
                if (index < 0 && chosen.size() >= max && opts.getBoolean(PictureSelector.MASK)) {
                    iv.setColorFilter(0x99000000);
                } else {
                    iv.clearColorFilter();
                }
                holder.itemView.setOnClickListener(v -> toggle(media));
                // A null listener clears one left by an earlier bind.
                holder.itemView.setOnLongClickListener(opts.getBoolean(PictureSelector.PREVIEW) ? v -> {
                    showPicture(media);
                    return true;
                } : null);
            }

            @Override
            public int getItemCount() {
                return pictures.size() + (camera ? 1 : 0);
            }
        };
        rv.setAdapter(adapter);
        // Toggling the box reruns updateDone.
        originalCb.setOnCheckedChangeListener((b, checked) -> updateDone());
        updateDone();
    }

    private void withPermission(String permission) {
        // If already granted, the flow continues at once; otherwise the answer arrives in
        // onRequestPermissionsResult.
        if (PermissionChecker.checkSelfPermission(this, permission)) {
            granted(permission);
        } else {
            PermissionChecker.requestPermissions(this, new String[]{permission}, REQ_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request can deliver empty arrays, in which case nothing is granted.
        String permission = permissions.length > 0 ? permissions[0] : "";
        if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            granted(permission);
        } else if (opts.getBoolean(PictureSelector.CAMERA_ONLY) || !Manifest.permission.CAMERA.equals(permission)) {
            finish();
        }
    }

    private void granted(String permission) {
        // A camera grant starts the capture. Any other grant, which is the read permission, loads
        // the pictures on a new thread.
        if (Manifest.permission.CAMERA.equals(permission)) {
            startCamera();
        } else {
            new Thread(this::loadPictures).start();
        }
    }

    /** Reads the media store on a worker thread and shows the result. */
    private void loadPictures() {
        List<LocalMedia> found = new ArrayList<>();
        // The Files table covers all media; the MIME filter below narrows it to the mode's type.
        Uri table = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.SIZE};
        // Rows with size 0 are skipped.
        String selection = MediaStore.MediaColumns.MIME_TYPE + " LIKE ? AND " + MediaStore.MediaColumns.SIZE + " > 0";
        List<String> args = new ArrayList<>();
        // The mode's MIME prefix followed by % makes LIKE match every type that starts with that
        // prefix.
        args.add(PictureMimeType.prefix(opts.getInt(PictureSelector.MODE, PictureMimeType.ofImage())) + "%");
        // GIFs are excluded unless isGif(true) was set.
        if (!opts.getBoolean(PictureSelector.GIF)) {
            selection += " AND " + MediaStore.MediaColumns.MIME_TYPE + " != ?";
            args.add("image/gif");
        }
        try (Cursor c = getContentResolver().query(table, projection, selection, args.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // query may return null, which yields no rows.
            while (c != null && c.moveToNext()) {
                // The first argument is the content Uri built from the row's _ID; the second is
                // the DATA file path.
                Uri uri = ContentUris.withAppendedId(table, c.getLong(0));
                found.add(new LocalMedia(uri.toString(), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getLong(5)));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "loadPictures", e);
        }
        // The lists and the adapter are touched only on the UI thread; the worker fills a separate
        // list.
        runOnUiThread(() -> {
            pictures.clear();
            pictures.addAll(found);
            adapter.notifyDataSetChanged();
        });
    }

    private void toggle(LocalMedia media) {
        if (returning) return;
        // Tapping a picked cell unpicks it, and the later picks move down one number.
        if (chosen.remove(media)) {
            // The whole grid is refreshed, because other cells' numbers and masks change too.
            adapter.notifyDataSetChanged();
        } else if (max == 1) {
            chosen.clear();
            chosen.add(media);
            adapter.notifyDataSetChanged();
        } else if (chosen.size() < max) {
            chosen.add(media);
            adapter.notifyDataSetChanged();
        } else {
            // At max, a toast shows the limit and the choice stays the same.
            Toast.makeText(this, getString(R.string.mods_picture_max, max), Toast.LENGTH_SHORT).show();
        }
        updateDone();
    }

    private void updateDone() {
        // Done needs at least min picks, and a non-empty choice unless RETURN_EMPTY is set.
        // Example: min 2 with one pick disables it; min 0 with no picks still needs RETURN_EMPTY.
        boolean enabled = chosen.size() >= min && (!chosen.isEmpty() || opts.getBoolean(PictureSelector.RETURN_EMPTY));
        doneTv.setEnabled(enabled);
        doneTv.setText(getString(R.string.mods_picture_done, getString(R.string.complete), chosen.size(), max));
        doneTv.setAlpha(enabled ? 1f : 0.5f);
        if (opts.getBoolean(PictureSelector.WECHAT)) {
            // In the WECHAT style the background follows the enabled state.
            doneTv.setBackgroundResource(enabled ? R.drawable.picture_send_button_bg : R.drawable.picture_send_button_default_bg);
        }
        if (opts.getBoolean(PictureSelector.ORIGINAL_SIZE)) {
            long total = 0;
            // Sums the sizes of the picks; the label shows a size only when the sum is above 0.
            for (LocalMedia m : chosen) total += m.getSize();
            originalCb.setText(getString(R.string.mods_picture_original)
                    + (total > 0 ? " (" + Formatter.formatShortFileSize(this, total) + ")" : ""));
        }
    }

    /** The picture full screen in a dialog; a tap closes it. */
    private void showPicture(LocalMedia media) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView iv = new ImageView(this);
        iv.setBackgroundColor(Color.BLACK);
        iv.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(iv);
        load(media.getPath(), iv, true);
        dialog.show();
    }

    /**
     * Grid cells go through loadGridImage and the full view through loadImage. Without an engine,
     * both parse the path as a Uri directly.
     */
    private void load(String path, ImageView iv, boolean whole) {
        if (engine == null) {
            iv.setImageURI(Uri.parse(path));
        } else if (whole) {
            engine.loadImage(this, path, iv);
        } else {
            engine.loadGridImage(this, path, iv);
        }
    }

    /** System camera writing into the picker's cache folder through the app's FileProvider. */
    private void startCamera() {
        String suffix = opts.getString(PictureSelector.CAMERA_FORMAT, ".jpg");
        // Time-stamped file in the cache folder, with the CAMERA_FORMAT suffix or ".jpg" by
        // default.
        cameraFile = new File(PictureCacheManager.cacheDir(this), "IMG_" + System.currentTimeMillis() + suffix);
        // getUriForFile needs a provider whose authority is the package name plus ".fileProvider".
        // The read and write grants let the camera app write to the file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", cameraFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQ_CAMERA);
        } catch (RuntimeException e) {
            Log.e(TAG, "no camera app", e);
            // With no camera app, camera-only mode closes, while grid mode keeps the grid.
            if (opts.getBoolean(PictureSelector.CAMERA_ONLY)) finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here.
        if (requestCode != REQ_CAMERA) return;
        // length() is 0 for a missing file, so a capture that wrote nothing fails this test.
        boolean shot = resultCode == RESULT_OK && cameraFile != null && cameraFile.length() > 0;
        if (opts.getBoolean(PictureSelector.CAMERA_ONLY)) {
            if (shot) {
                ArrayList<LocalMedia> one = new ArrayList<>();
                one.add(fromFile(cameraFile));
                returnChoice(one);
            } else {
                finish();
            }
        } else if (shot) {
            LocalMedia media = fromFile(cameraFile);
            // In grid mode the shot goes to the front of the grid and is picked through toggle,
            // which also refreshes the grid. When max > 1 and the choice is full, the shot is
            // added but not picked.
            pictures.add(0, media);
            toggle(media);
        }
    }

    private static LocalMedia fromFile(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the header, for size and MIME type, without decoding pixels. If decoding
        // fails, outWidth and outHeight are -1 and the MIME type falls back to image/jpeg.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        String mime = o.outMimeType != null ? o.outMimeType : "image/jpeg";
        return new LocalMedia(Uri.fromFile(file).toString(), file.getAbsolutePath(), mime, o.outWidth, o.outHeight, file.length());
    }

    /** Compresses (when asked and "original" is not checked) on a worker thread, then returns the list. */
    private void returnChoice(ArrayList<LocalMedia> list) {
        if (returning) return;
        returning = true;
        // Compresses only with COMPRESS set and the "original" box unchecked. In camera-only mode
        // there is no layout, so originalCb is null and COMPRESS alone decides.
        boolean compress = opts.getBoolean(PictureSelector.COMPRESS) && (originalCb == null || !originalCb.isChecked());
        if (doneTv != null) doneTv.setEnabled(false);
        new Thread(() -> {
            if (compress) {
                // COMPRESS_MIN_KB defaults to 100, which is 102400 bytes. Pictures at or below
                // that size keep their real path.
                long minBytes = opts.getInt(PictureSelector.COMPRESS_MIN_KB, 100) * 1024L;
                String dir = opts.getString(PictureSelector.COMPRESS_PATH);
                File folder = dir == null || dir.isEmpty() ? PictureCacheManager.cacheDir(this) : new File(dir);
                // If the folder cannot be made, writing fails inside compress, which then returns
                // the real path.
                folder.mkdirs();
                for (LocalMedia m : list) {
                    // The path is set on the LocalMedia objects themselves, which are the same
                    // ones held in chosen.
                    m.setCompressPath(m.getSize() > minBytes ? compress(m, folder) : m.getRealPath());
                }
            }
            // setResult and finish run on the UI thread once the work is done.
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putExtra(PictureSelector.RESULT, list));
                finish();
            });
        }).start();
    }

    /** A JPEG copy at most 1280 pixels on its longer side; the file path itself when that fails. */
    private String compress(LocalMedia m, File folder) {
        // The picture is opened through the content Uri from getPath, not through the file path.
        Uri uri = Uri.parse(m.getPath());
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // The first pass reads only the dimensions into o.
                BitmapFactory.decodeStream(in, null, o);
            }
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= 1280) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, o);
            }
            // A picture that cannot be decoded is returned by its real path, uncompressed.
            if (bitmap == null) return m.getRealPath();
            float scale = 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Only shrinks. In the example, 1280 / 2000 = 0.64 brings 2000 px down to 1280; a
            // smaller picture keeps its size.
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            File out = new File(folder, "CMP_" + System.nanoTime() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // Always written as JPEG at quality 80, whatever the source format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "compress", e);
            // Any failure, including I/O errors on open, returns the real path, so the result
            // still points at a file.
            return m.getRealPath();
        }
    }
}
