package com.zensatix.utilslibrary.tools;

import com.zensatix.orangeday.unit.AESUtils;
import com.zensatix.orangeday.unit.ToolUtils;

/**
 * Byte and hex helpers for watch commands, and the blood-pressure cloud's device serial.
 */
public class SdkUtils {

    /** a followed by b. */
    public static byte[] byte2ArraySet(byte[] a, byte[] b) {
        // For example, {1,2} and {3} give {1,2,3}. Either argument being null throws.
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /** Two lowercase hex digits per byte, first byte first; null for null. */
    public static String byteArrayToHexString(byte[] bytes) {
        return ToolUtils.byteArrayToHexString1(bytes);
    }

    /** Bytes of an even-length hex string; null when the text is empty or not hex. */
    public static byte[] hexStringToByteArray(String hex) {
        // toByte only ever receives even-length hex; for example, "0A1" and "zz" return null.
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
            return null;
        }
        return AESUtils.toByte(hex);
    }

    /** The watch's serial for the blood-pressure cloud: its MAC's hex digits, upper case. */
    public static String getVitaDeviceSn(String mac) {
        // For example, "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF". null gives "".
        return mac == null ? "" : mac.replaceAll("[^0-9a-fA-F]", "").toUpperCase();
    }
}
