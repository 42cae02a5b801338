/*
 * Front for database upgrades that picks between DBUpdateManager and ClipherDBUpdateManager by
 * DBConfig.encryptionDB: the value "1" routes each call to ClipherDBUpdateManager, any other value
 * to DBUpdateManager. It also makes sure the database and backup directories exist and can write
 * the version file update.txt itself. Both managers are created once in the constructor, so the
 * users DBUpdateManager loads in checkThisVersionTable are still there for a later startUpdateDb
 * on this object.
 */
package com.zensatix.utilslibrary.db.update;

import android.content.Context;

import com.zensatix.utilslibrary.db.DBConfig;
import com.zensatix.utilslibrary.db.PrivateDataBaseEnums;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * DB update UpdateManager
 */
public class UpdateManager {

	private DBUpdateManager dbUpdateManager;

	private ClipherDBUpdateManager clipherDBUpdateManager;

	private File parentFile;

	private File bakFile;

	public UpdateManager() {
		parentFile = new File(PrivateDataBaseEnums.databasefile.getDataBasePath());

		/** create backup DB **/
		bakFile = new File(parentFile, PrivateDataBaseEnums.backDb_file_name.value);

		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (!bakFile.exists()) {
			bakFile.mkdirs();
		}

		dbUpdateManager = new DBUpdateManager();
		clipherDBUpdateManager = new ClipherDBUpdateManager();
	}

	public String getSqlByTablename(Context context, String tableName,
			boolean isUser) {
		String sql = null;
		UpdateDbXml xml = null;
		// The flag is read on each call, so changing DBConfig.encryptionDB switches managers
		// without a new instance.
		if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
			xml = clipherDBUpdateManager.readDbXml(context);
		} else {
			xml = dbUpdateManager.readDbXml(context);
		}
		if (xml != null) {
			if (isUser) {
				// The first createVersion's first createDb is read for the user database and its
				// second for the other; tables maps a table name to its SQL, giving null for an
				// unknown name.
				sql = xml.getCreateVersions().get(0).getCreateDbs().get(0)
						.getTables().get(tableName);
			} else {
				sql = xml.getCreateVersions().get(0).getCreateDbs().get(1)
						.getTables().get(tableName);
			}
		}
		return sql;
	}

	public void checkThisVersionTable(Context context, String dbName) {
		if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
			clipherDBUpdateManager.checkThisVersionTable(context, dbName);
		} else {
			dbUpdateManager.checkThisVersionTable(context, dbName);
		}
	}

	/**
	 * update database
	 * 
	 * @param context
	 *            Context
	 * @param versionInfo
	 *            version information
	 */
	public boolean startUpdateDb(Context context, String versionInfo) {

		boolean success = false;
		if ("1".equalsIgnoreCase(DBConfig.encryptionDB)) {
			success = clipherDBUpdateManager
					.startUpdateDb(context, versionInfo);
		} else {
			success = dbUpdateManager.startUpdateDb(context, versionInfo);
		}
		return success;

	}

	/**
	 * Writes the same update.txt that DBUpdateManager reads, overwriting it, so the next
	 * startUpdateDb with this version does no upgrade; returns false on an IOException.
	 */
	public boolean saveVersionInfo(Context context, String versionInfo) {
		boolean success = false;
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(new File(parentFile, "update.txt"),
					false);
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

}
