/*
 * Opens one SQLCipher-encrypted database per user id, named "<userId>.db" and placed under the
 * files directory through DatabaseContext. getInstant keeps a single shared helper and replaces it
 * when a different user id is requested. openDB then opens that helper's writable database with a
 * passphrase and caches the handle until it is closed.
 */
package com.zensatix.utilslibrary.db.clipher;

import android.content.Context;
import android.text.TextUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SQLMMHelper extends SQLiteOpenHelper {

    public static int VERSION = 1;
    /**
     * This is static, so it holds the id of the most recently constructed helper, and getInstant
     * compares against that.
     */
    private static String userId;
    Context context;
    private static SQLMMHelper instant;
    private SQLiteDatabase db;


    public SQLMMHelper(Context context, String userId, SQLiteDatabase.CursorFactory factory, int version) {
        super(new DatabaseContext(context), userId + ".db", factory, version);
        this.context = context;
        this.userId = userId;
    }

    public SQLMMHelper(Context context, String userId) {
        this(context, userId, null, VERSION);
    }

    public static synchronized SQLMMHelper getInstant(Context c, String userId) {
        // TextUtils.equals treats two nulls as equal. Asking for "a" and then "b" builds a new
        // helper, while asking for "a" twice returns the same one.
        if (instant == null || !TextUtils.equals(userId, SQLMMHelper.userId)) {
            instant = new SQLMMHelper(c, userId);
        }
        return instant;
    }

    public synchronized SQLiteDatabase openDB(String pass) {
        try {
            if (instant == null) {
                return null;
            }
            // The database is reopened only if it was never opened or has been closed, so the
            // passphrase is ignored while a cached handle is still open.
            if (db == null || !db.isOpen()) {
                db = instant.getWritableDatabase(pass);
            }
        } catch (Exception e) {

        }
        // If opening fails, db keeps its previous value, so the caller can receive null.
        return db;
    }

    public synchronized void closeDB() {
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
