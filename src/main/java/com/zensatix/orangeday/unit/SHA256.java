/*
 * Hashes bytes with SHA-256 and keeps the first 16 bytes, converts byte arrays to lowercase hex,
 * and computes an HMAC-SHA256 that is returned as hex. The digest goes from bytes to a hex string
 * and back to bytes through SdkUtils before it is cut down.
 */
package com.zensatix.orangeday.unit;

import android.util.Log;

import com.zensatix.utilslibrary.tools.SdkUtils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHA256 {
    //计算SHA-256摘要，取前16字节
    public static byte[] getSHA256StrJava(byte[] data) {
        MessageDigest messageDigest;
        byte[] bytes1 =new  byte[16];
        String encodeStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(data);
            encodeStr = byte2Hex(messageDigest.digest());
            Log.i("SendData","encodeStr:" + encodeStr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] bytes = SdkUtils.hexStringToByteArray(encodeStr);
        Log.i("SendData","bytes1:" + SdkUtils.byteArrayToHexString(bytes));
        // The 32-byte digest became 64 hex chars above and was parsed back to 32 bytes; only its
        // first 16 are copied out.
        System.arraycopy(bytes,0,bytes1,0,16);

        return bytes1;
    }

    public static String byte2Hex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        String temp = null;
        for (byte b : bytes) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff"; one-digit results such as 0x0A's "a" are padded to "0a", so every byte
            // takes two chars.
            temp = Integer.toHexString(b & 0xFF);
            if (temp.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(temp);
        }
        return stringBuilder.toString();
    }

    public static String HMACSHA256(byte[] data, byte[] key)
    {
        try  {

            // Returns the 32-byte MAC as 64 lowercase hex chars, or null if the algorithm is
            // unavailable or init rejects the key.
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            return byte2Hex(mac.doFinal(data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
}
