/*
 * Wraps android.util.Base64 to convert between bytes, Base64 text and plain strings. The private
 * constructor prevents instances.
 */
package com.zensatix.orangeday.unit;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
    private static final String TAG = "Base64Utils";

    private Base64Utils(){

    }
    /**
     * base64字符串解码成为byte[]
     */
    public static byte[] decode(String base64Code) throws Exception{
        return android.util.Base64.decode(base64Code.getBytes(), android.util.Base64.DEFAULT);
    }

    /**
     * base64 encode
     *
     * @param bytes 待编码的byte[]
     * @return 编码后的base64字符串
     */
    public static String encode(byte[] bytes) throws Exception{
        // The DEFAULT flag inserts line breaks into longer output. getBASE64 uses NO_WRAP instead,
        // so the two encoders can give different text for the same bytes.
        return new String(android.util.Base64.encode(bytes, android.util.Base64.DEFAULT));
    }

    /**描 述：BASE64加密
     * @param input 需要进行加密的原字符串
     * @return BASE64加密后的字符串
     */
    public static String getBASE64(String input) {
        if (input == null)
            return null;
        String output = null;
        try {
            // input.getBytes uses the platform default charset, while the result is read back as
            // UTF-8. A null input returns null before any encoding happens.
            output=new String(android.util.Base64.encode(input.getBytes(), android.util.Base64.NO_WRAP),"utf-8");
            return output;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,e.getMessage());
        }
        return null;
    }

    /**
     * 描 述：解BASE64加密
     * @param input BASE64加密的字符串
     * @return 解BASE64以后的字符串
     */
    public static String getFromBASE64(String input) {
        if (input == null)
            return null;
        // The decoded bytes are read as UTF-8. Malformed Base64 makes decode throw
        // IllegalArgumentException, which this catch does not handle.
        byte[] arr = android.util.Base64.decode(input, android.util.Base64.DEFAULT);
        try {
            return new String(arr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }
}
