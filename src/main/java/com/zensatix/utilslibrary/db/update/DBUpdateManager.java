/*
 * Migrates the app's SQLite databases between versions using the plan in the asset updateXml.xml.
 * startUpdateDb checks the requested version against the one stored in update.txt in the database
 * directory and picks the matching update step. It then copies each user's logic database and the
 * shared user database into the backup directory, runs the step's before statements, creates the
 * tables listed for the new version and runs the after statements. Last it deletes the backup and
 * records the new version. userList is filled only by checkThisVersionTable, so startUpdateDb
 * works on the users loaded by an earlier call on the same instance; lastBackupVersion carries the
 * stored version from getLocalVersionInfo into step matching.
 */
package com.zensatix.utilslibrary.db.update;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.PrivateDataBaseEnums;
import com.zensatix.utilslibrary.db.SharedPreferencesDB;
import com.zensatix.utilslibrary.db.dbutil.FileUtil;
import com.zensatix.utilslibrary.db.dbutil.UsersUtil;
import com.zensatix.utilslibrary.tools.FileUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * DB update DBUpdateManager
 * <p>
 * 检查新表是否创建，备份原有数据库，再执行版本更新的sql语句
 */
public class DBUpdateManager {

    private static final String TAG = "DBUpdateManager";

    /**
     * User ids to migrate; null until checkThisVersionTable runs.
     */
    private List<String> userList;

    private File parentFile;

    private File bakFile;

    /**
     * Raw contents of update.txt, set by getLocalVersionInfo; stays null when that file does not
     * exist, which makes analyseUpdateStep match any step.
     */
    private String lastBackupVersion;
    private static final String INFO_FILE_DIV = "/";

    public DBUpdateManager() {
        // The backup location is a directory inside the database directory, and both are created
        // up front so later file copies have a target.
        parentFile = new File(PrivateDataBaseEnums.databasefile.getDataBasePath());

        // create backup DB
        bakFile = new File(parentFile, PrivateDataBaseEnums.backDb_file_name.value);

        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!bakFile.exists()) {
            bakFile.mkdirs();
        }
    }

    /**
     * Loads all user ids, then creates for each user the tables of the createVersion whose version
     * list contains dbName; the argument is matched against version strings, not database names,
     * and any error, including no match, is swallowed.
     */
    public void checkThisVersionTable(Context context, String dbName) {

        userList = UsersUtil.getInstance().getAllUserId();
        UpdateDbXml xml = readDbXml(context);
        CreateVersion createVersion = analyseCreateVersion(xml, dbName);
        try {
            executeCreateVersion(createVersion, true);
        } catch (Exception e) {
        }
    }

    /**
     * @param versionInfo 本地最新版本信息
     */
    public boolean startUpdateDb(Context context, String versionInfo) {
        boolean update = false;
        UpdateDbXml xml = readDbXml(context);
        // True when update.txt is missing or holds a different version; as a side effect
        // lastBackupVersion is set here before it is used as the from-version below.
        if (getLocalVersionInfo(versionInfo)) {
            UpdateStep step = analyseUpdateStep(xml, lastBackupVersion, versionInfo);
            // No step from the stored version to versionInfo means nothing is backed up and the
            // version is not recorded, so the next call tries again.
            if (step == null) {
                return update;
            }
            List<UpdateDb> updateDbs = step.getUpdateDbs();
            // 第三步、如果存在新加的表数据，则开始准备创建新的表；
            CreateVersion createVersion = analyseCreateVersion(xml, versionInfo);
            try {
                // backup database
                for (String userId : userList) {
                    // The custom path list does not depend on userId; each entry is appended
                    // straight after the user id with no separator added.
                    String userCusTomerPathList = SharedPreferencesDB.getSharedStringData(AppConfig.mContext, SharedPreferencesDB.DB_CUSTOMIZE_PATH_LIST);
                    if (!TextUtils.isEmpty(userCusTomerPathList)) {
                        // split drops trailing empty strings, so a value made only of '|'
                        // characters gives an empty array and the whole value is then used as one
                        // path.
                        String[] cusTomerPathArray = userCusTomerPathList.split("\\|");
                        if (cusTomerPathArray == null || cusTomerPathArray.length <= 0) {
                            cusTomerPathArray = new String[]{userCusTomerPathList};
                        }
                        if (cusTomerPathArray != null && cusTomerPathArray.length > 0) {
                            for (String path : cusTomerPathArray) {
                                // For user "42" and entry "/a" this copies parent/42/a/<logic>.db
                                // to backup/42/a/<logic>.db.
                                FileUtil.CopySingleFile(parentFile.getAbsolutePath() + File.separator + userId + path + File.separator + PrivateDataBaseEnums.logic_db_name.value + ".db", bakFile.getAbsolutePath() + File.separator + userId + path + File.separator + PrivateDataBaseEnums.logic_db_name.value + ".db");
                            }
                        }
                    }
                    FileUtil.CopySingleFile(parentFile.getAbsolutePath() + File.separator + userId + File.separator + PrivateDataBaseEnums.logic_db_name.value + ".db", bakFile.getAbsolutePath() + File.separator + userId + File.separator + PrivateDataBaseEnums.logic_db_name.value + ".db");
                }
                // The user database is shared by all users, so it is copied once, after the
                // per-user loop.
                FileUtil.CopySingleFile(parentFile.getAbsolutePath() + File.separator + PrivateDataBaseEnums.user_db_name.value + ".db", bakFile.getAbsolutePath() + File.separator + PrivateDataBaseEnums.user_db_name.value + ".db");
                // Order matters: before statements run on the old schema, then new tables are
                // created, then after statements run against both.
                executeDb(updateDbs, -1);

                // Throws when no createVersion lists versionInfo, which aborts the upgrade here if
                // users are loaded.
                executeCreateVersion(createVersion, false);
                LoggerUtil.i(TAG, "第三步检查新表完成!");
                // An exception in any of the three steps skips the rest and returns before the
                // backup is deleted or versionInfo is recorded as upgraded.
                executeDb(updateDbs, 1);
            } catch (Exception e) {
                // With no user stored yet, userList is null and there is nothing to migrate, so the
                // version is recorded below as before.
                if (userList != null) {
                    e.printStackTrace();
                    return update;
                }
            }
            //清除旧的数据库
            if (userList != null && !userList.isEmpty()) {
                // Removes top-level files named <userId>.db from the database directory, separate
                // from the per-user directories migrated above.
                for (String userId : userList) {
                    String userDb = parentFile.getAbsolutePath() + INFO_FILE_DIV + userId + ".db";
                    File userFile = new File(userDb);
                    if (userFile.exists()) {
                        userFile.delete();
                    }
                }
            }

            //真正升级完成了，清除备份的数据
            FileUtils.deleteDir(new File(bakFile.getAbsolutePath()));
            update = true;
            LoggerUtil.i(TAG, "升级成功");
            // Recording versionInfo makes getLocalVersionInfo return false on the next call with
            // the same version, so the migration runs once.
            saveVersionInfo(context, versionInfo);
        } else {
            LoggerUtil.i(TAG, "没有升级版本");
        }
        return update;
    }

    // 5. 执行创建表方法
    private void executeCreateVersion(CreateVersion cv, boolean checkOnly) throws Exception {
        // analyseCreateVersion returns null when no version matches, and that case is reported as
        // this exception.
        if (cv == null || cv.getCreateDbs() == null) {
            throw new Exception("createVersion or createDbs is null;");
        }
        List<CreateDb> createDbs = cv.getCreateDbs();//新表
        for (CreateDb db : createDbs) {
            if (db == null || db.getName() == null) {
                throw new Exception("db or dbName is null when createVersion;");
            }
            List<String> sqls = db.getSqlCreates();//建表sql
            SQLiteDatabase sqliteDB = null;
            try {
                if (userList != null && !userList.isEmpty()) {
                    for (int i = 0; i < userList.size(); i++) {
                        // getDb maps the table's database name to a path; an exception for one
                        // user ends the loop for this CreateDb, but the catch lets the next
                        // CreateDb still run.
                        sqliteDB = getDb(db, userList.get(i));//逐个获取旧数据库
                        executeSql(sqliteDB, sqls);//执行创建表
                        sqliteDB.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the handle left open when executeSql throws before the close inside the
                // loop.
                if (sqliteDB != null) sqliteDB.close();
            }
        }
    }

    // 6. 执行sql
    private void executeDb(List<UpdateDb> updateDbs, int type) throws Exception {
        if (updateDbs == null) {
            throw new Exception("updateDbs is null;");
        }
        for (UpdateDb db : updateDbs) {
            if (db == null || db.getDbName() == null) {
                throw new Exception("db or dbName is null;");
            }
            SQLiteDatabase sqliteDB = null;
            List<String> sqls = null;
            // A negative type selects the before statements and a positive one the after
            // statements; zero leaves sqls null, and executeSql then does nothing.
            if (type < 0) {
                sqls = db.getSqlBefores();
            } else if (type > 0) {
                sqls = db.getSqlAfters();
            }
            try {
                if (userList != null && !userList.isEmpty()) {
                    // 用户库只执行一次
                    for (int i = 0; i < userList.size(); i++) {
                        sqliteDB = getDb(db, userList.get(i));
                        executeSql(sqliteDB, sqls);
                        sqliteDB.close();
                        // The user database sits at one shared path whatever the user id, so its
                        // statements run only for the first user.
                        if (db.getDbName().equalsIgnoreCase(PrivateDataBaseEnums.user_db_name.value)) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqliteDB != null) sqliteDB.close();
            }
        }
    }

    // 7. 执行sql语句
    private void executeSql(SQLiteDatabase sqliteDB, List<String> sqls) throws Exception {
        // Returns before beginTransaction, so an empty list opens no transaction.
        if (sqls == null || sqls.size() == 0) {
            return;
        }
        sqliteDB.beginTransaction();
        for (String sql : sqls) {
            // Line breaks from the XML text become spaces so each multi-line entry runs as a
            // single statement; "\r\n" is replaced first so no stray '\r' remains.
            sql = sql.replaceAll("\r\n", " ").replaceAll("\n", " ");
            if (!"".equals(sql.trim())) {
                try {
                    // A failing statement is skipped and the rest still run; the transaction is
                    // then marked successful and commits whatever succeeded.
                    sqliteDB.execSQL(sql);
                } catch (SQLException e) {
                }
            }
        }
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();
    }

    // 8. 分析是否符合升级要求
    private UpdateStep analyseUpdateStep(UpdateDbXml xml, String fromVersion, String toVersion) {
        if (toVersion == null) {
            return null;
        }
        if (xml == null) {
            return null;
        }
        UpdateStep tmpStep = null;
        List<UpdateStep> updateSteps = xml.getUpdateSteps();
        if (updateSteps != null && updateSteps.size() != 0) {
            for (UpdateStep step : updateSteps) {
                if (step.getVersionFrom() == null || step.getVersionTo() == null) {
                    continue;
                }
                // Entries are compared without trimming, so for "1.0, 1.1" the second entry is "
                // 1.1" and does not equal "1.1".
                String[] vfs = step.getVersionFrom().split(",");
                if (vfs == null || vfs.length <= 0) {
                    continue;
                }
                for (int i = 0; i < vfs.length; i++) {
                    // With no stored version any step having both attributes matches; break leaves
                    // only the inner loop, so the last matching step wins, e.g. with three valid
                    // steps and fromVersion null the third is returned.
                    if (fromVersion == null || (vfs[i].equalsIgnoreCase(fromVersion) && step.getVersionTo().equalsIgnoreCase(toVersion))) {
                        tmpStep = step;
                        break;
                    }
                }
            }
        }
        return tmpStep;
    }

    // 10. 获取具体的db操作对象
    private SQLiteDatabase getDb(UpdateDb db, String userId) {
        return getDb(db.getDbName(), userId);
    }

    private SQLiteDatabase getDb(CreateDb db, String userId) {
        return getDb(db.getName(), userId);
    }

    private SQLiteDatabase getDb(String dbName, String userId) {
        // The user's directory is created even when the user database is opened, since that path
        // does not use it.
        File userFile = new File(parentFile, userId);
        if (!userFile.exists()) {
            userFile.mkdirs();
        }
        String lastDBPath = null;
        // The logic database lives at parent/<userId>/<logic>.db and the user database at
        // parent/<user>.db; any other name gives null, which executeSql fails on when it has
        // statements and the caller's catch absorbs.
        if (dbName.equalsIgnoreCase(PrivateDataBaseEnums.logic_db_name.value)) {
            lastDBPath = userFile.getAbsolutePath() + INFO_FILE_DIV + PrivateDataBaseEnums.logic_db_name.value + ".db";
        } else if (dbName.equalsIgnoreCase(PrivateDataBaseEnums.user_db_name.value)) {
            lastDBPath = parentFile.getAbsolutePath() + INFO_FILE_DIV + PrivateDataBaseEnums.user_db_name.value + ".db";
        }
        SQLiteDatabase db = null;
        if (lastDBPath != null) {
            File lastDBFile = new File(lastDBPath);
            // mkdirs creates the parent directories along with a directory at the file path
            // itself; that last directory is removed so openOrCreateDatabase can create a file
            // there, while an existing database file is left alone because mkdirs fails and it is
            // not a directory.
            lastDBFile.mkdirs();
            if (lastDBFile.isDirectory()) {
                lastDBFile.delete();
            }
            db = SQLiteDatabase.openOrCreateDatabase(lastDBPath, null);
        }
        return db;
    }

    // 11.分析是否需要创建表
    private CreateVersion analyseCreateVersion(UpdateDbXml xml, String dbVersion) {
        if (xml == null || dbVersion == null) {
            return null;
        }
        CreateVersion tmpCv = null;
        List<CreateVersion> createVersions = xml.getCreateVersions();
        if (createVersions != null) {
            for (CreateVersion cv : createVersions) {
                // Both the version list and its entries are trimmed but dbVersion is not; as in
                // analyseUpdateStep the last matching createVersion wins.
                String[] vs = cv.getVersion().trim().split(",");
                for (int i = 0; i < vs.length; i++) {
                    if (vs[i].trim().equalsIgnoreCase(dbVersion)) {
                        tmpCv = cv;
                        break;
                    }
                }
            }
        }
        return tmpCv;
    }

    public UpdateDbXml readDbXml(Context context) {
        InputStream is = null;
        Document doc = null;
        try {
            is = context.getAssets().open("updateXml.xml");//获取assets
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Any failure to open or parse the asset leaves doc null, so callers get null instead
            // of an exception.
            doc = db.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (doc == null) {
            return null;
        }
        return new UpdateDbXml(doc);
    }

    public boolean saveVersionInfo(Context context, String versionInfo) {
        boolean success = false;
        FileWriter fileWriter = null;
        try {
            // Passing false overwrites the file, so it holds only the latest version string.
            fileWriter = new FileWriter(new File(parentFile, "update.txt"), false);
            fileWriter.write(versionInfo);
            fileWriter.flush();
            success = true;
        } catch (IOException e) {
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    private boolean getLocalVersionInfo(String versionInfo) {
        File file = new File(parentFile, "update.txt");
        boolean isNeedUpdate = true;
        if (!file.exists()) {
            return isNeedUpdate;
        }
        int i = 0;
        // The file is read in 100-byte chunks, each decoded on its own with the platform charset
        // and appended.
        byte[] buf = new byte[100];
        StringBuilder sb = new StringBuilder();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            while ((i = fileInputStream.read(buf)) != -1) {
                sb.append(new String(buf, 0, i));
            }
            String version = sb.toString();
            // The whole file content is kept untrimmed and later compared case-insensitively with
            // versionFrom entries.
            lastBackupVersion = version;
            if (versionInfo != null && versionInfo.equalsIgnoreCase(version)) {
                isNeedUpdate = false;
                LoggerUtil.i(TAG, "已经升级过了，不再升级了");
            }
        } catch (Exception e) {
            // A read failure is treated as already upgraded, so no migration runs.
            isNeedUpdate = false;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isNeedUpdate;
    }

}
