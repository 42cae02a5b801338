/*
 * A platform SQLiteOpenHelper that opens a database file by name at version 1, defaulting to
 * test.db. Its onCreate and onUpgrade do nothing, so it creates no tables itself; tables come from
 * each DAO's createTable SQL.
 */
package com.zensatix.utilslibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建工具类
 * 
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private final static String DBNAME = "test.db";
    private final static int VERSION = 1;

    /**
     * 使用默认工厂模式，创建数据库工具类
     * 
     * @param context
     */
    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    /**
     * 不使用默认工厂模式
     * 
     * @param context
     * @param name
     */
    public DBOpenHelper(Context context, String name) {

        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
