/*
 * Static helpers for activity charts and screens: comma grouping of digits, five-label y-axis
 * scales rounded up to a fixed step, HALF_UP number formatting and rounding, km, mile and inch
 * conversions, and checks of whether a timestamp lies before the start of the current day, week,
 * month or year. Most DecimalFormat helpers pass a new format through getDecimalFormat so that
 * halves round up. The only shared state is the four period constants that isTimeEnd reads. The
 * rest are Android helpers for circular bitmaps, the soft keyboard, activity transitions and fade
 * or scale animations.
 */
package com.zensatix.orangeday.unit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StepUtil {
    /**
     * Period selectors passed as dwmType to isTimeEnd.
     */
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 3;


    /**
     * Inserts a comma every three digits from the right, up to 12 digits; longer values come back
     * unchanged. Later inserts use smaller indexes, so earlier commas do not shift them: 1234567
     * (length 7) becomes "1234,567", then "1,234,567".
     */
    public static StringBuilder stepToFormat(long num){
        StringBuilder stringBuilder = new StringBuilder(num + "");
        int length = stringBuilder.length();
        if(1<=length&&length<=3){
            // 三位以内无需分隔
        }else if(4<=length&&length<=6){
            stringBuilder.insert(length - 3, ",");
        }else if(7<=length&&length<=9){
            stringBuilder.insert(length - 3, ",");
            stringBuilder.insert(length - 6, ",");
        }else if(10<=length&&length<=12){
            stringBuilder.insert(length - 3, ",");
            stringBuilder.insert(length - 6, ",");
            stringBuilder.insert(length - 9, ",");
        }
        return stringBuilder;
    }

    /**
     * Rounds sum up to the next multiple of 400 and returns five labels from that top value down
     * to 0. For sum 1000: 999/400 = 2, plus 1 is 3, times 400 is 1200, step 300, giving
     * "1200","900","600","300","0"; sum 400 gives a top of 400.
     */
    public static List<String> getStepDayViewYList(long sum) {
        int inStep = 0;
        // Zero gets the smallest scale, a top of 400.
        if (sum == 0) {
            inStep = 0;
        } else {
            inStep = (int) ((sum - 1) / 400);
        }
        inStep += 1;
        inStep = inStep * 400;

        int divisonStep = inStep / 4;
        List<String> yList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            long divData = divisonStep * (4 - i);
            yList.add(String.valueOf(divData));
        }
        return yList;
    }

    /**
     * Same scale as getStepDayViewYList, returned as an array and computed in int.
     */
    public static String[] getStepDayViewYArray(long sum) {
        int inStep = 0;
        if (sum == 0) {
            inStep = 0;
        } else {
            inStep = (int) ((sum - 1) / 400);
        }
        inStep += 1;
        inStep = inStep * 400;

        int divisonStep = inStep / 4;
        String[] yArray = new String[5];
        for (int i = 0; i < 5; i++) {
            int divData = divisonStep * (4 - i);
            yArray[i] = String.valueOf(divData);
        }
        return yArray;
    }


    /**
     * Same shape as the day scale, but the step is 4000 and the scale never drops below maxValue.
     * For sum 5000 and maxValue 3000: 4999/4000 = 1, so the top is 8000 and the labels are 8000,
     * 6000, 4000, 2000, 0.
     */
    public static String[] getStepViewYArray(long sum, long maxValue) {
        if(sum<=maxValue){
            sum=maxValue;
        }
        int inStep = 0;
        if (sum == 0) {
            inStep = 0;
        } else {
            inStep = (int) ((sum - 1) / 4000);
        }
        inStep += 1;
        inStep = inStep * 4000;

        int divisonStep = inStep / 4;
        String[] yArray = new String[5];
        for (int i = 0; i < 5; i++) {
            int divData = divisonStep * (4 - i);
            yArray[i] = String.valueOf(divData);
        }
        return yArray;
    }

    /**
     * Generic form in which the rounding unit is extendNum*4. With extendNum 250 and sum 2500 the
     * top is 3000 and the step is 750. If extendNum is 0, a sum of 0 gives five "0" labels and any
     * other sum throws ArithmeticException.
     */
    public static String[] getViewYArray(long sum, int extendNum) {
        int inStep = 0;
        if (sum == 0) {
            inStep = 0;
        } else {
            inStep = (int) ((sum - 1) / (extendNum*4));
        }
        inStep += 1;
        inStep = inStep * (extendNum*4);

        int divisonStep = inStep / 4;
        String[] yArray = new String[5];
        for (int i = 0; i < 5; i++) {
            int divData = divisonStep * (4 - i);
            yArray[i] = String.valueOf(divData);
        }
        return yArray;
    }


    /**
     * Whole number, rounding halves up, so 2.5 becomes "3".
     */
    public static String formatHeight(float num) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        decimalFormat = getDecimalFormat(decimalFormat);
        return decimalFormat.format(num);
    }
    public static String formatHeight_1(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat = getDecimalFormat(decimalFormat);
        return decimalFormat.format(num);
    }
    /**
     * Sets HALF_UP on the instance it is given and returns that same instance. DecimalFormat
     * otherwise rounds HALF_EVEN, which would turn 2.5 into "2".
     */
    public static DecimalFormat getDecimalFormat(DecimalFormat decimalFormat) {
        DecimalFormat decimalFormat2 = decimalFormat;
        decimalFormat2.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat2;
    }
    public static String formatHeight_1(float num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat = getDecimalFormat(decimalFormat);
        return decimalFormat.format(num);
    }

    /**
     * Float division, then two decimals: 1234/1000 becomes "1.23".
     */
    public static String formatData(int num, int unit) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0.00"));
        return df.format(num / (float) unit);
    }

    /**
     * The "#" pattern shows no fraction, so 1500/1000 = 1.5 becomes "2".
     */
    public static String formatDataLong(int num, int unit) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("#"));
        return df.format(num / (float) unit);
    }

    public static String formatDataLong(long num, long unit) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("#"));
        return df.format((float) num / unit);
    }

    /**
     * Divides in float, then rounds half up to an int through the exact binary value of that
     * float: 730000/1000/365 = 2.0 gives 2.
     */
    public static int formatDataYearLong(long num, long unit, int disivor) {
        BigDecimal bigDecimal = new BigDecimal((float) num / unit / disivor);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Divides in double, so large longs keep more precision than the float overloads.
     */
    public static String formatData(long num, long unit) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0.00"));
        return df.format((double) num * 1.0 / (double) unit);
    }

    /**
     * Divides by unit and then by disivor, both in double, and shows two decimals.
     */
    public static String formatYearData(long num, long unit, int disivor) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0.00"));
        return df.format((double) num * 1.0 / (double) unit / disivor);
    }


    /**
     * 公里转化为英里
     *
     * @param km
     * @return
     */
    public static String kmToMiString(long km) {
        // Multiplies by 0.6213712 miles per kilometre and shows two decimals: 1 becomes "0.62".
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0.00"));
        return df.format((km * 0.6213712));
    }
    public static String kmToMiString(double km) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0.00"));
        return df.format((km * 0.6213712));
    }
    /**
     * The division and the multiplication happen in float before formatting: 5000/1000 times
     * 0.6213712 gives "3.11".
     */
    public static String formatKmToMileData(float num, long unit) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0.00"));
        return df.format((float) (num / unit * 0.6213712));
    }

    public static String formatData(float num, long unit) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0.00"));
        return df.format(num / unit);
    }

    /**
     * Unlike "#", the "0" pattern always shows at least one digit; 1500/1000 gives "2".
     */
    public static String formatData2(int num, int unit) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0"));
        return df.format(num / (float) unit);
    }

    public static String formatCaloriesData(float num) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0.00"));
        return df.format(num);
    }

    public static String formatData2(long num, long unit) {
        DecimalFormat df = getDecimalFormat(new DecimalFormat("0"));
        return df.format(num / (float) unit);
    }

    /**
     * Returns false when timeSeconds lies before the start of the current period chosen by
     * dwmType, and true otherwise, including for a dwmType outside the four constants. Weeks go
     * through isWeekOne, which starts the week on Monday.
     */
    public static boolean isTimeEnd(long timeSeconds, int dwmType) {
        if (dwmType == StepUtil.DAY && isDayCanSwap(timeSeconds)) {
            return false;
        } else if (dwmType == StepUtil.WEEK && isWeekOne(timeSeconds)) {
            return false;
        } else if (dwmType == StepUtil.MONTH && isMonthCanSwap(timeSeconds)) {
            return false;
        } else if (dwmType == StepUtil.YEAR && isYearCanSwap(timeSeconds)) {
            return false;
        }
        return true;
    }

    /**
     * Midnight today in the device's default time zone. Milliseconds are not cleared, but dividing
     * by 1000 drops them.
     */
    public static boolean isDayCanSwap(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return timeSeconds < (calendar.getTime().getTime() / 1000);
    }

    /**
     * Setting DAY_OF_WEEK picks Monday inside the week as the default locale defines it, so the
     * boundary depends on that locale's first day of week.
     */
    public static boolean isWeekCanSwap(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return timeSeconds < (calendar.getTime().getTime() / 1000);
    }

    public static boolean isWeekOne(long timeSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK); //获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        // Sunday (1) becomes 8 so that it belongs to the week that began six days earlier: Sunday
        // moves by 2-8 = -6 days and Wednesday (4) by -2.
        if (dayWeek == 1) {
            dayWeek = 8;
        }
        System.out.println("要计算日期为:" + format.format(calendar.getTime())); //输出要计算日期
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayWeek); //根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        Date date = calendar.getTime();
        String imptimeBegin = format.format(date);
        System.out.println("所在周星期一的日期：" + imptimeBegin);
        // Monday 00:00 in the device's time zone, the same as getWeekOne and the week pages.
        return timeSeconds < FDTimeUtil.getTimesmorning(date.getTime() / 1000);
    }
    /**
     * Same Monday computation as isWeekOne, returned as the boundary; a change to one must be made
     * in both.
     */
    public static long getWeekOne() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK); //获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        if (dayWeek == 1) {
            dayWeek = 8;
        }
        System.out.println("要计算日期为:" + format.format(calendar.getTime())); //输出要计算日期
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayWeek); //根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        Date date = calendar.getTime();
        String imptimeBegin = format.format(date);
        System.out.println("所在周星期一的日期：" + imptimeBegin);
        // Monday 00:00 in the device's time zone, in epoch seconds (getThisWeekTime and the week
        // pages work in that zone too).
        return com.zensatix.utilslibrary.tools.FDTimeUtil.getTimesmorning(date.getTime() / 1000);
    }

    /**
     * Start of the first day of the current month, local time.
     */
    public static boolean isMonthCanSwap(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return timeSeconds < (calendar.getTime().getTime() / 1000);
    }

    /**
     * Start of 1 January of the current year, local time.
     */
    public static boolean isYearCanSwap(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return timeSeconds < (calendar.getTime().getTime() / 1000);
    }

    /**
     * Adds 0.5 so that a later cast to int rounds to nearest: 10dp at density 1.75 gives 18.0.
     */
    public static float dp2px(Resources res, float dpVal) {
        return (dpVal * res.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Groups by three and shows no fraction, using the default HALF_EVEN rounding: "1234567.5"
     * becomes "1,234,568". Text that is not numeric throws NumberFormatException.
     */
    public static String formatIntNumber(String num) {
        DecimalFormat df = new DecimalFormat("##,###,###");
        return df.format(Double.parseDouble(num));
    }

    /**
     * Reverses the text, adds a comma after each run of three digits that another digit follows,
     * then reverses back. "1234.56" is reversed to "65.4321", becomes "65.432,1" and comes back as
     * "1,234.56".
     */
    public static String formatFloatNumber(String num) {
        StringBuffer str = new StringBuffer().append(num).reverse();
        String str2 = Pattern.compile("(\\d{3})(?=\\d)")
                .matcher(str.toString()) // 3个数作为一组
                .replaceAll("$1,");// 每组后加上逗号
        return new StringBuffer().append(str2).reverse().toString();
    }

    public static String inValueStr(float num) {
        DecimalFormat format = new DecimalFormat("0.00");
        format = getDecimalFormat(format);
        return format.format(num);
    }

    /**
     * BigDecimal takes the exact binary value, and HALF_UP rounds halves away from zero: 2.5f
     * gives 3 and -2.5f gives -3.
     */
    public static int inValue(float num) {
        BigDecimal bigDecimal = new BigDecimal(num);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public static int inValue(double num) {
        BigDecimal bigDecimal = new BigDecimal(num);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Uses the exact binary value, so 1.005, stored just below 1.005, gives 1.0. inValue(double,
     * int) goes through the decimal string instead and gives 1.01.
     */
    public static double inValue_2(double num) {
        BigDecimal bigDecimal = new BigDecimal(num);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float inValue_f_2(double f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * %.0f rounds half up. The small addend lifts values just under .5, so 2.4999999 gives 3.
     * Locale.US keeps the digits parseable, and a result outside int range throws
     * NumberFormatException.
     */
    public static int roundingToInt(double num) {
        double value = num;
        int int_num = Integer.parseInt(String.format(Locale.US, "%.0f", value + 0.000005f));
        return int_num;
    }

    /**
     * String.valueOf gives the shortest decimal form, so 1.005 rounds to 1.01 at scale 2. NaN or
     * infinity makes BigDecimal throw NumberFormatException.
     */
    public static float inValue(double ori, int scal) {
        String str = ori + "";
        BigDecimal bigDecimal = new BigDecimal(str);
        return bigDecimal.setScale(scal, BigDecimal.ROUND_HALF_UP).floatValue();
    }


    // 从最大项中扣除差值，使各项之和为100
    public static int[] calculatePercent(int recent, int[] datas) {
        // recent is the current total. The array is changed in place: the first largest entry
        // absorbs recent-100, so [34,33,34] with recent 101 becomes [33,33,34]. An empty array
        // throws unless recent is 100.
        if (recent == 100) {
            return datas;
        }
        int max = datas[0];
        for (int i : datas) {
            if (i > max) {
                max = i;
            }
        }
        int divisionNum = recent - 100;
        for (int i = 0; i < datas.length; i++) {
            if (max == datas[i]) {
                datas[i] -= divisionNum;
                break;
            }
        }
        return datas;
    }

    /**
     * Scans from the end for the last non-zero value. It returns 0 both when every value is zero
     * and when only index 0 is non-zero.
     */
    public static <T> int getLastNotNullIndex(List<ChartInfo> list){
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (int i = list.size()-1; i >= 0; i--) {
            ChartInfo chartInfo = list.get(i);
            if(chartInfo.getValue() !=0){
                return i;
            }
        }
        return 0;
    }

    /**
     * Same scan as getLastNotNullIndex, on kcal.
     */
    public static <T> int getLastNotNullKcalIndex(List<ChartInfo> list){
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (int i = list.size()-1; i >= 0; i--) {
            ChartInfo chartInfo = list.get(i);
            if(chartInfo.getKcal() !=0){
                return i;
            }
        }
        return 0;
    }

    /**
     * Identical to getLastNotNullKcalIndex.
     */
    public static <T> int getLastKcalNotNullIndex(List<ChartInfo> list){
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (int i = list.size()-1; i >= 0; i--) {
            ChartInfo chartInfo = list.get(i);
            if(chartInfo.getKcal() !=0){
                return i;
            }
        }
        return 0;
    }

    /**
     * Rounds half up through the decimal string, so 2.345 at scale 2 gives 2.35, and returns the
     * boxed type it was given. Any type other than Double, Float, Long or Integer throws
     * IllegalArgumentException.
     */
    public static <T extends Number> T formatNumber(T number, int scale) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(number)).setScale(scale, RoundingMode.HALF_UP);
        if (number instanceof Double) {
            return (T) Double.valueOf(bigDecimal.doubleValue());
        }
        if (number instanceof Float) {
            return (T) Float.valueOf(bigDecimal.floatValue());
        }
        if (number instanceof Long) {
            return (T) Long.valueOf(bigDecimal.longValue());
        }
        if (!(number instanceof Integer)) {
            throw new IllegalArgumentException("unsupported number type");
        }
        return (T) Integer.valueOf(bigDecimal.intValue());
    }

    public static String formatNumberRepairZero(Object number, int scale) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(number)).setScale(scale, RoundingMode.HALF_UP);
        // After rounding to scale, any positive scale is shown with exactly two decimals: 2.36 at
        // scale 1 rounds to 2.4 and is shown as "2.40". A scale of 0 or less gives the rounded
        // integer.
        return scale > 0 ? new DecimalFormat("0.00").format(bigDecimal) : String.valueOf(bigDecimal.intValue());
    }


    /**
     * Draws an opaque circle of radius width/2 into a new bitmap, then SRC_IN keeps the source
     * pixels only where the circle was drawn. The input bitmap is left as it was.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, bitmap.getWidth() / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 判断手机号码是否合理
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return false;
        // Accepts exactly 11 digits: a 1, then 3 to 9, then nine more digits.
        return phoneNumber.matches("^1[3-9]\\d{9}$");
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager im = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void startCustomActivity(Activity activity, Class<?> targetActivity, View sharedElement, String transitionName, long currentTime) {
        // Plain start that passes only the "currentTime" extra, with no scene transition.
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtra("currentTime", currentTime);
        activity.startActivity(intent);
    }

    public static void startActivityWithTransition(Activity activity, Class<?> targetActivity, View sharedElement, String transitionName) {
        Intent intent = new Intent(activity, targetActivity);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, sharedElement, transitionName);
        activity.startActivity(intent, options.toBundle());
    }

    public static void startActivityWithTransition(Activity activity, Class<?> targetActivity, View sharedElement, String transitionName, long currentTime) {
        Intent intent = new Intent(activity, targetActivity);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, sharedElement, transitionName);
        intent.putExtra("currentTime", currentTime);
        activity.startActivity(intent, options.toBundle());
    }

    public static void finishAnim(Activity activity, View view, long duration) {
        // The activity is finished before the fade starts, so the fade runs while the exit
        // transition is under way.
        activity.finishAfterTransition();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alpha.setDuration(duration);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the view stays fully transparent
                // even if the fade is stopped midway.
                view.setAlpha(0f);
            }
        });
        alpha.start();
    }

    public static void showAnim(Activity activity, View view, long duration) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(duration);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on cancel too, so the view always ends fully visible.
                view.setAlpha(1f);
            }
        });
        alpha.start();
    }

    public static void clickAnim(View view) {
        // Both axes grow from 1 to 1.2 over 100 ms together and stay at 1.2 when the set ends.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f);
        scaleX.setDuration(100);
        scaleY.setDuration(100);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.start();
    }

    public static long cmToInch(long cm) {
        // The cast truncates: 170 cm gives 66.93, returned as 66.
        return (long) (cm * 0.3937008);
    }

    public static float kmToMi(long km) {
        return (float) (km * 0.6213712);
    }
    public static double kmToMiDouble(double km) {
        return (km * 0.6213712);
    }

    /**
     * Truncates: 10 gives 6.21, returned as 6.
     */
    public static int kmToMiInt(long km) {
        return (int) (km * 0.6213712);
    }
    public static long kmToMiLong(long km) {
        return (long) (km * 0.6213712);
    }

    /**
     * Inverse of kmToMiDouble: divides by the same factor, so 10 gives about 16.09.
     */
    public static double miToKm(double kilometer) {
        return (kilometer / 0.6213712);
    }
    public static int miToKm(int kilometer) {
        return (int) (kilometer / 0.6213712);
    }


    /**
     * Dividing by the factor multiplies by about 1.609, and the cast truncates: 300 gives 482.
     */
    public static long paceToBritish(long pace){
        return (long) (pace / 0.6213712);
    }
}
