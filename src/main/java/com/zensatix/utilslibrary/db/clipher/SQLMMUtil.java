/*
 * A lazily created singleton that opens SQLCipher databases by file path and passphrase.
 * readClipherData opens the database, selects every row of t_userInfo, steps through them, and
 * then closes the cursor and the database. Any failure, such as a wrong passphrase or a missing
 * table, is printed and not rethrown.
 */
package com.zensatix.utilslibrary.db.clipher;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class SQLMMUtil {
    private static final String TAG = "SQLMMUtil";

    private static SQLMMUtil instance;

    public static SQLMMUtil getInstance() {
        if (instance == null) {
            instance = new SQLMMUtil();
        }
        return instance;
    }

    private SQLMMUtil() {
    }
    public SQLiteDatabase getSqlDataBase(String path, String pwd) {
        // The file is created if it is absent. The caller owns the returned handle and must close
        // it.
        SQLiteDatabase sqldb = SQLiteDatabase.openOrCreateDatabase(path, pwd, null);
        return sqldb;
    }

    /**
     * 读取加密数据库中 t_userInfo 表的数据
     */
    public void readClipherData(Context context, String path, String pwd) {
        //数据库的路径 必须是创建数据库时用的那个
        try {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, pwd, null);

            String[] columns = {"*"};

            Cursor cursor;
            String sqlStr = "SELECT * FROM t_userInfo";

            cursor = db.rawQuery(sqlStr, null);

            if (cursor != null) {
                // Stepping stops at the last row. An empty table skips the loop, and the cursor is
                // still closed.
                if (cursor.moveToFirst()) {
                    do {
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
