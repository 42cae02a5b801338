/*
 * Exposes a single file, photo.jpeg in the app's internal files folder, for every URI of its
 * authority; the URI's path is never read. openFile opens that file and creates it when writing,
 * query reports its name and size, and delete removes it. insert and update always throw.
 */
package com.zensatix.utilslibrary.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the camera's temporary photo file in the app's internal files folder when no external
 * storage is mounted: the camera app writes the picture through CONTENT_URI.
 */
public class InternalStorageContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.zensatix.orangeday.internalstorage";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    public static final String TEMP_PHOTO_FILE_NAME = "photo.jpeg";

    @Override
    public boolean onCreate() {
        return true;
    }

    private File photoFile() {
        return new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int fileMode = ParcelFileDescriptor.parseMode(mode);
        // A write or read-write request adds MODE_CREATE so the camera can write to a file that
        // does not exist yet. A read-only open of a missing file makes ParcelFileDescriptor.open
        // throw FileNotFoundException.
        if ((fileMode & ParcelFileDescriptor.MODE_WRITE_ONLY) != 0 || (fileMode & ParcelFileDescriptor.MODE_READ_WRITE) != 0) {
            fileMode |= ParcelFileDescriptor.MODE_CREATE;
        }
        return ParcelFileDescriptor.open(photoFile(), fileMode);
    }

    @Override
    public String getType(Uri uri) {
        // Always JPEG, whatever the URI, since only the photo file is served.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = photoFile();
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // A missing file gives an empty cursor that still has both columns, not null.
        if (file.exists()) {
            cursor.addRow(new Object[]{file.getName(), file.length()});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("only the photo file is served");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 1 when the file was removed and 0 when it was missing or could not be deleted.
        return photoFile().delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("only the photo file is served");
    }
}
