/*
 * Adds key names for custom database paths and for a user id map to SharedPreferencesUtils; it has
 * no logic of its own.
 */
package com.zensatix.utilslibrary.db;

import com.zensatix.utilslibrary.shared.SharedPreferencesUtils;

public class SharedPreferencesDB extends SharedPreferencesUtils {

    public static String DB_CUSTOMIZE_PATH = "db_customize_path";
    public static String DB_CUSTOMIZE_PATH_LIST = "DB_CUSTOMIZE_PATH_LIST";
    public static String user_id_map = "user_id_map";

}
