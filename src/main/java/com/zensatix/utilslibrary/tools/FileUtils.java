package com.zensatix.utilslibrary.tools;

import java.io.File;

/**
 * The library's name for the app's file helpers: each method calls
 * com.zensatix.orangeday.unit.FileUtils.
 */
public class FileUtils {

    /** App root folder, ending in "/". */
    public static String getFolderPath() {
        // Ends in "/", unlike getDownLoadPath: join as root + "x" but download + "/x".
        return com.zensatix.orangeday.unit.FileUtils.getFolderPath();
    }

    /** Creates the folder chain when missing. */
    public static void isExist(String path) {
        // Does nothing when the folders already exist.
        com.zensatix.orangeday.unit.FileUtils.isExist(path);
    }

    public static boolean deleteDir(File dir) {
        return com.zensatix.orangeday.unit.FileUtils.deleteDir(dir);
    }

    /** Download folder, without a trailing "/". */
    public static String getDownLoadPath() {
        return com.zensatix.orangeday.unit.FileUtils.getDownLoadPath();
    }
}
