/*
 * Static helpers for a fitness app: byte packing and hex conversion for device messages, pace and
 * speed text, a seven-bit weekday repeat mask, a cached device identifier, an appending log file,
 * and speed-graded colours for track points. Nearly every method is a pure function of its
 * arguments. The exceptions are getUUID, which reads and writes the shared-preference key
 * "sysCacheMap", the log writer, which touches the file system, and getWeekDate, which reads
 * resources through AppConfig.mContext, so that context must be set before getWeekDate is called.
 */
package com.zensatix.orangeday.unit;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.zensatix.utilslibrary.tools.SdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class ToolUtils {
    /**
     * Builds 16 random bytes, each drawn from 1 to 255, so no byte is ever zero; a new Random is
     * created for every byte.
     */
    public static byte[] getRandom() {

        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bytes[i] = (byte) (new Random().nextInt(0xff) + 1);
        }
        return bytes;
    }

    /**
     * For number greater than 5, returns number-5 bytes counting up from 0 (number 8 gives 00 01
     * 02). Otherwise it returns a fixed constant array, so the result length does not depend on
     * number in that case.
     */
    public static byte[] getRandomData(int number) {
        if(number>5){
            byte[] bytes = new byte[number-5];
            for (int i = 0; i < (number-5); i++) {
                bytes[i] = (byte) (i);
            }
            return bytes;
        }

        return new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d,
                0x0f, 0x10, 0x11, 0x12};
    }

    /**
     * Appends each char's code as lowercase hex with no padding, so a char below 0x10 gives one
     * digit and one above 0xFF gives three or more; "AB" gives "4142".
     */
    public static String convertStringToHex(String str) {

        char[] chars = str.toCharArray();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            hex.append(Integer.toHexString((int) chars[i]));
        }
        return hex.toString();
    }

    /**
     * 获取系统时区
     * */
    public static byte[] getTimeZone(){
        // Packs the current total UTC offset, zone plus daylight saving, into two bytes: whole
        // hours, then leftover minutes.
        byte[] byteTimeZone = new byte[2];
        Date nowTime = new Date();
        nowTime.setTime(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTime(nowTime);
        // 校准时间
        int i = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (1000);
        // A negative offset is marked by adding 128 to the hour byte. UTC-5:30 gives -19800 s, so
        // 5 + 128 = 133 and 30 minutes; UTC+8 gives 8 and 0.
        if (i < 0) {
            byteTimeZone[0] = (byte) (Math.abs(i)/3600 + 128);
            byteTimeZone[1] = (byte) (Math.abs(i)%3600 / 60);
        } else {
            byteTimeZone[0] = (byte) (Math.abs(i)/3600);
            byteTimeZone[1] = (byte) (Math.abs(i)%3600 / 60);
        }
        return byteTimeZone;

    }


    /**
     * Hex-encodes bytes in array order, two lowercase digits each, so {0x01, 0xAB} gives "01ab". A
     * null input is logged and returns null.
     */
    public static String byteArrayToHexString1(byte[] bytes) {

        if (null != bytes) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i <= bytes.length - 1; i++) {
                if ((bytes[i] & 0xFF) < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(bytes[i] & 0xFF));
            }
            return sb.toString();
        } else {
            LoggerUtil.i("ToolUtils", "null == bytes");
            return null;
        }

    }

    /**
     * Same encoding as byteArrayToHexString1 but walks from the last byte to the first, so {0x01,
     * 0xAB} gives "ab01".
     */
    public static String byteArrayToHexString(byte[] bytes) {

        if (null != bytes) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = bytes.length - 1; i >= 0; i--) {
                if ((bytes[i] & 0xFF) < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(bytes[i] & 0xFF));
            }
            return sb.toString();
        } else {
            LoggerUtil.i("ToolUtils", "null == bytes");
            return null;
        }

    }

    /**
     * Masking with 0xFF treats the byte as unsigned, and the leading zero keeps the width at two
     * digits: (byte) 0xF gives "0f", -1 gives "ff".
     */
    public static String byteToHexString(byte bytes) {

        StringBuilder sb = new StringBuilder(2);
        if ((bytes & 0xFF) < 0x10) {
            sb.append('0');
        }
        sb.append(Integer.toHexString(bytes & 0xFF));
        return sb.toString();

    }
    /**
     * Encodes a length in one byte when it fits in 7 bits, otherwise in two bytes joined by
     * SdkUtils.byte2ArraySet.
     */
    public static byte[] getLengthByte(int length){

        if(length<=127){
            return  new byte[]{(byte) (length)};
        }else{
            // The first byte carries length/128 with the high bit set, and the second carries
            // length%128. For 300 that is 0x82 then 0x2C.
            byte[] b1 =new byte[]{(byte) (length/128 + 0x80)};
            byte[] b2 =new byte[]{(byte) (length%128)};
            return SdkUtils.byte2ArraySet(b1,b2);
        }
    }

    /**
     * 配速
     */
    public static String timeToPace(int time) {

        // US symbols keep ASCII digits whatever the device locale; "00" pads seconds, so 330 gives
        // 5′30″.
        DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
       return time / 60 + "\u2032" + df.format(time % 60) + "\u2033";
    }

    /**
     * 配速
     */
    public static String timeToPaceText(int time) {

        // Same split as timeToPace with Chinese minute and second units; 330 gives "5分30秒".
        DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        return time / 60 + "分" + df.format(time % 60) + "秒";
    }
    /**
     * 英里配速
     * @param time 秒
     */
    public static String timeToMilePace(int time) {

        DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Dividing by 0.6213712, the miles in one kilometre, scales a per-kilometre pace to
        // per-mile, truncated to whole seconds: 330 gives 531, shown as 8′51″.
        int Mile = (int) (time / 0.6213712);
        return Mile / 60 + "\u2032" + df.format(Mile % 60) + "\u2033";

    }

    /**
     * 英里配速
     * @param time 秒
     */
    public static String timeToMilePaceText(int time) {

        DecimalFormat df = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // Same per-mile conversion as timeToMilePace, shown with Chinese units; 330 gives "8分51秒".
        int Mile = (int) (time / 0.6213712);
        return Mile / 60 + "分" + df.format(Mile % 60) + "秒";
    }
    /**
     * 分钟配速例如 5.15每分钟
     */
    public static float timeToMinutePace(int time) {
        // Whole minutes plus the leftover seconds as a decimal fraction of a minute, so 315
        // seconds gives 5.25.
        double paceMinute = time/60 + (time%60)*1.0/60.0;
        return (float) paceMinute;
    }

    /**
     * 时速
     */
    public static String paceToSpeed(int pace) {

        // Seconds per kilometre become kilometres per hour via 3600/pace: 300 gives "12.00". A
        // zero pace yields "0.00" instead of dividing by zero.
        float speed = pace != 0 ? (float) 3600 / pace : 0;

        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return df.format(speed);

    }

    /**
     * 时速
     */
    public static String paceToSpeedMile(int pace) {

        // 2236.9363 is 3600 × 0.6213712, so this gives miles per hour from a per-kilometre pace:
        // 300 gives "7.46". Zero pace yields "0.00".
        float speed = pace != 0 ? (float) 2236.9363 / pace : 0;

        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return df.format(speed);

    }

    /**
     * Appends bytes to the given list in place and returns that same list. A null list comes back
     * as null, and null or empty bytes leave the list unchanged.
     */
    public static ArrayList<Byte> addBytes(ArrayList<Byte> byteArrayLists, byte[] bytes) {
        if (byteArrayLists == null) {
            return byteArrayLists;
        } else if (bytes == null || bytes.length <= 0) {
            return byteArrayLists;
        }
        for (byte b : bytes) {
            byteArrayLists.add(b);
        }
        return byteArrayLists;
    }

    // List<Byte>转byte[]
    public static byte[] listTobyte(List<Byte> list) {
        // A null list returns null. Otherwise each Byte is unboxed in iteration order into an
        // array of the same size.
        if (list == null || list.size() < 0) {
            return null;
        }
        byte[] bytes = new byte[list.size()];
        int i = 0;
        Iterator<Byte> iterator = list.iterator();
        while (iterator.hasNext()) {
            bytes[i] = iterator.next();
            i++;
        }
        return bytes;
    }

    /**
     * convenient method to transform birthday(String) to age(int)
     *
     * @param birthDay format:yyyyMMdd EG:19760220
     * @return age
     */
    public static int birthToAge(String birthDay) {
        Date birthDate = null;
        try {
            // Parses the date in the default time zone. A parse failure is only printed, which
            // leaves birthDate null for the steps below.
            birthDate = new SimpleDateFormat("yyyyMMdd").parse(birthDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDate)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        // The current year, month and day are read before cal is overwritten with the birth date.
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDate);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        // Subtract a year when this year's birthday has not arrived: an earlier month, or the same
        // month with an earlier day. Born on the 20th of a month, on the 19th of that month the
        // age is one less than the year difference.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }

        }
        Log.e("ToolUtils", "getAge: " + age);
        return age;
    }

    /**
     * Reads a seven-character 0/1 string as a bit mask, with the first character as bit 6 (64) and
     * the last as bit 0 (1). Only "1" sets a bit, and a length other than 7 returns 0. "1000001"
     * gives 65. Under getWeekDate's mapping, the first character is Sunday and the last is Monday.
     */
    public static int repeatStringToInt(String repeat) {
        if (repeat.length() != 7) {
            return 0;
        }

        int value = 0;
        String bNum = repeat.substring(0, 1);

        if ("1".equalsIgnoreCase(bNum)) {
            value = value + 64;
        }

        String cNum = repeat.substring(1, 2);
        if ("1".equalsIgnoreCase(cNum)) {
            value = value + 32;
        }

        String dNum = repeat.substring(2, 3);
        if ("1".equalsIgnoreCase(dNum)) {
            value = value + 16;
        }

        String eNum = repeat.substring(3, 4);
        if ("1".equalsIgnoreCase(eNum)) {
            value = value + 8;
        }

        String fNum = repeat.substring(4, 5);
        if ("1".equalsIgnoreCase(fNum)) {
            value = value + 4;
        }

        String gNum = repeat.substring(5, 6);
        if ("1".equalsIgnoreCase(gNum)) {
            value = value + 2;
        }

        String aNum = repeat.substring(6, 7);
        if ("1".equalsIgnoreCase(aNum)) {
            value = value + 1;
        }

        return value;
    }

    /**
     * Inverse of repeatStringToInt: always returns seven characters for bits 6 down to 0 and
     * ignores higher bits, so 65 gives "1000001" and 0x80 gives "0000000".
     */
    public static String repeatIntToString(int value) {
        String repeat = "";

        if (((value >> 6) & 1) == 1) {
            repeat = repeat + "1";
        }else{
            repeat = repeat + "0";
        }

        if (((value >> 5) & 1) == 1) {
            repeat = repeat + "1";
        }else{
            repeat = repeat + "0";
        }

        if (((value >> 4) & 1) == 1) {
            repeat = repeat + "1";
        }else{
            repeat = repeat + "0";
        }

        if (((value >> 3) & 1) == 1) {
            repeat = repeat + "1";
        }else{
            repeat = repeat + "0";
        }

        if (((value >> 2) & 1) == 1) {
            repeat = repeat + "1";
        }else{
            repeat = repeat + "0";
        }

        if (((value >> 1) & 1) == 1) {
            repeat = repeat + "1";
        }else{
            repeat = repeat + "0";
        }

        if (((value >> 0) & 1) == 1) {
            repeat = repeat + "1";
        }else{
            repeat = repeat + "0";
        }

        return repeat;
    }

    // 设备标识：首次随机生成12位十六进制串并缓存
    public static String getUUID(Context context) {
        // The identifier is created once and then reused from this shared-preference key, so every
        // later call returns the same 12 characters.
        String sysCacheMap = SharedPreferencesBles.getSharedStringData(context, "sysCacheMap");
        if (TextUtils.isEmpty(sysCacheMap)) {
            UUID uuid = UUID.randomUUID();
            // Removing the dashes leaves the 32 lowercase hex digits of a random UUID; the last 12
            // are kept.
            sysCacheMap = uuid.toString().replace("-", "");
            if (sysCacheMap.length() >= 12) {
                sysCacheMap = sysCacheMap.substring(sysCacheMap.length() - 12, sysCacheMap.length());
            } else {
                for (int i = 0; i < 12 - sysCacheMap.length(); i++) {
                    sysCacheMap = sysCacheMap + "0";
                }
            }
            // Persisting before returning is what makes the identifier stable across calls and
            // restarts.
            SharedPreferencesBles.setSharedStringData(context, "sysCacheMap", sysCacheMap);
        }

        return sysCacheMap;
    }

    public static byte[] getUUIDByte(Context context) {
        // The 12 hex digits decode to 6 bytes. If decoding yields null, six 0xfd bytes are sent
        // instead.
        byte[] uuid= SdkUtils.hexStringToByteArray(getUUID(context));
        if(uuid==null){
            return new byte[]{(byte)0xfd,(byte)0xfd,(byte)0xfd,(byte)0xfd,(byte)0xfd,(byte)0xfd};
        }else{
            return uuid;
        }

    }

    public static void writeLogToSDForLog(final byte[] logbytes, String fileName) {

        // FileUtils.isExist is called for the base folder and then for its log/ subfolder before
        // the file is opened.
        String folderPath = com.zensatix.utilslibrary.tools.FileUtils.getFolderPath();
        com.zensatix.utilslibrary.tools.FileUtils.isExist(folderPath);
        folderPath = folderPath + "log/";
        com.zensatix.utilslibrary.tools.FileUtils.isExist(folderPath);

        // getFile may roll an oversized log aside first, so the write below goes to the current
        // file.
        File file = getFile(folderPath, fileName);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening with append true adds bytes to the end instead of overwriting. An
            // IOException is printed and swallowed, so callers get no signal of failure.
            FileOutputStream outputStream = new FileOutputStream(file, true);
            outputStream.write(logbytes);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取日志名字在sd卡的路径
     *
     * @param filePath 文件所在目录
     * @param fileName 日志名字
     * @return 日志在sd卡的路径
     */
    private static File getFile(String filePath, String fileName) {
        // Creates the file if it is missing, then measures it with available() on a fresh stream.
        File file = new File(filePath + fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileInputStream fis = new FileInputStream(file);
            long length = fis.available();
            fis.close();

            // At 500,000,000 bytes or more, the log is renamed with the current milliseconds
            // prefixed to its name. The returned File still names the original path, so later
            // writes start a new file there.
            if (length >= 500000000) {
                file.renameTo(new File(filePath + System.currentTimeMillis() + fileName));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LoggerUtil.e("fileutils", "fileName = " + filePath + fileName);
        }

        return new File(filePath + fileName);
    }


    /**
     * 把速度转换成对应的颜色值
     * @param minSpeed 最小速度
     * @param maxSpeed 最大速度
     * @param list 速度集合
     */
    public static List<Integer> getSpeedToColor(float minSpeed, float maxSpeed, List<SportTrackInfo> list) {

        // Produces one colour per list entry, in order, all with alpha 170; a null or empty list
        // gives an empty result.
        List<Integer> colorList = new ArrayList<>();
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {

                SportTrackInfo trackInfo = list.get(i);
                if (trackInfo != null) {
                    float speed = trackInfo.getSpeed();
                    // Speeds at or below min are pure red and those at or above max are pure
                    // green; only speeds strictly between them are blended by speedToColor.
                    if (speed <= minSpeed) {
                        colorList.add(Color.argb(170, 255, 0, 0));
                    } else if (speed >= maxSpeed) {
                        colorList.add(Color.argb(170, 0, 255, 0));
                    } else {
                      colorList.add(  ToolUtils.speedToColor(minSpeed, maxSpeed, speed));
                    }
                } else {
                    // A null entry still takes a slot, coloured green, so indexes in colorList
                    // stay aligned with the input list.
                    colorList.add(Color.argb(170, 0, 255, 0));
                }
            }

        }

        return colorList;
    }

    /**
     *  把速度转化成颜色的渐变色
     */
    private static int speedToColor(float minSpeed, float maxSpeed, float speed) {
        if (maxSpeed > minSpeed) {
            //RGB颜色：红（Red）、绿(Green)、蓝(Blue)
            //取每个速度的颜色值
            float speedAverage = (maxSpeed + minSpeed) / 2;
            //平均速度：黄
            int getRValue = 255;
            // Blending starts from yellow (255, 255, 0); one channel is then lowered depending on
            // which half of the range the speed falls in.
            int getGValue = 255;
            int getBValue = 0;
            if (speed > speedAverage) {
                // Above the midpoint, red falls linearly to 0 at maxSpeed. With min 2 and max 6
                // the midpoint is 4, and speed 5 gives 255 - 0.5 × 255, truncated to 127: (127,
                // 255, 0).
                getRValue = (int) (255 - (speed - speedAverage) / (maxSpeed - speedAverage) * 1.0f * 255);
                return Color.argb(170, getRValue, getGValue, getBValue);
            } else if (speed == speedAverage) {
                //黄色
                return Color.argb(170, 255, 255, 0);
            } else {
                // Below the midpoint, green falls linearly to 0 at minSpeed. With min 2, max 6 and
                // speed 3, green is 127: (255, 127, 0). If max is not above min, red is returned
                // instead.
                getGValue = (int) (255 - (speedAverage - speed) / (speedAverage - minSpeed) * 1.0f * 255);
                return Color.argb(170, getRValue, getGValue, getBValue);
            }
        } else {
            //颜色无效的时候设置默认的颜色值
            return Color.argb(170, 255, 0, 0);
        }
    }

    /**
     * 获取星期模式
     */
    public static String getWeekDate(int pattern) {
        String weekStr = "";
        // Masks use bit 0 for Monday through bit 6 for Sunday. 0x7F is every day, 0x1F is bits 0
        // to 4 (Monday to Friday), 0x60 is bits 5 and 6 (Saturday and Sunday), and 0 gives an
        // empty string.
        if (pattern == 0x7F) {
            weekStr = AppConfig.mContext.getResources().getString(R.string.all_day);
        } else if (pattern == 0x1F) {
            weekStr = AppConfig.mContext.getResources().getString(R.string.weekday);
        } else if (pattern == 0x60) {
            weekStr = AppConfig.mContext.getResources().getString(R.string.weekend);
        } else if (pattern == 0x00) {
            weekStr = "";
        } else {
            // Any other mask concatenates the day names Monday first with no separator; bits above
            // 6 are ignored.
            if (((pattern >> 0) & 1) == 1) {
                weekStr = weekStr + AppConfig.mContext.getResources().getString(R.string.monday);
            }
            if (((pattern >> 1) & 1) == 1) {
                weekStr = weekStr + AppConfig.mContext.getResources().getString(R.string.tuesday);
            }
            if (((pattern >> 2) & 1) == 1) {
                weekStr = weekStr + AppConfig.mContext.getResources().getString(R.string.wednesday);
            }
            if (((pattern >> 3) & 1) == 1) {
                weekStr = weekStr + AppConfig.mContext.getResources().getString(R.string.thursday);
            }
            if (((pattern >> 4) & 1) == 1) {
                weekStr = weekStr + AppConfig.mContext.getResources().getString(R.string.friday);
            }
            if (((pattern >> 5) & 1) == 1) {
                weekStr = weekStr + AppConfig.mContext.getResources().getString(R.string.saturday);
            }
            if (((pattern >> 6) & 1) == 1) {
                weekStr = weekStr + AppConfig.mContext.getResources().getString(R.string.sunday);
            }
        }
        return weekStr;
    }


    //java byte[]转换为int 高位在前
    public static int byteToInt(byte b1, byte b2) {
        // Big-endian unsigned 16 bits, 0 to 65535: 0x01, 0x2C gives 300.
        int value = (((b1 & 0xFF) << 8) + (b2 & 0xFF));
        return value;
    }

    public static int byteToInt(byte b1, byte b2, byte b3, byte b4) {
        // Big-endian 32 bits. A first byte of 0x80 or more makes the int negative, because b1
        // lands in the sign bit.
        int value = (((b1 & 0xFF) << 24) + ((b2 & 0xFF) << 16) + ((b3 & 0xFF) << 8) + (b4 & 0xFF));
        return value;
    }

    public static long byteToLong(byte b1, byte b2, byte b3, byte b4){
        // The first byte is widened to long before shifting, so the result is unsigned, 0 to
        // 4294967295: 0xFF, 0, 0, 0 gives 4278190080.
        long value = (((long)(b1 & 0xFF) << 24) + ((b2 & 0xFF) << 16) + ((b3 & 0xFF) << 8) + (b4 & 0xFF));
        return value;
    }

    public static short byteToShort(byte b1, byte b2) {
        // The cast to short makes the result signed: 0xFF, 0xFF gives -1 and 0x01, 0x2C gives 300.
        short value = (short) (((b1 & 0xFF) << 8) + (b2 & 0xFF));
        return value;
    }
    public static byte[] intToByte(int i) {
        byte[] b = new byte[2];
        // ">>" 右移位，若为正数则高位补0，若为负数则高位补1
        // "&" 与运算，两个都是1结果为1，否则为0
        b[0] = (byte) (i >> 8 & 0xff);
        // Only the low 16 bits survive, high byte first: 300 gives 0x01, 0x2C, and 65836 gives the
        // same bytes.
        b[1] = (byte) (i & 0xff);

        return b;
    }
    public static byte[] intToByte1(int value) {
        byte[] bytes = new byte[2];
        // Low 16 bits in little-endian order, the reverse of intToByte: 300 gives 0x2C, 0x01.
        bytes[1] = (byte) ((value >> 8) & 0xff);
        bytes[0] = (byte) ((value >> 0) & 0xff);
        return bytes;
    }

    public static byte[] longToByteArray1(long value) {
        byte[] bytes = new byte[4];
        // Low 32 bits of the long, high byte first; bits above 32 are dropped, so 4294967296 gives
        // four zero bytes.
        bytes[0] = (byte) ((value >> 24) & 0xff);
        bytes[1] = (byte) ((value >> 16) & 0xff);
        bytes[2] = (byte) ((value >> 8) & 0xff);
        bytes[3] = (byte) ((value >> 0) & 0xff);
        return bytes;
    }

    public static byte[] shortToByteArray(short value) {
        byte[] bytes = new byte[2];
        // High byte first, the inverse of byteToShort: -1 gives 0xFF, 0xFF.
        bytes[0] = (byte) ((value >> 8) & 0xff);
        bytes[1] = (byte) ((value >> 0) & 0xff);
        return bytes;
    }

}
