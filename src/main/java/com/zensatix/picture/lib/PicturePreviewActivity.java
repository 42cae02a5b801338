/*
 * Takes its settings and list from the intent extras that PictureSelector packs. It keeps its own
 * copy of the list, which onSaveInstanceState writes back so the list survives recreation. A
 * PagerAdapter builds one ImageView per page from that list. A delete removes the entry,
 * broadcasts its index and makes the pager rebuild every page. The "n/total" title is refreshed on
 * each page change and after each delete.
 */
package com.zensatix.picture.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zensatix.orangeday.R;
import com.zensatix.picture.lib.broadcast.BroadcastManager;
import com.zensatix.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipes through the caller's chosen pictures. Delete removes the shown one and broadcasts its
 * index (ACTION_DELETE_PREVIEW_POSITION, extra "position"); unless downloads are off, a long press
 * saves the picture to the device's gallery.
 */
public class PicturePreviewActivity extends AppCompatActivity {
    private final List<LocalMedia> list = new ArrayList<>();
    private ViewPager pager;
    private TextView titleTv;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without extras, an empty Bundle returns the default value for every later read.
        Bundle opts = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // setTheme has to come before super.onCreate for the theme to reach the window.
        if (opts.getInt(PictureSelector.THEME) != 0) setTheme(opts.getInt(PictureSelector.THEME));
        super.onCreate(savedInstanceState);
        // The default of -1 is SCREEN_ORIENTATION_UNSPECIFIED.
        setRequestedOrientation(opts.getInt(PictureSelector.ORIENTATION, -1));
        // After recreation the saved list wins over the extras, so earlier deletions are kept.
        Object given = savedInstanceState != null
                ? savedInstanceState.getSerializable(PictureSelector.RESULT)
                : opts.getSerializable(PictureSelector.RESULT);
        if (given instanceof List) list.addAll((List<LocalMedia>) given);
        // With nothing to show, the activity closes at once.
        if (list.isEmpty()) {
            finish();
            return;
        }
        // Downloading is on unless NO_DOWNLOAD is true; a missing extra reads as false.
        boolean download = !opts.getBoolean(PictureSelector.NO_DOWNLOAD);
        setContentView(R.layout.mods_picture_preview);
        titleTv = findViewById(R.id.mods_tv_title);
        pager = findViewById(R.id.mods_vp_preview);
        findViewById(R.id.mods_iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.mods_iv_delete).setOnClickListener(v -> delete());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                LocalMedia media = list.get(position);
                // The compressed copy is shown when one exists.
                String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
                // Uses the static engine set through PictureSelector when there is one, otherwise
                // a plain setImageURI.
                if (PictureSelector.imageEngine != null) {
                    PictureSelector.imageEngine.loadImage(container.getContext(), path, iv);
                } else {
                    iv.setImageURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
                }
                // save returns true, which consumes the long press.
                if (download) iv.setOnLongClickListener(v -> save(media));
                // -1 is MATCH_PARENT for both the width and the height.
                container.addView(iv, -1, -1);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager destroy and rebuild every page after
                // notifyDataSetChanged. Without it, the pages after a deleted one would keep their
                // old pictures.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Clamps the requested index to the list: 5 with three pictures opens index 2, and a
        // negative value opens 0. false skips the scroll animation.
        pager.setCurrentItem(Math.min(Math.max(0, opts.getInt(PictureSelector.POSITION)), list.size() - 1), false);
        showTitle();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList, which is Serializable.
        outState.putSerializable(PictureSelector.RESULT, new ArrayList<>(list));
    }

    private void showTitle() {
        titleTv.setText((pager.getCurrentItem() + 1) + "/" + list.size());
    }

    private void delete() {
        // The index is taken before removal, so a receiver holding the same list can remove that
        // index and stay in step.
        int position = pager.getCurrentItem();
        list.remove(position);
        BroadcastManager.getInstance(this).sendBroadcast(
                new Intent(PictureSelector.ACTION_DELETE_PREVIEW_POSITION).putExtra("position", position));
        // Once the last picture is gone, the preview closes instead of showing an empty pager.
        if (list.isEmpty()) {
            finish();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        showTitle();
    }

    private boolean save(LocalMedia media) {
        try {
            // insertImage adds the file at the real path to the media store under the file's name.
            // Any exception leads to the failure toast.
            MediaStore.Images.Media.insertImage(getContentResolver(), media.getRealPath(), new java.io.File(media.getRealPath()).getName(), null);
            Toast.makeText(this, R.string.mods_picture_saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("PicturePreview", "save", e);
            Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT).show();
        }
        // Returns true whether or not the save worked, so the long press is always consumed.
        return true;
    }
}
