/*
 * Builds styled text for TextViews. The create*Form methods join a number string and a unit string
 * into one SpannableString. They give each piece a TextAppearanceSpan style, and some also attach
 * a CustomTypefaceSpan made from the Oswald-Medium asset font. The setPartRelativeSize overloads
 * find a key inside content with indexOf, then set size, color and optionally typeface spans on
 * the TextView directly. setPartClick adds ClickableSpans that report to the static
 * mClickableSpanCallBack, which is shared by every call and must be set through
 * setClickableSpanCallBack before a click is to be reported.
 */
package com.zensatix.orangeday.unit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

public class TextSpannableUtils {
    /**
     * Log tag, used only by the diagnostic log in the two-part setPartClick.
     */
    private static final String TAG = "TextSpannableUtils";
    /**
     * Static, so one callback serves all TextViews set up by setPartClick; each click reads
     * whatever was last set, and while it is null clicks do nothing.
     */
    private static ClickableSpanCallBack mClickableSpanCallBack;

    /**
     * Returns null if either part is null. Otherwise the text is data1 followed by data2, with
     * main_card_value styling on data1 and main_card_value_unit on data2; for "8000" and "steps"
     * the value span covers 0..4 and the unit span 4..9. An empty data1 yields zero-length value
     * spans.
     */
    public static SpannableString createStepChartValueForm(Context context, String data1, String data2) {
        if (data1 == null || data2 == null) return null;

        SpannableString spannableString = new SpannableString(data1 + data2);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.main_card_value), 0,
                data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.main_card_value_unit), data1.length(),
                data1.length() + data2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The typeface span goes only on the number; its first argument is null, and the font is
        // loaded from assets again on every call.
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan, 0, data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建卡片型显示格式，数字+单位形式
     */
    public static SpannableString createSportValueForm(Context context, String data1, String data2) {
        // Same layout as createStepChartValueForm but with the sport_value styles, and the Oswald
        // typeface is applied to the unit as well as the number. For "5.2" and "km" the spans
        // cover 0..3 and 3..5.
        if (data1 == null || data2 == null) return null;

        SpannableString spannableString = new SpannableString(data1 + data2);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.sport_value), 0,
                data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.sport_value_unit), data1.length(),
                data1.length() + data2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan, 0, data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A second span object is needed because setting an object already attached to a Spannable
        // moves it instead of adding it, so reusing typefaceSpan would strip the font from the
        // number.
        CustomTypefaceSpan typefaceSpan1 = new CustomTypefaceSpan(
                null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan1, data1.length(), data1.length()+
                data2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Layout is hours, h, minutes, m in that order, with no null check, so a null argument throws.
     * For "7","h","30","m" the text is "7h30m": value style on 0..1 and 2..4, unit style on 1..2
     * and 4..5.
     */
    public static SpannableString createSleepValueForm(Context context, String hours, String minutes, String h, String m) {
        SpannableString spannableString = new SpannableString(hours + h + minutes + m);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.sleep_value), 0,
                hours.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.sleep_value_unit), hours.length(),
                hours.length() + h.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.sleep_value), hours.length() + h.length(),
                hours.length() + h.length() + minutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.sleep_value_unit), hours.length() + h.length() + minutes.length(),
                hours.length() + h.length() + minutes.length()+m.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the two number segments get the typeface, each through its own span object, since a
        // single span cannot cover two separate ranges.
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan, 0,  hours.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan typefaceSpan1 = new CustomTypefaceSpan(
                null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan1, hours.length() + h.length(), hours.length() + h.length() + minutes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建卡片型显示格式，数字+单位形式
     */
    public static SpannableString createSportTextValueForm(Context context, String data1, String data2) {
        // Same span ranges as createSportValueForm but with the smaller sport_value_16 and
        // sport_value_unit_14 styles; null input returns null.
        if (data1 == null || data2 == null) return null;

        SpannableString spannableString = new SpannableString(data1 + data2);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.sport_value_16), 0,
                data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.sport_value_unit_14), data1.length(),
                data1.length() + data2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan, 0, data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CustomTypefaceSpan typefaceSpan1 = new CustomTypefaceSpan(
                null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan1, data1.length(), data1.length()+data2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建卡片型显示格式，数字+单位形式
     */
    public static SpannableString createSportRecordValueForm(Context context, String data1, String data2) {
        // Plain variant with styles only and no typeface span, so both parts keep the font from
        // the sport_value styles.
        if (data1 == null || data2 == null) return null;

        SpannableString spannableString = new SpannableString(data1 + data2);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.sport_value), 0,
                data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.sport_value_unit),
                data1.length(), data1.length() + data2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建卡片型显示格式，数字+单位形式
     */
    public static SpannableString createMainCardForm(Context context, String data1, String data2) {
        // The unit span ends at spannableString.length(), which equals data1.length() +
        // data2.length() because the string is exactly their concatenation.
        if (data1 == null || data2 == null) return null;

        SpannableString spannableString = new SpannableString(data1 + data2);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.main_card_value), 0,
                data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context,
                        R.style.main_card_value_unit), data1.length(),
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Styles only the first occurrence of key. If key is missing, start is -1, and an empty key
     * gives start 0 and end 0; the guard skips both cases and leaves the TextView unchanged. For
     * content "72kg", key "72" and proportion 1.5, range 0..2 is enlarged 1.5x, given the typeface
     * and colored black.
     */
    public static void setPartRelativeSize(Context context,String content, String key, float proportion, TextView tv) {
        int start = content.indexOf(key);
        int end = key.length() + start;
        if (end != 0 && start != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf");
            RelativeSizeSpan font1 = new RelativeSizeSpan(proportion);
            // The TextView's current text is read here, before setText below replaces it with the
            // styled content.
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                    tv.getText().toString(),tf);
            style.setSpan(typefaceSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(font1, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color is resolved from resources on each call; the two-color overloads take it
            // as a parameter instead.
            int colorSpan = context.getResources().getColor(R.color.black);
            style.setSpan(new ForegroundColorSpan(colorSpan), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }

    /**
     * Same as the previous overload, except unit decides whether the Oswald typeface span is
     * added; the size and black color spans are applied either way.
     */
    public static void setPartRelativeSize(Context context,String content, String key, float proportion, TextView tv,boolean unit) {
        int start = content.indexOf(key);
        int end = key.length() + start;
        if (end != 0 && start != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf");
            RelativeSizeSpan font1 = new RelativeSizeSpan(proportion);
            if(unit) {
                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                        tv.getText().toString(), tf);
                style.setSpan(typefaceSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            style.setSpan(font1, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int colorSpan = context.getResources().getColor(R.color.black);
            style.setSpan(new ForegroundColorSpan(colorSpan), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }
    /**
     * Same as the first overload, but uses the caller's color instead of resources black.
     */
    public static void setPartRelativeSize(Context context,String content, String key, int color,float proportion, TextView tv) {
        int start = content.indexOf(key);
        int end = key.length() + start;
        if (end != 0 && start != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf");
            RelativeSizeSpan font1 = new RelativeSizeSpan(proportion);
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                    tv.getText().toString(),tf);
            style.setSpan(typefaceSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(font1, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }

    /**
     * Only key2 is searched. key1 and key3 are assumed to follow it directly: end2 skips key1, and
     * the second styled range is key3. For "7h30m" with key2 "7", key1 "h" and key3 "30", start=0,
     * end1=1, end2=2 and end3=4. Both numbers get size, color and typeface, and "h" stays plain.
     * The guard checks only key2, so content must really continue with key1 and key3, or the
     * second span lands on other text or past the end.
     */
    public static void setPartRelativeSize(Context context,String content, String key1,String key2,String key3,int color,float proportion, TextView tv) {
        int start = content.indexOf(key2);
        int end1 = key2.length() + start;
        int end2 = key1.length() + end1;
        int end3 = key3.length() + end2;
        if (end1 != 0 && start != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf");
            RelativeSizeSpan font1 = new RelativeSizeSpan(proportion);
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                    tv.getText().toString(),tf);
            style.setSpan(typefaceSpan, start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(font1, start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // A new RelativeSizeSpan, typeface span and color span are created for the second
            // range because each span object covers only one range.
            RelativeSizeSpan font2 = new RelativeSizeSpan(proportion);
            CustomTypefaceSpan typefaceSpan1 = new CustomTypefaceSpan(
                    tv.getText().toString(),tf);
            style.setSpan(typefaceSpan1, end2, end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(font2, end2, end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), end2, end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }


    /**
     * key2 is found first, and the key1.length() characters right after it form the second range,
     * which is not searched for. key2 gets proportion1, color1 and the typeface; the following
     * range gets proportion2 and color2 with no typeface. For "8h" with key2 "8" and key1 "h":
     * 0..1 and 1..2.
     */
    public static void setPartRelativeSize(Context context,String content, String key1,String key2, int color1,int color2,float proportion1,float proportion2, TextView tv) {
        int start = content.indexOf(key2);
        int end1 = key2.length() + start;
        int end2 = key1.length() + end1;
        if (end1 != 0 && start != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf");
            RelativeSizeSpan font1 = new RelativeSizeSpan(proportion1);
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                    tv.getText().toString(),tf);
            style.setSpan(typefaceSpan, start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(font1, start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color1), start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            RelativeSizeSpan font2 = new RelativeSizeSpan(proportion2);
            style.setSpan(font2, end1, end2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color2), end1, end2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }
    /**
     * Same index arithmetic as the three-key overload above; unit only decides whether both
     * typeface spans are added.
     */
    public static void setPartRelativeSize(Context context,String content, String key1,String key2,String key3,int color,float proportion, TextView tv,boolean unit) {
        int start = content.indexOf(key2);
        int end1 = key2.length() + start;
        int end2 = key1.length() + end1;
        int end3 = key3.length() + end2;
        if (end1 != 0 && start != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf");
            RelativeSizeSpan font1 = new RelativeSizeSpan(proportion);
            if(unit) {
                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(
                        tv.getText().toString(), tf);
                style.setSpan(typefaceSpan, start, end1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            style.setSpan(font1, start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            RelativeSizeSpan font2 = new RelativeSizeSpan(proportion);
            if(unit) {
                CustomTypefaceSpan typefaceSpan1 = new CustomTypefaceSpan(
                        tv.getText().toString(), tf);
                style.setSpan(typefaceSpan1, end2, end3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            style.setSpan(font2, end2, end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), end2, end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }

    //睡眠相关
    public static void setSleepPartRelativeSize(Context context, int utcTime, int color, float proportion, TextView tv) {
        String h = utcTime / 60 + "";
        String min = FDTimeUtil.numTo2num(utcTime % 60);
        String content = h +context.getResources().getString(R.string.text_hour_1)+ min + context.getResources().getString(R.string.text_min_1);

        String key = h;
        String key1 = context.getResources().getString(R.string.text_hour_1);
        String key2 = min;

        // h is the first characters of content, so start is 0 and end1 is h's length. end2 skips
        // the hour label, and end3 ends the minute digits.
        int start = content.indexOf(key);
        int end1 = key.length() + start;
        int end2 = key1.length() + end1;
        int end3 = key2.length() + end2;
        // Only the two numeric parts get size and color spans; no typeface span is attached here.
        if (end1 != 0 && start != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf");
            RelativeSizeSpan font1 = new RelativeSizeSpan(proportion);
            style.setSpan(font1, start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), start, end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            RelativeSizeSpan font2 = new RelativeSizeSpan(proportion);
            style.setSpan(font2, end2, end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(color), end2, end3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }


    //click
    public static void setPartClick(String text,String part,int color, TextView tv){
        // Only the first occurrence of part becomes clickable. If part is absent, the TextView
        // shows text with no spans and the method returns early.
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        int startIndex = text.indexOf(part);
        if (startIndex < 0) {
            if (text.length() > 0){
                tv.setText(text);
            }else {
                tv.setText("");
            }
            return;
        }
        int endIndex = part.length()+startIndex;

        // A transparent highlight keeps the pressed link from drawing a colored background while
        // it is touched.
        tv.setHighlightColor(Color.TRANSPARENT);
        // The click reports index 0 to the shared callback and then clears the highlight again on
        // the view that was clicked.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mClickableSpanCallBack != null) {
                    mClickableSpanCallBack.onTextClick(0);
                    avoidHintColor(view);
                }
            }

            // Delegates to ClickableSpan's default drawing, which sets the link color and
            // underline; the spans attached after it are layered on the same range.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        },startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new SpanNoUnderline(part), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Unlike the other spans, this one uses an inclusive end, so text inserted right after the
        // range would extend it.
        s.setSpan(new StyleSpan(8), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (tv != null) {
            // setFlags replaces every paint flag with anti-aliasing alone, rather than adding it
            // to the existing flags.
            tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            tv.setText(s);
            // LinkMovementMethod is what sends touches to ClickableSpans; without it the spans
            // would draw but never fire onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    //click
    public static void setPartClick(String text, String part ,String part1, int color, TextView tv){
        // part is required, as in the single-part version, while part1 is optional: if part1 is
        // missing, only part is clickable and styled. part reports index 0 and part1 reports index
        // 1.
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        int startIndex = text.indexOf(part);
        if (startIndex < 0) {
            if (text.length() > 0){
                tv.setText(text);
            }else {
                tv.setText("");
            }
            return;
        }
        int endIndex = part.length()+startIndex;

        int startIndex1 = text.indexOf(part1);
        // When part1 is missing, startIndex1 is -1 and this end index is meaningless; both are
        // used only behind the startIndex1 >= 0 checks.
        int endIndex1 = part1.length()+startIndex1;

        // Logs the part1 range at error level on every call.
        Log.e(TAG, "===>"+startIndex1+"====>"+endIndex1);

        tv.setHighlightColor(Color.TRANSPARENT);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mClickableSpanCallBack != null) {
                    mClickableSpanCallBack.onTextClick(0);
                    avoidHintColor(view);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        },startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second clickable span is added only when part1 was found, so the callback can
        // receive index 1 only in that case.
        if (startIndex1 >= 0) {
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (mClickableSpanCallBack != null) {
                        mClickableSpanCallBack.onTextClick(1);
                        avoidHintColor(view);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            },startIndex1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }



        s.setSpan(new SpanNoUnderline(part), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(8), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        // part1 gets the same color, span type and style as part; this overload has only one color
        // parameter.
        if (startIndex1 >= 0) {
            s.setSpan(new SpanNoUnderline(part1), startIndex1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(color), startIndex1, endIndex1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(8), startIndex1, endIndex1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (tv != null) {
            tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            tv.setText(s);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Clears the highlight on the clicked view after each callback; views that are not TextViews
     * are ignored.
     */
    private static void avoidHintColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * Receives the index of the clicked part: 0 for the first part and 1 for the second in the
     * two-part setPartClick.
     */
    public interface ClickableSpanCallBack {

        void onTextClick(int index);
    }
    /**
     * This is an instance method that writes the static field, so setting a callback through any
     * instance replaces it for every caller of the static setPartClick methods.
     */
    public void setClickableSpanCallBack(ClickableSpanCallBack callBack) {
        mClickableSpanCallBack = callBack;
    }

    /**
     * The text is built in the order data1, data3, data2, data4, which differs from the parameter
     * order: data1 and data2 are the numbers, data3 and data4 their units. For "6","45","h","m"
     * the result is "6h45m", with value style on 0..1 and 2..4 and unit style on 1..2 and 4..5.
     * There is no null check.
     */
    public static SpannableString createFriendSleepValueForm(Context context, String data1, String data2, String data3, String data4) {
        SpannableString spannableString = new SpannableString(data1 + data3+data2+data4);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.sleep_friend_value), 0,
                data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.sleep_friend_value_unit), data1.length(),
                data1.length() + data3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new TextAppearanceSpan(context, R.style.sleep_friend_value), data1.length() + data3.length(),
                data1.length() + data3.length()+data2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.sleep_friend_value_unit), data1.length() + data3.length()+data2.length(),
                data1.length() + data3.length()+data2.length()+data4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // As in createSleepValueForm, only the two number ranges get the typeface, each through
        // its own span object.
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan, 0,  data1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan typefaceSpan1 = new CustomTypefaceSpan(null, Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        spannableString.setSpan(typefaceSpan1, data1.length() + data3.length(), data1.length() + data3.length()+data2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
