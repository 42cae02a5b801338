/*
 * ZipFolder opens one output stream and passes each top-level child of the source, or the source
 * file itself, to the recursive zip method. For a folder, zip writes an empty entry ending in "/"
 * and then recurses into the children under that prefix. For a file, it copies the bytes into an
 * entry of its own. The stream closes when ZipFolder's try block ends.
 */
package com.zensatix.utilslibrary.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder (or one file) into a zip file.
 */
public class ZipUtil {

    /** Zips the contents of srcPath, with entry names relative to it, into zipFilePath. */
    public static void ZipFolder(String srcPath, String zipFilePath) throws Exception {
        File src = new File(srcPath);
        // A missing source throws before the zip file is created.
        if (!src.exists()) {
            throw new IOException("not found: " + srcPath);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            if (src.isDirectory()) {
                // The source folder gets no entry of its own, so a folder src holding a.txt yields
                // the entry "a.txt", not "src/a.txt".
                File[] children = src.listFiles();
                // listFiles can return null, for example on an I/O error; the zip is then left
                // with no entries.
                if (children != null) {
                    for (File child : children) {
                        zip(child, child.getName(), out);
                    }
                }
            } else {
                zip(src, src.getName(), out);
            }
        }
    }

    private static void zip(File file, String name, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            // This keeps empty folders in the zip. A folder sub holding b.txt adds "sub/" and then
            // "sub/b.txt".
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(child, name + "/" + child.getName(), out);
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // Each entry must be closed before putNextEntry starts the next one.
        out.closeEntry();
    }
}
