package com.zensatix.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked picture: its content path (what the image engine loads), file path, compressed copy
 * (null unless the picker compressed), MIME type, size in pixels and in bytes.
 */
public class LocalMedia implements Serializable {
    private final String path;
    private final String realPath;
    /**
     * The only field set after construction: it stays null until the picker stores a compressed
     * copy.
     */
    private String compressPath;
    private final String mimeType;
    private final int width, height;
    private final long size;

    public LocalMedia(String path, String realPath, String mimeType, int width, int height, long size) {
        this.path = path;
        this.realPath = realPath;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public String getPath() { return path; }

    public String getRealPath() { return realPath; }

    public String getCompressPath() { return compressPath; }

    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }

    public String getMimeType() { return mimeType; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public long getSize() { return size; }

    /** The same file is the same picture, so an earlier selection is found again in the list. */
    @Override
    public boolean equals(Object o) {
        // Only realPath counts, so one file picked through different content paths is one item. An
        // item with a null realPath equals nothing, itself included.
        return o instanceof LocalMedia && realPath != null && realPath.equals(((LocalMedia) o).realPath);
    }

    @Override
    public int hashCode() { return realPath == null ? 0 : realPath.hashCode(); }
}
