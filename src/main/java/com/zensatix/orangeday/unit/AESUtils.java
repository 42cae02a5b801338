/*
 * Provides AES-CBC encryption and decryption helpers, plus hex conversion and a swap between
 * standard and URL-safe Base64 characters. encrypt uses the raw string bytes of the key and IV,
 * and its result is a Base64-encoded JSON object holding the Base64 IV, the ciphertext and an HMAC
 * over both. The zero-fill encrypt methods read the key and IV as hex through toByte and pad the
 * data with zero bytes to a 16-byte multiple. They then encrypt and return URL-safe Base64 through
 * AESCode. Each matching decrypt method reverses those steps and strips NUL characters and
 * surrounding whitespace from the plaintext.
 */
package com.zensatix.orangeday.unit;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AESUtils {

    public static String AES_SERVICE_IV = "OrangeDayAesIv01" ;
    public static String AES_SERVICE_KEY = "OrezreTcqHbuTpj0" ;


    /**
     * The key and IV bytes come from getBytes in the platform charset, so they must encode to a
     * valid AES key length and to 16 bytes respectively. The MAC covers the Base64 IV text
     * followed by the Base64 ciphertext, keyed with the raw key bytes. Any exception prints its
     * stack trace and yields an empty string.
     */
    public static String encrypt(String aesKey, String aesIv, byte[] data) {
        Cipher cipher;
        String encryptedData = null, iv, mac, result = "";
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec keyspec = new SecretKeySpec(aesKey.getBytes(), "AES");

            iv = aesIv;
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
            encryptedData = Base64Utils.encode(cipher.doFinal(data));

            // 使用 Base64 将 iv 进行编码
            iv = Base64Utils.encode(iv.getBytes());
            mac = SHA256.HMACSHA256((iv + encryptedData).getBytes(), aesKey.getBytes());

            // 组成json 数据格式
            JSONObject jsonData = new JSONObject();
            jsonData.put("iv", iv);
            jsonData.put("value", encryptedData);
            jsonData.put("mac", mac);

            // 将json 进行了基础64的编码
            result = Base64Utils.encode(jsonData.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }
    /**
     * sha256_HMAC加密
     *
     * @param message 消息
     * @param parseString 秘钥
     * @return 加密后字符串
     */
    private static String sha256_HMAC(String message, String parseString) {
        // Returns the uppercase hex of the digest, or an empty string if any step throws, after
        // printing the error message.
        String result = "";
        try {
            Mac mac = Mac.getInstance("SHA-256");
            mac.init(new SecretKeySpec(parseString.getBytes(), "SHA-256"));
            byte[] bytes = mac.doFinal(message.getBytes());
            result = toHex(bytes);
            System.out.println(result);
        } catch (Exception e) {
            System.out.println("Error HmacSHA256 ===========" + e.getMessage());
        }
        return result;
    }

    /**
     * The zero-filled buffer is already a 16-byte multiple, and PKCS7Padding still appends one
     * full block. For example, 20 input bytes become a 32-byte buffer and 48 bytes of ciphertext.
     * Decrypt with TOKENAESCBCNoPaddingDecrypt, which removes that padding block.
     */
    public static String TOKENAESCBCNoPaddingAddZero(String aesKey, String aesIv, byte[] data) throws Exception {

        SecretKeySpec keyspec = new SecretKeySpec(toByte(aesKey), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        //  blockSize = 16
        int blockSize = cipher.getBlockSize();

        byte[] dataBytes = data;
        int plaintextLength = dataBytes.length;
        if (plaintextLength % blockSize != 0) {
            // Rounds up to the next block boundary, for example 20 + (16 - 4) = 32; lengths
            // already on a boundary, including 0, stay unchanged.
            plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
        }

        // zero-filled buffer padded up to a multiple of the block size
        byte[] plaintext = new byte[plaintextLength];
        for (int i = 0; i < plaintextLength; i++) {
            plaintext[i] = 0;
        }
        System.arraycopy(dataBytes, 0, plaintext, 0, data.length);


        IvParameterSpec ivspec = new IvParameterSpec(toByte(aesIv));

        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

        String encrypted = AESCode(Base64Utils.encode(cipher.doFinal(plaintext)));
        return encrypted;
    }

    public static String TOKENAESCBCNoPaddingDecrypt(String aesKey, String aesIv, String data) throws Exception {
        // Turns the URL-safe characters back into '+' and '/' before decoding; an empty or null
        // input becomes null here.
        String dataStr = AESEncode(data);
        SecretKeySpec keyspec = new SecretKeySpec(toByte(aesKey), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivspec = new IvParameterSpec(toByte(aesIv));
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

        byte[] original = cipher.doFinal(Base64Utils.decode(dataStr));
        String originalString = new String(original, "utf-8");
        // Removes the zero fill, but any NUL characters in the original data are removed too, and
        // trim also drops leading and trailing whitespace.
        originalString = originalString.replace("\0", "").trim();
        return originalString;
    }


    public static String AESCBCNoPaddingAddZero(String aesKey, String aesIv, byte[] data) throws Exception {

        SecretKeySpec keyspec = new SecretKeySpec(toByte(aesKey), "AES");
        // With NoPadding, doFinal needs an input length that is a multiple of 16, which the zero
        // fill below guarantees.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        //  blockSize = 16
        int blockSize = cipher.getBlockSize();

        byte[] dataBytes = data;
        int plaintextLength = dataBytes.length;
        if (plaintextLength % blockSize != 0) {
            plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
        }

        // zero-filled buffer padded up to a multiple of the block size
        byte[] plaintext = new byte[plaintextLength];
        for (int i = 0; i < plaintextLength; i++) {
            plaintext[i] = 0;
        }
        System.arraycopy(dataBytes, 0, plaintext, 0, data.length);


        IvParameterSpec ivspec = new IvParameterSpec(toByte(aesIv));

        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

        String encrypted = AESCode(Base64Utils.encode(cipher.doFinal(plaintext)));
        return encrypted;
    }

    public static String AESCBCNoPaddingDecrypt(String aesKey, String aesIv, String data) throws Exception {

        SecretKeySpec keyspec = new SecretKeySpec(toByte(aesKey), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

        IvParameterSpec ivspec = new IvParameterSpec(toByte(aesIv));
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

        // Decodes with Android's URL_SAFE flag, so it accepts the '-' and '_' output of AESCode
        // directly; the decoded length must be a 16-byte multiple or doFinal throws.
        byte[] original = cipher.doFinal(Base64.decode(data,Base64.URL_SAFE));
        String originalString = new String(original, "utf-8");
        originalString = originalString.replace("\0", "").trim();
        return originalString;
    }

    public static String toHex(String input) {
        return toHex(input.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Parses each pair of hex digits into one byte, for example "0a1B" gives {0x0A, 0x1B}; with an
     * odd length the last digit is ignored, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    public static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        // Masking with 0x0f undoes the sign extension of negative bytes, for example b = -1 gives
        // (b >> 4) & 0x0f = 15, so the output is "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }


    /**
     * Maps '+' to '-' and '/' to '_' but keeps '=' padding; it returns null for null or empty
     * input.
     */
    public static String AESCode(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.replace("+", "-").replace("/", "_");
        } else {
            return null;
        }
    }

    public static String AESEncode(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.replace("-", "+").replace("_", "/");
        } else {
            return null;
        }
    }

}
