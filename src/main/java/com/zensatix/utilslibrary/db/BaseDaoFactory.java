/*
 * Hands out one cached DAO per DAO class for two databases, a data database and a user database,
 * and opens them lazily. DBConfig.encryptionDB chooses, on each call, between SQLCipher handles
 * and plain Android handles. The open handles are static and shared by every DAO built here. Each
 * cache is cleared when its database is reopened or closed, so a DAO bound to a closed handle is
 * not handed out again. Callers should fetch DAOs again after a close rather than keep old
 * references.
 */
package com.zensatix.utilslibrary.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaseDaoFactory {

    /**
     * Keyed by the DAO class's simple name, so two DAO classes with the same simple name in
     * different packages share one entry.
     */
    private Map<String, BaseDataDao> mapDataHelper;
    private Map<String, BaseUserDao> mapUserHelper;

    private static BaseDaoFactory instance;

    private BaseDaoFactory() {
        mapDataHelper = Collections.synchronizedMap(new HashMap<String, BaseDataDao>());
        mapUserHelper = Collections.synchronizedMap(new HashMap<String, BaseUserDao>());
    }

    public static BaseDaoFactory getInstance() {

        // Lazy singleton with a second null check inside the lock, so only the first caller that
        // still finds it null builds the factory.
        if (instance == null) {
            synchronized (BaseDaoFactory.class) {
                if (instance == null) {
                    instance = new BaseDaoFactory();
                }
            }
        }
        return instance;
    }


    private static SQLiteDatabase sqLiteDatabase;
    private static SQLiteDatabase userDatabase;
    private static net.sqlcipher.database.SQLiteDatabase sqlcipherDatabase;
    private static net.sqlcipher.database.SQLiteDatabase sqlcipherUserDatabase;

    /**
     * 创建数据库，表，维护表对应的Dao对象
     */
    public synchronized <T extends BaseDataDao<M>, M> T getDataHelper(Class<T> daoClass, Class<M> parserClass) {


        BaseDataDao baseDao = null;

        // The value "1" selects the encrypted database; anything else, including null, selects the
        // plain one.
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            if (sqlcipherDatabase == null || !sqlcipherDatabase.isOpen()) {
                // Cached DAOs still point at the old handle, so they are dropped before a new
                // handle is opened.
                mapDataHelper.clear();
                sqlcipherDatabase = openDatabase(PrivateDataBaseEnums.databasefile.getDefaultDBFile(), "DB_PASSWORD_PLACEHOLDER");
            }
        } else {
            if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
                mapDataHelper.clear();
                sqLiteDatabase = openOtherDatabase(PrivateDataBaseEnums.databasefile.getDefaultDBFile());
            }
        }


        // A cache hit returns the existing DAO without calling init again, so its table and column
        // map are set up once per open database.
        if (mapDataHelper.get(daoClass.getSimpleName()) != null) {
            return (T) mapDataHelper.get(daoClass.getSimpleName());
        }

        try {
            // newInstance needs an accessible no-argument constructor. If creation fails, the
            // exception is printed, nothing is cached and null is returned.
            baseDao = daoClass.newInstance();
            if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
                // The boolean from init is not checked, so a DAO is cached even when its database
                // was already closed at init time.
                baseDao.init(parserClass, sqlcipherDatabase);
            } else {
                baseDao.init(parserClass, sqLiteDatabase);
            }
            mapDataHelper.put(daoClass.getSimpleName(), baseDao);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) baseDao;

    }

    /**
     * Like getDataHelper, this opens the user database only when it is not already open.
     */
    public synchronized <T extends BaseUserDao<M>, M> T getUserHelper(Class<T> userClass, Class<M> parserClass) {


        BaseUserDao baseUserDao = null;
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            if (sqlcipherUserDatabase == null || !sqlcipherUserDatabase.isOpen()) {
                mapUserHelper.clear();
                sqlcipherUserDatabase = openDatabase(PrivateDataBaseEnums.databasefile.getUserDBFile(), "DB_PASSWORD_PLACEHOLDER");
            }
        } else {
            // Unlike the encrypted branch, this clears the user cache on every call, so each call
            // builds and initialises a fresh DAO. openDatabase(String) still reuses userDatabase
            // while it is open.
            mapUserHelper.clear();
            userDatabase = openDatabase(PrivateDataBaseEnums.databasefile.getUserDBFile());
        }


        if (mapUserHelper.get(userClass.getSimpleName()) != null) {
            return (T) mapUserHelper.get(userClass.getSimpleName());
        }

        try {
            baseUserDao = userClass.newInstance();
            if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
                baseUserDao.init(parserClass, sqlcipherUserDatabase);
            } else {
                baseUserDao.init(parserClass, userDatabase);
            }

            mapUserHelper.put(userClass.getSimpleName(), baseUserDao);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (T) baseUserDao;

    }

    /**
     * Reuses the current data handle if it is open; otherwise it opens or creates the file at
     * path.
     */
    private SQLiteDatabase openOtherDatabase(String path) {
        SQLiteDatabase db;
        if (sqLiteDatabase == null) {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
        } else {
            if (sqLiteDatabase.isOpen()) {
                db = sqLiteDatabase;
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(path, null);
            }
        }
        return db;
    }

    private SQLiteDatabase openDatabase(String path) {
        SQLiteDatabase db;
        if (userDatabase == null) {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
        } else {
            if (userDatabase.isOpen()) {
                db = userDatabase;
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(path, null);
            }
        }
        return db;
    }

    /**
     * Opens a new SQLCipher handle on every call. Callers reach it only when the old handle is
     * null or closed.
     */
    private net.sqlcipher.database.SQLiteDatabase openDatabase(String path, String pwd) {
        net.sqlcipher.database.SQLiteDatabase db = net.sqlcipher.database.
                SQLiteDatabase.openOrCreateDatabase(path, pwd, null);
        return db;
    }

    public void closeAllHelper() {
        closeUserHelper();
        closeDataHelper();
    }

    /**
     * Reads encryptionDB at close time, so only the handle for the current mode is closed, set to
     * null and its cache cleared.
     */
    public void closeUserHelper() {
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            if (sqlcipherUserDatabase != null) {
                sqlcipherUserDatabase.close();
                sqlcipherUserDatabase = null;
                mapUserHelper.clear();
            }
        } else {
            if (userDatabase != null) {
                userDatabase.close();
                userDatabase = null;
                mapUserHelper.clear();
            }
        }
    }

    public void closeDataHelper() {
        if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
            if (sqlcipherDatabase != null) {
                sqlcipherDatabase.close();
                sqlcipherDatabase = null;
                mapDataHelper.clear();
            }
        } else {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();

                sqLiteDatabase = null;
                mapDataHelper.clear();
            }
        }
    }

}
