package com.zensatix.picture.lib.config;

/**
 * Media kinds of the picker: 1 image, 2 video, 3 audio (0 when unknown).
 */
public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1, TYPE_VIDEO = 2, TYPE_AUDIO = 3;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The kind of a MIME type such as "image/jpeg". */
    public static int getMimeType(String mimeType) {
        if (mimeType == null) return 0;
        if (mimeType.startsWith("image")) return TYPE_IMAGE;
        if (mimeType.startsWith("video")) return TYPE_VIDEO;
        // Anything else, such as "application/pdf", gives 0.
        return mimeType.startsWith("audio") ? TYPE_AUDIO : 0;
    }

    /** MIME prefix of a kind, used to query the media store. */
    public static String prefix(int type) {
        // Unknown kinds, 0 included, fall back to "image/".
        return type == TYPE_VIDEO ? "video/" : type == TYPE_AUDIO ? "audio/" : "image/";
    }
}
