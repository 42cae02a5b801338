/*
 * Converts between units and text forms: clock strings to minutes, feet-and-inches strings to and
 * from centimetres, weights, temperatures, lengths and distances. It also capitalizes names and
 * computes step-based figures through CommonUtils.step2Cal and step2Distance. Every method is
 * static and keeps no state. The methods that use DecimalFormat pass Locale.US symbols, so the
 * decimal separator is a dot and numeric results parse back.
 */
package com.zensatix.utilslibrary.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class ConvertUtils {
    public static int stringTimeToIntTime(String str) {
        //"07:35:00"
        int time = 0;

        try {
            String[] timeStr = str.split(":");
            // Only hours and minutes are used, so "07:35:00" gives 7 × 60 + 35 = 455. Any failure,
            // including null input or a missing colon, is logged and yields 0.
            time = (Integer.parseInt(timeStr[0]) * 60 + Integer.parseInt(timeStr[1]));
        }catch (Exception e){
            LoggerUtil.i("Utils","e: "+e);
        }

        return time;
    }

    public static String ftin2cm(String inch){
        // Expects exactly five characters, such as 5'04", with feet at index 0 and inches at
        // indices 2 and 3.
        if(inch==null||inch.trim().equals("")||inch.length()!=5)//5'04"格式
            return null;
        int fcm=0;
        // A leading zero in the inches means only index 3 is read. For 5'11", the inches are 5 ×
        // 12 + 11 = 71, and 71 × 2.54 = 180.34 truncates to 180.
        if(inch.charAt(2) == '0'){
            fcm = Integer.parseInt(inch.substring(0, 1)) * 12 +Integer.parseInt(inch.substring(3, 4));
        }else{
            fcm = Integer.parseInt(inch.substring(0, 1)) * 12 +Integer.parseInt(inch.substring(2, 4));
        }
        int cm = (int) (fcm * 2.54);
        return cm+"";
    }

    public static String cm2ftin(String cm) {
        if (cm == null || cm.trim().equals(""))
            return null;
        int inch = 0;
        double dinch = Integer.parseInt(cm.trim()) / 2.54;
        // Rounds half up to whole inches: 180 cm is 70.87 inches, rounded to 71, giving 5'11".
        BigDecimal bg = new BigDecimal(dinch).setScale(0, BigDecimal.ROUND_HALF_UP);
        inch = bg.intValue();
        int ft = inch % 12;
        // Inches below 10 get a leading zero, which keeps the five-character form that ftin2cm
        // reads.
        return ft < 10 ? (inch / 12 + "'0" + ft + "\"") : (inch / 12 + "'" + ft + "\"");
    }

    public static String lbs2kg(String lbs) {
        // Uses 0.45 as the factor with half-up rounding, so 100 lbs gives 45.
        double kgs = Integer.parseInt(lbs) * 0.45;
        BigDecimal bg = new BigDecimal(kgs).setScale(0,
                BigDecimal.ROUND_HALF_UP);
        return bg.intValue() + "";
    }

    public static String kg2lbs(String kg) {
        int lbs = 0;
        // BigDecimal.valueOf rounds from the double's shortest decimal string, while lbs2kg uses
        // the exact binary value.
        double dlbs = Integer.parseInt(kg) / 0.45;
        BigDecimal bg = BigDecimal.valueOf(dlbs).setScale(0,
                BigDecimal.ROUND_HALF_UP);
        lbs = bg.intValue();
        return lbs + "";
    }

    public static String birthdayToage(String birthday) {
        // Only the first four characters are read as the year, and they are subtracted from the
        // current year, so month and day are ignored.
        String year = birthday.substring(0, 4);
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);// 当前年；
        int age = yearNow - Integer.parseInt(year);
        return Integer.toString(age);
    }
    public static int CelsiusToFahrenheit(int c){
        // Multiplies before dividing in integer math: 37 gives 333 / 5 = 66, then + 32 = 98.
        return 9 * c / 5 + 32;
    }

    public static String cmToin(int cm) {
        DecimalFormat df = new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
        // Rounds to two decimals (HALF_EVEN), swaps the dot for an apostrophe and appends two
        // more. For example, 10 cm is 3.937, which gives 3'94''.
        String inchVal = df.format((float) (cm * 0.3937008));
        return CommonUtils.instandPoint(inchVal)+"\'\'";
    }

    public static int cmToInch(int cm) {
        DecimalFormat df = new DecimalFormat("0",new DecimalFormatSymbols(Locale.US));
        // Rounds half up to whole inches, so 10 cm gives 4.
        df.setRoundingMode(RoundingMode.HALF_UP);
        return Integer.parseInt(df.format((float) (cm * 0.3937008)));
    }

    public static int inchToCm (int inch) {
        DecimalFormat df = new DecimalFormat("0",new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        // For example, 5 inches is 12.7, which rounds to 13.
        return Integer.parseInt(df.format((float) (inch * 2.54)));
    }

    public static String mToYd(int m) {
        DecimalFormat df = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));
        // Keeps one decimal with HALF_EVEN, so 100 m gives 109.4.
        String rstStr = df.format((float) (m * 1.0936133));
        return rstStr;
    }

    public static String kmToMile(float Km) {
        DecimalFormat df = new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
        String rstStr = df.format((float) (Km * 0.6213712));
        return rstStr;
    }

    public static String kgToLb(int kg) {
        DecimalFormat df = new DecimalFormat("0",new DecimalFormatSymbols(Locale.US));
        // Rounds to a whole number, so 10 kg gives 22. The float overload below keeps one decimal,
        // rounds half up and parses the result back.
        String rstStr = df.format((float) (kg * 2.2046226));
        return rstStr;
    }

    public static float kgToLb(float kg) {
        DecimalFormat df = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        String rstStr = df.format((float) (kg * 2.2046226));
        return Float.parseFloat(rstStr);
    }
    public static float lbToKg(float lb) {
        DecimalFormat df = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        String rstStr = df.format((float) (lb * 0.4535924));
        return Float.parseFloat(rstStr);
    }

    public static String captureName(String name) {
        // An empty string throws StringIndexOutOfBoundsException.
        name = name.substring(0,1).toUpperCase()+name.substring(1);
        return name;
    }
    public static String captureName2(String name) {
        char[] cs=name.toCharArray();
        // Subtracting 32 maps ASCII a–z to A–Z.
        cs[0]-=32;
        return String.valueOf(cs);
    }

    public static String numToCal(int step,int heightCm) {
        DecimalFormat df = new DecimalFormat("0.0",new DecimalFormatSymbols(Locale.US));
        // Scales step by 100 and calls step2Cal as a man, then divides by 1000. At step 10 and 170
        // cm, that is 71400 / 1000, shown as 71.4.
        String rstStr = df.format(CommonUtils.step2Cal(step*100 + "", heightCm,true)/1000f);
        return rstStr;
    }

    public static boolean isChar(String str) {
        char a = str.charAt(0);
        // 65–90 and 97–122 are ASCII A–Z and a–z.
        return (a <= 90 && a >= 65) || (a <= 122 && a >= 97);
    }

    public static int numToStep(int step,int stepLen) {
        return step*stepLen;
    }
    public static int nunToHourGoal(int min) {
        return min;
    }

    public static int numToDistance(int step,int height,int sex) {
        // Scales step by 100, then divides step2Distance's figure by 100 with HALF_EVEN rounding.
        // Results below 100 return 1.
        int Meter= CommonUtils.step2Distance(step*100+"", height,sex);
        DecimalFormat decimalFormat = new DecimalFormat("0",new DecimalFormatSymbols(Locale.US));
        String dis = decimalFormat.format(1);
        if(Meter>=100){
            dis = decimalFormat.format(Meter * 1.0/ 100);
        }
        return (int) Float.parseFloat(dis);
    }

}
