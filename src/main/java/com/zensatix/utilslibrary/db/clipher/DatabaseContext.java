/*
 * Places a SQLiteOpenHelper's database files under the app's files directory instead of the
 * default database directory. Both openOrCreateDatabase overloads resolve the name through
 * getDatabasePath, so a helper built on this wrapper reads and writes the files at that location.
 */
package com.zensatix.utilslibrary.db.clipher;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

class DatabaseContext extends ContextWrapper {
    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        //获得自定义的根目录
        String dbDir = getFilesDir().getAbsolutePath();
        //拼接自定义的文件路径
        String dbPath = dbDir + File.separator + name;
        // The suffix is added only when it is missing, so "u1" and "u1.db" both resolve to
        // <files>/u1.db.
        if (!dbPath.endsWith(".db")) {
            //补全 .db 后缀
            dbPath += ".db";
        }

        File result = new File(dbPath);

        // A name with separators such as "a/b" gives <files>/a/b.db, so the missing parent folders
        // are created before the file is opened.
        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Drops mode and errorHandler and forwards to the three-argument overload.
        return openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The factory argument is not passed on; the database is always opened with a null cursor
        // factory.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        return result;
    }
}
