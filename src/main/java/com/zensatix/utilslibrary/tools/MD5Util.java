/*
 * Streams the file through an MD5 digest in 8 KB blocks and hex-encodes the 16-byte result, which
 * gives 32 characters.
 */
package com.zensatix.utilslibrary.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file, as 32 lowercase hex digits (firmware file check).
 */
public class MD5Util {

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so that callers deal with only one checked exception type.
            throw new IOException(e);
        }
        // try-with-resources closes the stream even when a read throws; that IOException still
        // reaches the caller.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        return SdkUtils.byteArrayToHexString(digest.digest());
    }
}
