package com.zensatix.utilslibrary.db.dbutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy used to back up database files before an update.
 */
public class FileUtil {

    /**
     * Copies srcPath to destPath, creating the missing folders of destPath. Nothing happens when
     * srcPath is no file; a failed copy is logged and leaves the source untouched.
     */
    public static void CopySingleFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        // A missing path or a folder yields no copy and no error.
        if (!src.isFile()) {
            return;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // parent is null for a bare file name, so there is no folder to create.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Opening dest truncates any earlier file there, so each backup replaces the last one.
            out = new FileOutputStream(dest);
            // Copies in 8 KB chunks, so large database files are never held whole in memory.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
