package com.zensatix.picture.lib.manager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's own files (camera shots, compressed copies without a given folder).
 */
public class PictureCacheManager {

    /** The picker's cache folder, made when missing: app pictures folder, else the cache folder. */
    public static File cacheDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable; the internal cache
        // folder is used then.
        File dir = new File(base != null ? base : context.getCacheDir(), "picture_cache");
        // Checked on every call so the folder is made again if the app's files were cleared.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Deletes every file of the cache folder and tells the media scanner they are gone. */
    public static void deleteAllCacheDirRefreshFile(Context context) {
        File[] files = cacheDir(context).listFiles();
        // listFiles gives null when the folder cannot be read.
        if (files == null) return;
        List<String> deleted = new ArrayList<>();
        for (File file : files) {
            // Sub-folders are left alone, and only files that were actually deleted are passed to
            // the scanner.
            if (file.isFile() && file.delete()) deleted.add(file.getAbsolutePath());
        }
        if (!deleted.isEmpty()) {
            // No callback is given; the scan runs in the background and this returns at once.
            MediaScannerConnection.scanFile(context.getApplicationContext(), deleted.toArray(new String[0]), null, null);
        }
    }
}
