package com.zensatix.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zensatix.picture.lib.entity.LocalMedia;
import com.zensatix.picture.lib.engine.ImageEngine;
import com.zensatix.picture.lib.style.PictureSelectorUIStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picture picker (gallery grid or system camera) or the preview of chosen pictures. The
 * chained options travel to the screen as intent extras; forResult(code) returns the chosen
 * pictures to the caller's onActivityResult, read with obtainMultipleResult(data).
 */
public final class PictureSelector {
    /**
     * These are the intent extra keys both screens read. Renaming one here changes what they look
     * up.
     */
    static final String MODE = "mode", CAMERA_ONLY = "camera_only", THEME = "theme", UI_STYLE = "ui_style",
            WECHAT = "wechat", PAGE = "page", CUSTOM_CAMERA = "custom_camera", NO_DOWNLOAD = "no_download",
            ANIMATION = "animation", ORIENTATION = "orientation", MASK = "mask", MAX = "max", MIN = "min", SPAN = "span",
            RETURN_EMPTY = "return_empty", ORIGINAL_CONTROL = "original_control", ORIGINAL_SIZE = "original_size",
            EDITOR = "editor", SINGLE = "single", PREVIEW = "preview", CAMERA = "camera", ZOOM = "zoom",
            CAMERA_FORMAT = "camera_format", CROP = "crop", COMPRESS = "compress", GIF = "gif", SELECTED = "selected",
            COMPRESS_MIN_KB = "compress_min_kb", COMPRESS_PATH = "compress_path", POSITION = "position",
            RESULT = "picture_result";
    /** Action of the preview's delete broadcast; its extra "position" is the removed index. */
    public static final String ACTION_DELETE_PREVIEW_POSITION = "com.zensatix.picture.lib.action.delete_preview_position";

    /** Engine of the screen being opened (an engine cannot travel in an intent). */
    static ImageEngine imageEngine;

    private final Activity activity;
    /**
     * A builder holds one Bundle. Every chained call writes into it, and the last value for a key
     * wins.
     */
    private final Bundle options = new Bundle();

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The chosen pictures of a picker result; empty when there are none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Null data, or a missing or non-List extra, gives a new empty list, never null.
        Object list = data == null ? null : data.getSerializableExtra(RESULT);
        return list instanceof List ? (List<LocalMedia>) list : new ArrayList<>();
    }

    /** Grid of the device's pictures of this kind (PictureMimeType). */
    public PictureSelector openGallery(int mimeType) {
        // openGallery and openCamera both write MODE and CAMERA_ONLY, so the later call decides.
        options.putBoolean(CAMERA_ONLY, false);
        return put(MODE, mimeType);
    }

    /** Straight to the system camera; the shot is the result. */
    public PictureSelector openCamera(int mimeType) {
        options.putBoolean(CAMERA_ONLY, true);
        return put(MODE, mimeType);
    }

    /**
     * Same key as theme, so whichever is called last applies.
     */
    public PictureSelector themeStyle(int styleRes) { return put(THEME, styleRes); }

    public PictureSelector theme(int styleRes) { return put(THEME, styleRes); }

    public PictureSelector imageEngine(ImageEngine engine) {
        // This is static, so it reaches every screen opened afterwards from any builder until it
        // is set again.
        imageEngine = engine;
        return this;
    }

    public PictureSelector setPictureUIStyle(PictureSelectorUIStyle style) {
        // The style travels as a Serializable extra and is read back by the picker.
        options.putSerializable(UI_STYLE, style);
        return this;
    }

    /** Done button drawn as the send button. */
    public PictureSelector isWeChatStyle(boolean on) { return put(WECHAT, on); }

    /** Loading page by page, the picker's own camera, the editor and cropping are not offered: true is logged. */
    public PictureSelector isPageStrategy(boolean on) { return put(PAGE, on); }

    /**
     * As with PAGE, the custom camera, editor and crop flags are only logged by the picker.
     */
    public PictureSelector isUseCustomCamera(boolean on) { return put(CUSTOM_CAMERA, on); }

    public PictureSelector isEditorImage(boolean on) { return put(EDITOR, on); }

    public PictureSelector isEnableCrop(boolean on) { return put(CROP, on); }

    /** false: a long press in the preview saves the picture to the device's gallery. */
    public PictureSelector isNotPreviewDownload(boolean on) { return put(NO_DOWNLOAD, on); }

    /** Below 0 the grid has no item animations. */
    public PictureSelector setRecyclerAnimationMode(int mode) { return put(ANIMATION, mode); }

    public PictureSelector setRequestedOrientation(int orientation) { return put(ORIENTATION, orientation); }

    /** Dims the unchosen cells once the maximum is chosen. */
    public PictureSelector isMaxSelectEnabledMask(boolean on) { return put(MASK, on); }

    /**
     * Defaults to 9. Values below 1 still allow one picture, and single selection mode overrides
     * it.
     */
    public PictureSelector maxSelectNum(int max) { return put(MAX, max); }

    /**
     * Done stays disabled until at least this many pictures are chosen.
     */
    public PictureSelector minSelectNum(int min) { return put(MIN, min); }

    /**
     * Must be at least 1, because the picker divides the screen width by it for the cell size.
     * Defaults to 4.
     */
    public PictureSelector imageSpanCount(int span) { return put(SPAN, span); }

    /** Done may return an empty choice. */
    public PictureSelector isReturnEmpty(boolean on) { return put(RETURN_EMPTY, on); }

    /** Shows the "original" box: checked, the pictures are returned uncompressed. */
    public PictureSelector isOriginalImageControl(boolean on) { return put(ORIGINAL_CONTROL, on); }

    /** The "original" box shows the total size of the choice. */
    public PictureSelector isDisplayOriginalSize(boolean on) { return put(ORIGINAL_SIZE, on); }

    /** 1 single choice, 2 multiple. */
    public PictureSelector selectionMode(int mode) { return put(SINGLE, mode == 1); }

    /** A long press on a cell shows the picture. */
    public PictureSelector isPreviewImage(boolean on) { return put(PREVIEW, on); }

    /** A camera cell heads the grid. */
    public PictureSelector isCamera(boolean on) { return put(CAMERA, on); }

    /** A chosen cell's picture grows slightly. */
    public PictureSelector isZoomAnim(boolean on) { return put(ZOOM, on); }

    /** File suffix of camera shots, e.g. ".jpeg". */
    public PictureSelector setCameraImageFormat(String suffix) {
        // Defaults to ".jpg" when this is not set.
        options.putString(CAMERA_FORMAT, suffix);
        return this;
    }

    public PictureSelector isCompress(boolean on) { return put(COMPRESS, on); }

    /** GIF pictures are listed. */
    public PictureSelector isGif(boolean on) { return put(GIF, on); }

    /** Pictures chosen before, chosen again when the grid opens. */
    public PictureSelector selectionData(List<LocalMedia> selected) {
        // Copied, so later changes to the caller's list do not reach the options. null becomes an
        // empty list.
        options.putSerializable(SELECTED, selected == null ? new ArrayList<>() : new ArrayList<>(selected));
        return this;
    }

    /** Pictures up to this many KB are not compressed. */
    public PictureSelector minimumCompressSize(int kb) { return put(COMPRESS_MIN_KB, kb); }

    /** Folder of the compressed copies (the picker's cache folder when empty). */
    public PictureSelector compressSavePath(String path) {
        // A null or empty path uses the cache folder.
        options.putString(COMPRESS_PATH, path);
        return this;
    }

    public void forResult(int requestCode) {
        // The options are copied into the intent at this call. The image engine travels through
        // the static field instead.
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class).putExtras(options), requestCode);
    }

    /** Shows the pictures from position; deleting one sends ACTION_DELETE_PREVIEW_POSITION. */
    public void openExternalPreview(int position, List<LocalMedia> list) {
        // Reuses this builder's options, so THEME, ORIENTATION and NO_DOWNLOAD set earlier apply
        // to the preview.
        options.putInt(POSITION, position);
        // Copied into a Serializable ArrayList. Every LocalMedia in it must be serializable for
        // the extra to travel.
        options.putSerializable(RESULT, new ArrayList<>(list));
        activity.startActivity(new Intent(activity, PicturePreviewActivity.class).putExtras(options));
    }

    private PictureSelector put(String key, int value) {
        options.putInt(key, value);
        return this;
    }

    private PictureSelector put(String key, boolean value) {
        options.putBoolean(key, value);
        return this;
    }
}
