/*
 * Holds global database switches. setEncryptionDB sets encryptionDB to "1" and loads SQLCipher's
 * native libraries, or sets it to "0"; every DAO reads that flag on each call.
 */
package com.zensatix.utilslibrary.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * @Description 数据库相关配置
 */

public class DBConfig {
    public static boolean is_db_file_sdcard=true;   //true数据库生成在sd卡  false 生成在私有目录

    public static String encryptionDB = "0";



    public static void setEncryptionDB(Context context, boolean isEncryption) {
        if (isEncryption) {
            encryptionDB = "1";
            SQLiteDatabase.loadLibs(context);
        } else {
            encryptionDB = "0";
        }
    }
}
