/*
 * Names the database files and builds their paths. A debuggable build with is_db_file_sdcard set
 * keeps them under FileUtils' folder, and any other build keeps them under a folder derived from
 * the app's platform database directory. getUserDBFile puts each user's logic.db in a folder named
 * by the current user id, creating folders as needed.
 */
package com.zensatix.utilslibrary.db;

import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.clipher.SQLMMHelper;
import com.zensatix.utilslibrary.db.dbutil.UsersUtil;
import com.zensatix.utilslibrary.tools.FileUtils;

import java.io.File;

public enum PrivateDataBaseEnums {
    user_db_name("user"),
    logic_db_name("logic"),
    backDb_file_name("backDb"),

    /**
     * Evaluated once when the enum class loads, so later changes to AppConfig.FLAG_DEBUGGABLE or
     * DBConfig.is_db_file_sdcard do not change this value.
     */
    databasefile(getDbFilePath()+"db");


    public String value;
    PrivateDataBaseEnums(String value) {
        this.value = value;
    }

    private static String getDbFilePath() {
        if (AppConfig.FLAG_DEBUGGABLE && DBConfig.is_db_file_sdcard) {
            return FileUtils.getFolderPath();
        } else {
            return AppConfig.rootFile + "/";
        }


    }

    /**
     * 默认user的数据库文件路径
     * @return
     */
    public String getDefaultDBFile() {
        // Gives the same path on any constant: with the database path /x/db, this returns
        // /x/db/user.db.
        return getDataBasePath() + "/" + user_db_name.value + ".db";
    }

    /**
     * user的数据库文件路径
     * @return
     */
    public String getUserDBFile() {

        // With user id 42 the result is <database path>/42/logic.db; with no current user it falls
        // back to this constant's own value.
        String uid = UsersUtil.getInstance().getCurrentUserId();
        if (uid != null) {
            File file = new File(getDataBasePath() + "/" + uid);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file + "/" + logic_db_name.value + ".db";
        } else return PrivateDataBaseEnums.this.value;
    }

    /**
     * 数据库中使用的db文件夹路径
     * @return
     */
    public  String getDataBasePath() {
        if (AppConfig.FLAG_DEBUGGABLE && DBConfig.is_db_file_sdcard) {
            File file = new File(PrivateDataBaseEnums.databasefile.value);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }

        if (AppConfig.mContext.getDatabasePath("tmp.db") == null) {
            if ("1".equalsIgnoreCase(DBConfig.encryptionDB))
            {
                new SQLMMHelper(AppConfig.mContext, "tem.db");
            } else if ("0".equalsIgnoreCase(DBConfig.encryptionDB)) {
                new DBOpenHelper(AppConfig.mContext, "tmp.db");
            }
        }
        // The platform path for tmp.db, with that name removed, gives the databases directory, and
        // databasefile's value is appended to it.
        String tempDbPath = AppConfig.mContext.getDatabasePath("tmp.db").getAbsolutePath();
        tempDbPath = tempDbPath.replace("tmp.db", "");
        tempDbPath += PrivateDataBaseEnums.databasefile.value;
        File file = new File(tempDbPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
