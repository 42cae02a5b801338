package com.zensatix.orangeday.db;

import android.content.Context;

import com.zensatix.utilslibrary.db.update.DBUpdateManager;
import com.zensatix.utilslibrary.db.update.UpdateDbXml;
import com.zensatix.utilslibrary.db.update.UpdateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Schema source of the DAOs: the CREATE TABLE statement of a table, from assets/updateXml.xml
 * through UpdateManager. On its first use in the process it also brings the databases of every
 * known user to the current schema version (the first createVersion): missing tables are created
 * and, when update.txt records an older version, the matching updateStep runs.
 */
public class DBUpdate {

    /**
     * A lazy singleton created under the lock of getInstance.
     */
    private static DBUpdate instance;

    private UpdateManager updateManager;
    /** "user/" or "logic/" + table name to its CREATE TABLE statement */
    private final Map<String, String> sqlCache = new HashMap<>();

    private DBUpdate() {
    }

    public static synchronized DBUpdate getInstance() {
        if (instance == null) {
            instance = new DBUpdate();
        }
        return instance;
    }

    /**
     * @param isUserDb true for the shared user database (tb_user), false for a user's logic database
     * @return the CREATE TABLE statement, or null for a table the schema does not name
     */
    public synchronized String getSqlByTablename(Context context, String tableName, boolean isUserDb) {
        // A null updateManager marks first use, so the upgrade runs once per process before any
        // statement is returned.
        if (updateManager == null) {
            updateManager = new UpdateManager();
            updateToCurrentVersion(context);
        }
        String key = (isUserDb ? "user/" : "logic/") + tableName;
        // containsKey is used so that null results for unknown tables are cached too and not read
        // again.
        if (!sqlCache.containsKey(key)) {
            sqlCache.put(key, updateManager.getSqlByTablename(context, tableName, isUserDb));
        }
        return sqlCache.get(key);
    }

    private void updateToCurrentVersion(Context context) {
        UpdateDbXml xml = new DBUpdateManager().readDbXml(context);
        // With no readable schema or version, the upgrade is skipped; statements still come from
        // UpdateManager.
        if (xml == null || xml.getCreateVersions().isEmpty() || xml.getCreateVersions().get(0).getVersion() == null) {
            return;
        }
        // The version is a comma list whose last entry is used, e.g. "1,2,3" gives "3".
        String[] versions = xml.getCreateVersions().get(0).getVersion().split(",");
        String version = versions[versions.length - 1].trim();
        // Missing tables are created before the update steps run on them.
        updateManager.checkThisVersionTable(context, version);
        updateManager.startUpdateDb(context, version);
    }
}
