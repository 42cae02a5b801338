/*
 * Migrates encrypted per-user databases to a new app version according to the updateXml.xml asset.
 * startUpdateDb compares the requested version with the one saved in update.txt. If they differ,
 * it selects the matching update step and backs up each user's logic database and the shared user
 * database. It then runs the step's before-SQL, the version's create-SQL, and the after-SQL on
 * every database, deletes old per-user files and the backup, and saves the new version.
 * checkThisVersionTable only runs the create-SQL, and both methods act on the users held in
 * userList.
 */
package com.zensatix.utilslibrary.db.update;

import android.content.Context;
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

import javax.xml.parsers.DocumentBuilderFactory;

import android.database.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import org.w3c.dom.Document;

public class ClipherDBUpdateManager {

    private static final String TAG = "ContentValues";

    private static final String INFO_FILE_DIV = "/";

    /**
     * Set from update.txt by getLocalVersionInfo and used as the from-version. It stays null when
     * the file is absent, and analyseUpdateStep then takes the last step that has both versions
     * set.
     */
    private String lastBackupVersion;

    /**
     * Holds null when no user is stored. Every execute method skips work in that case.
     */
    private List<String> userList;

    private File parentFile;

    /**
     * Backup folder inside the database directory. It is created in the constructor and removed
     * after a successful upgrade.
     */
    private File bakFile;

    public ClipherDBUpdateManager() {

        //数据库目录
        parentFile = new File(PrivateDataBaseEnums.databasefile.getDataBasePath());
        //备份目录
        bakFile = new File(parentFile, PrivateDataBaseEnums.backDb_file_name.value);

        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        if (!bakFile.exists()) {
            bakFile.mkdirs();
        }
    }

    /**
     * 检查当前创建表
     *
     * @param context
     * @param localVersion
     */
    public void checkThisVersionTable(Context context, String localVersion) {
        //用户列表
        userList = UsersUtil.getInstance().getAllUserId();

        // readDbXml returns null when the asset is missing or cannot be parsed.
        // executeCreateVersion then throws, the exception is dropped here, and nothing is created.
        UpdateDbXml dbXml = readDbXml(context);

        CreateVersion createVersion = analyseCreateVersion(dbXml, localVersion);
        try {
            executeCreateVersion(createVersion, true);
        } catch (Exception e) {
        }
    }

    /**
     * 数据库升级
     *
     * @param context
     * @param localVersionName
     */
    public boolean startUpdateDb(Context context, String localVersionName) {

        UpdateDbXml dbXml = readDbXml(context);

        //是否需要升级
        if (getLocalVersionInfo(localVersionName)) {

            // For example, a stored "1.0" and a requested "1.1" select a step whose from-list
            // contains "1.0" and whose to-version is "1.1".
            UpdateStep updateStep = analyseUpdateStep(dbXml, lastBackupVersion, localVersionName);
            if (updateStep == null) {

                return false;
            }

            List<UpdateDb> dbList = updateStep.getUpdateDbs();

            CreateVersion createVersion = analyseCreateVersion(dbXml, localVersionName);

            try {

                // The user list is loaded here when checkThisVersionTable has not run yet.
                if (userList == null) {
                    userList = UsersUtil.getInstance().getAllUserId();
                }
                for (String uid : userList) {

                    String path =  SharedPreferencesDB.getSharedStringData(AppConfig.mContext, SharedPreferencesDB.DB_CUSTOMIZE_PATH_LIST);
                    if (!TextUtils.isEmpty(path)) {
                        // The custom path list is split on "|". For example, "/a|/b" backs up
                        // <uid>/a and <uid>/b as well as <uid> itself.
                        String[] patharr = path.split("\\|");
                        if (patharr == null || patharr.length <= 0) {
                            patharr = new String[]{path};
                        }
                        if (patharr != null && patharr.length > 0) {
                            for (String pathstr : patharr) {
                                // 备份用户数据库
                                FileUtil.CopySingleFile(parentFile.getAbsolutePath() + File.separator + uid + pathstr + File.separator  + PrivateDataBaseEnums.logic_db_name.value + ".db", bakFile.getAbsolutePath() + File.separator  + uid + pathstr + File.separator + PrivateDataBaseEnums.logic_db_name.value+ ".db");
                            }
                        }
                    }

                    // 备份用户数据库
                    FileUtil.CopySingleFile(parentFile.getAbsolutePath() + File.separator + uid + File.separator  + PrivateDataBaseEnums.logic_db_name.value + ".db", bakFile.getAbsolutePath() + File.separator  + uid + File.separator + PrivateDataBaseEnums.logic_db_name.value+ ".db");
                }

                // 备份配置数据库
                FileUtil.CopySingleFile(parentFile.getAbsolutePath() + File.separator  + PrivateDataBaseEnums.user_db_name.value + ".db", bakFile.getAbsolutePath() + File.separator  + PrivateDataBaseEnums.user_db_name.value + ".db");

                // A negative flag selects each UpdateDb's before-SQL, and a positive flag selects
                // its after-SQL, so this runs before the tables are recreated.
                executeDb(dbList, -1);

                /*------------批量创建新表---------------*/
                // A missing create block throws here: the after-SQL copies the rows into the new
                // tables and drops the renamed ones, so it must not run without them.
                executeCreateVersion(createVersion, false);
                LoggerUtil.i(TAG, "第三步检查新表完成!");
                /*------------执行SqlAfter---------*/
                executeDb(dbList, 1);
            } catch (Exception e) {
                // With no user stored yet, userList is null and there is nothing to migrate, so the
                // version is recorded below as before.
                if (userList != null) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Removes any "<uid>.db" files lying directly in the database directory, separate from
            // the per-user folders handled above.
            if (userList != null && !userList.isEmpty()) {
                for (String user : userList) {
                    String oldFilePath = parentFile.getAbsolutePath() + INFO_FILE_DIV + user + ".db";
                    File file = new File(oldFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            // The backup is deleted only on this path. A failed migration with users present has
            // already returned false and leaves the backup in place.
            FileUtils.deleteDir(new File(bakFile.getAbsolutePath()));

            LoggerUtil.i(TAG, "升级成功");
            // true is returned even if writing update.txt fails.
            saveVersionInfo(context, localVersionName);
            return true;
        } else {
            LoggerUtil.i(TAG, "没有升级版本");
            return false;
        }


    }


    /**
     * 批量创建表
     */
    private void executeCreateVersion(CreateVersion createVersion, boolean bool) throws Exception {
        if (createVersion == null || createVersion.getCreateDbs() == null) {
            throw new Exception("createVersion or createDbs is null;");
        }

        List<CreateDb> dbs = createVersion.getCreateDbs();
        for (CreateDb db : dbs) {
            if (db == null || db.getName() == null) {
                throw new Exception("db or dbName is null when createVersion;");
            }

            List<String> sqlCreates = db.getSqlCreates();

            SQLiteDatabase sqldb = null;
            try {
                // Every CreateDb runs on every user's database. For the shared user database, the
                // same statements therefore run once per user.
                if (userList != null && !userList.isEmpty()) {
                    for (int i = 0; i < userList.size(); i++) {
                        sqldb = getDb(db, userList.get(i));
                        executeSql(sqldb, sqlCreates);
                        sqldb.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqldb != null) {
                    sqldb.close();
                }
            }


        }
    }

    /**
     * 执行sql语句
     */
    private void executeDb(List<UpdateDb> dbs, int t) throws Exception {
        if (dbs == null) {
            throw new Exception("updateDbs is null;");
        }

        for (UpdateDb db : dbs) {
            if (db == null || db.getDbName() == null) {
                throw new Exception("db or dbName is null;");
            }
            List<String> sqls = null;
            // A flag of 0 leaves sqls null, and executeSql then does nothing.
            if (t < 0) {
                sqls = db.getSqlBefores();
            } else if (t > 0) {
                sqls = db.getSqlAfters();
            }

            SQLiteDatabase sqldb = null;
            try {
                if (userList != null && !userList.isEmpty()) {
                    for (int i = 0; i < userList.size(); i++) {

                        sqldb = getDb(db, userList.get(i));
                        executeSql(sqldb, sqls);

                        sqldb.close();
                        // The user database is shared by all users, so its statements run only
                        // once, with the first user.
                        if (db.getDbName().equalsIgnoreCase(PrivateDataBaseEnums.user_db_name.value)) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sqldb != null) {
                    sqldb.close();
                }
            }


        }
    }

    /**
     * Runs all statements in one transaction. Line breaks from the XML become spaces, blank
     * entries are skipped, and an SQLException from one statement is discarded so the rest still
     * run and the transaction is always committed.
     */
    private void executeSql(SQLiteDatabase sqldb, List<String> sqls) throws Exception {
        if (sqls == null || sqls.size() == 0) {
            return;
        }
        sqldb.beginTransaction();
        for (String sql : sqls) {
            sql = sql.replaceAll("\r\n", " ");
            sql = sql.replaceAll("\n", " ");
            if (!"".equals(sql.trim())) {
                try {
                    sqldb.execSQL(sql);

                } catch (SQLException e) {
                }
            }
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * 分析数据准备SQL语句，多个步骤匹配时取最后一个
     */
    private UpdateStep analyseUpdateStep(UpdateDbXml dbXml, String versionLocal, String versionServer) {
        if (versionServer == null) {
            return null;
        }

        if (dbXml == null) {
            return null;
        }

        List<UpdateStep> updateSteps = dbXml.getUpdateSteps();
        if (updateSteps == null || updateSteps.size() == 0) {
            return null;
        }

        UpdateStep result = null;
        for (UpdateStep updateStep : updateSteps) {

            if (updateStep.getVersionFrom() == null || updateStep.getVersionTo() == null) {
                continue;
            }

            // Entries are compared case-insensitively but are not trimmed, so in "1.0, 1.1" the
            // second entry " 1.1" does not match "1.1".
            String[] arrFrom = updateStep.getVersionFrom().split(",");
            if (arrFrom == null || arrFrom.length <= 0) {
                continue;
            }
            for (int i = 0; i < arrFrom.length; i++) {

                if (versionLocal != null) {
                    if (arrFrom[i].equalsIgnoreCase(versionLocal)) {
                        if (updateStep.getVersionTo().equalsIgnoreCase(versionServer)) {
                            result = updateStep;
                            break;
                        }
                    }
                } else {
                    // With no stored version, any step matches. Because the outer loop continues,
                    // the last qualifying step wins.
                    result = updateStep;
                    break;
                }
            }
        }

        return result;
    }


    //获取数据库

    private SQLiteDatabase getDb(UpdateDb db, String uid) {

        return getDb(db.getDbName(), uid);
    }

    private SQLiteDatabase getDb(CreateDb db, String uid) {

        return getDb(db.getName(), uid);
    }

    /**
     * Maps a logical name to a file: the logic database goes to <dir>/<uid>/<name>.db and the user
     * database to <dir>/<name>.db. Any other name returns null.
     */
    private SQLiteDatabase getDb(String dbName, String uid) {

        File fileUid = new File(parentFile, uid);
        if (!fileUid.exists()) {
            fileUid.mkdirs();
        }

        SQLiteDatabase sqldb = null;

        String strPath = null;

        if (dbName.equalsIgnoreCase(PrivateDataBaseEnums.logic_db_name.value)) {
            strPath = fileUid.getAbsolutePath() + INFO_FILE_DIV + PrivateDataBaseEnums.logic_db_name.value + ".db";
        } else if (dbName.equalsIgnoreCase(PrivateDataBaseEnums.user_db_name.value)) {
            strPath = parentFile.getAbsolutePath() + INFO_FILE_DIV + PrivateDataBaseEnums.user_db_name.value + ".db";
        }

        if (strPath != null) {
            File saveFile = new File(strPath);
            // mkdirs creates the missing parent folders along with the leaf as a folder, and the
            // leaf is deleted again so the database can be created as a file there. An existing
            // file makes mkdirs return false and is left untouched.
            saveFile.mkdirs();

            if (saveFile.isDirectory()) {
                saveFile.delete();
            }
            // Every database here is opened with the same fixed passphrase, which must match the
            // one the files were created with.
            sqldb = SQLiteDatabase.openOrCreateDatabase(strPath, "DB_PASSWORD_PLACEHOLDER", null);
        }

        return sqldb;
    }

    /**
     * 查找包含该版本的创建配置，多个匹配时取最后一个
     */
    private CreateVersion analyseCreateVersion(UpdateDbXml dbXml, String serverVersion) {
        if (dbXml == null || serverVersion == null) {
            return null;
        }

        List<CreateVersion> createVersions = dbXml.getCreateVersions();
        if (createVersions == null) {
            return null;
        }

        CreateVersion result = null;
        for (CreateVersion createVersion : createVersions) {
            String strVersion = createVersion.getVersion();
            strVersion = strVersion.trim();
            String[] versions = strVersion.split(",");
            for (int i = 0; i < versions.length; i++) {
                // Unlike the update steps, each listed version is trimmed before it is compared.
                // If several blocks match, the last one wins.
                if (versions[i].trim().equalsIgnoreCase(serverVersion)) {
                    result = createVersion;
                    break;
                }
            }
        }
        return result;
    }


    public UpdateDbXml readDbXml(Context activity) {
        UpdateDbXml dbXml = null;
        Document documentDbXml;
        InputStream is = null;
        try {

            is = activity.getAssets().open("updateXml.xml");
            // Any failure to open or parse the asset ends up as a null return below.
            documentDbXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        } catch (Exception e) {
            e.printStackTrace();
            documentDbXml = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (documentDbXml != null) {
            dbXml = new UpdateDbXml(documentDbXml);
        } else {
            return null;
        }

        return dbXml;
    }

    public boolean saveVersionInfo(Context context, String versionInfo) {

        boolean result = true;
        FileWriter writer = null;
        try {

            // The file is opened with append set to false, so it is replaced with just this
            // version string.
            writer = new FileWriter(new File(parentFile, "update.txt"), false);
            writer.write(versionInfo);
            writer.flush();

        } catch (IOException e) {
            result = false;

        } finally {

            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    private boolean getLocalVersionInfo(String versionInfo) {
        File file = new File(parentFile, "update.txt");
        if (file.exists()) {

            // The file is read in 100-byte chunks and decoded with the platform charset. The
            // comparison is case-insensitive and untrimmed, so a trailing newline makes the
            // versions differ and triggers an upgrade.
            byte buffer[] = new byte[100];
            StringBuilder strBuild = new StringBuilder();
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                int n;
                while ((n = in.read(buffer)) != -1) {
                    strBuild.append(new String(buffer, 0, n));
                }
                lastBackupVersion = strBuild.toString();

                if (versionInfo != null && versionInfo.equalsIgnoreCase(lastBackupVersion)) {
                    //已经升级过了，不再升级了
                    LoggerUtil.i(TAG, "已经升级过了，不再升级了");
                    return false;
                }
            } catch (Exception ignore) {
                return false;

            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            //是新版本。
            return true;
        }
    }

}
