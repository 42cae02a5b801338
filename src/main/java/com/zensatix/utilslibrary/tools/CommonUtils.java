/*
 * Groups unrelated static helpers: regex checks for MAC addresses, passwords, emails and Han text;
 * string rewriting; vibration; locale and screen-density queries; a tap debounce; the app version
 * lookup; and integer arithmetic that turns a step count and a height into other figures. The only
 * shared state is lastClickTime, which isFastDoubleClick both reads and writes. ConvertUtils
 * builds on step2Cal, step2Distance and instandPoint.
 */
package com.zensatix.utilslibrary.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static boolean isvalidateMac(String mac) {
        boolean flag = false;
        if (null == mac) {
            return flag;
        }
        Pattern p = Pattern.compile("^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$");
        Matcher m = p.matcher(mac);

        Pattern p1 = Pattern.compile("^([a-fA-F0-9]{4}\\.){2}[a-fA-F0-9]{4}$");
        Matcher m1 = p1.matcher(mac);
        // Accepts six colon- or dash-separated byte pairs, or three dot-separated groups of four hex
        // digits. Null returns false before any matching.
        flag = m.find() || m1.find() ? true : false;
        return flag;
    }

    /**
     * The two lookaheads reject strings made only of digits or only of letters. A match therefore
     * needs 20 to 40 letters and digits that mix both kinds, so 20 digits alone fail.
     */
    public static boolean isNumberCombine(String pwd) {
        Pattern p = Pattern.compile("^(?!^\\d+$)(?!^[a-zA-Z]+$)[0-9a-zA-Z]{20,40}$");
        Matcher m = p.matcher(pwd);
        boolean flag = m.find();
        return flag;
    }

    public static boolean isPasswordCombine(String pwd) {
        // Accepts 8 to 20 letters, digits or underscores, with no mix of kinds required.
        Pattern p = Pattern.compile("^[0-9a-zA-Z_]{8,20}$");
        Matcher m = p.matcher(pwd);
        boolean flag = m.find();
        return flag;
    }
    public static boolean isEmailFormat(String pwd) {
        // The local part and the domain are runs of letters and digits joined by at most one of
        // '_', '|' or '.'. The dot before the 2-to-4-letter ending is unescaped, so any character
        // matches there.
        Pattern p = Pattern.compile("^([a-zA-Z0-9]+[_|_|.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|_|.]?)*[a-zA-Z0-9]+.[a-zA-Z]{2,4}$");
        Matcher m = p.matcher(pwd);
        boolean flag = m.find();
        return flag;
    }

    //校验Email地址
    public static boolean isEmail(String email){
        String str="^([A-Z0-9a-z._%+-])+@([A-Za-z0-9.-])+\\.[A-Za-z]{2,4}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }
    public static String buildImgName(String url) {
        if (url == null) {
            return null;
        }
        // Replaces every slash so the URL becomes a single name, for example a/b.png gives
        // a_b.png.
        String newUrl = url.replace("/", "_");
        return newUrl;
    }
    public static String instandPoint(String url) {
        if (url == null) {
            return null;
        }
        // Swaps each dot for an apostrophe. ConvertUtils.cmToin applies this to a formatted
        // decimal, so 3.94 becomes 3'94.
        String newUrl = url.replace(".", "\'");
        return newUrl;
    }
    //震动一段时间
    public static void vibrator(Context context,int _long)
    {
        // _long is the duration in milliseconds. A null context does nothing.
        if(context!=null)
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(_long);
    }
    //长震动
    public static void vibrator(Context context)
    {
        // The pattern waits 200 ms, then vibrates for 1500 ms. Repeat index 0 loops the pattern
        // from its start until it is cancelled.
        long[] _patter = { 200, 1500 };
        if(context!=null)
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(_patter, 0);
    }

    public static boolean isHanzi(String val) {
        if(val==null||"".equals(val))
            return false;
        // The range is the CJK Unified Ideographs block. Because of the anchors and *, every
        // character must fall in it, and the empty case is already rejected above.
        String regEx ="^[\u4e00-\u9fa5]*$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(val);
        boolean flag = m.find();
        return flag;
    }

    public static boolean isChinaFont(Context context) {
        if(context==null){
            // A null context counts as Chinese.
            return true;
        }
        String locale = context.getResources().getConfiguration().locale.getCountry();
        // Only the country code is compared, not the language.
        if("CN".equals(locale)){
            return true;
        }
        return false;
    }
    /** * 根據手機的解析度從 dp 的單位 轉成为 px(pixel) */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** * 根據手機的解析度從 px(pixel) 的單位 转成 dp */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px, rounded the same way: 30 px at density 1 gives 30 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Time in ms of the last tap that was let through; it starts at 0.
     */
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A tap within 500 ms of the last accepted one returns true without updating
        // lastClickTime, so the window counts from the first tap of a burst. A timeD of 0 or less
        // is not treated as a double click.
        if ( 0 < timeD && timeD < 500 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getAPPVersion(Context context){
        String version=CommonUtils.getAPPVersionBase(context);
        if(version!=null){
            // Prefixes V, so 1.2.0 becomes V1.2.0; a null version passes through as null.
            return "V"+version;
        }else{
            return null;
        }
    }

    /**
     * 獲取當前程序的版本名稱 androidmanfiest.xml 裡的android:versionName=""欄位
     */
    public static String getAPPVersionBase(Context context)
    {

        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            String versionName = packageInfo.versionName;

            return versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static int step2Cal(String step, int heightCm,boolean isMan)
    {
        if (step == null || step.equals(""))
            return 0;
        // Null or empty returns 0. Any other non-numeric text makes parseInt throw
        // NumberFormatException.
        int steps = Integer.parseInt(step);
        // Heights outside 25..300 are replaced by 70.
        if (heightCm < 25 || heightCm > 300)
            heightCm = 70;

        int stepLength = 420;
        if(!isMan) {
            stepLength = 418;
            // For women the length depends on the step count itself: 540 up to 4 steps, 601 at 5,
            // 662 from 6 to 9, and 418 otherwise.
            if (steps > 5 && steps < 10)
                stepLength = 662;
            else if (steps > 4 && steps <= 5)
                stepLength = 601;
            else if (steps <= 4)
                stepLength = 540;
        }
        // Integer math gives stepLength × heightCm × steps / 1000. For a man at 170 cm taking 1000
        // steps, that is 420 × 170 × 1000 / 1000 = 71400. The product exceeds int range past about
        // 30,000 steps at that height.
        int cal = stepLength * heightCm * steps / 1000;
        return cal;
    }

    public static int step2Distance(String step, int heightCm,int sex)
    {
            if (step == null || step.equals(""))
                return 0;
            int steps = Integer.parseInt(step);
            // Zero or above 400 becomes 170; negative heights pass through unchanged.
            if (heightCm == 0 || heightCm > 400)
                heightCm = 170;
            //sex为0时身高乘以0.413，否则乘以0.415
            int stepLength = sex==0?413:415;
            // Adding 40 gives 453 or 455. For sex 0, 170 cm and 100 steps: 453 × 170 × 100 / 1000
            // = 7701.
            stepLength+=40;
            int cal = stepLength * heightCm * steps / 1000;
            return cal;
    }

    public static String decodeUnicode(String unicodeStr) {
        StringBuffer string = new StringBuffer();
        if(!TextUtils.isEmpty(unicodeStr)){
            String[] hex = unicodeStr.split("\\\\u");
            for (int i = 0; i < hex.length; i++) {
                try {
                    if (i == 0 && hex[0] != null) {
                        string.append(hex[0]);
                    }
                    if (i > 0 && hex[i] != null) {
                        if (hex[i].length() > 4) {
                            string.append((char) Integer.parseInt(
                                    hex[i].substring(0, 4), 16));
                            string.append(hex[i].substring(4, hex[i].length()));
                        }else if (hex[i].length() <= 4) {
                            // A part of four characters or fewer is parsed whole. A part that is
                            // not hex, including an empty one, is printed and skipped, and
                            // decoding continues with the next part.
                            string.append((char) Integer.parseInt(hex[i], 16));
                        }
                    }
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return string.toString();
    }

    public static boolean isEmtype(String value)
    {
        // The literal text "null" also counts as empty.
        if(value == null||"".equals(value)||"null".equals(value))
        {
            return true;
        }
        return false;
    }

    public  static int cmToMOrKm(int step) {

        // Locale.US symbols keep the output in ASCII digits so that parseFloat can read it back.
        DecimalFormat decimalFormat = new DecimalFormat("0",new DecimalFormatSymbols(Locale.US));
        String dis = decimalFormat.format(1);
        // Below 100 the result is 1. From 100 up it is step / 100 rounded with DecimalFormat's
        // default HALF_EVEN, so 250 gives 2 and 350 gives 4.
        if(step>=100){
            dis = decimalFormat.format(step * 1.0/ 100);
        }
        return (int) Float.parseFloat(dis);
    }

}
