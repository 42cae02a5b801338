/*
 * Loads one font from the app's assets and writes it through reflection into each static Typeface
 * field named in DEFAULT_FIELDS, so code that later reads those defaults gets the asset font.
 */
package com.zensatix.orangeday.unit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Makes an asset font the app-wide default by replacing Typeface's shared default fields.
 */
public class TypefaceUtil {
    private static final String TAG = "TypefaceUtil";
    private static final String[] DEFAULT_FIELDS = {"DEFAULT", "SANS_SERIF", "SERIF", "MONOSPACE"};

    public static void replaceSystemDefaultFont(Context context, String fontPath) {
        // The font is created once, so every field receives the same Typeface instance.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        for (String name : DEFAULT_FIELDS) {
            try {
                Field field = Typeface.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, typeface);
            } catch (Exception e) {
                // A field that cannot be found or set is logged and skipped, and the loop goes on
                // with the remaining names.
                Log.e(TAG, "replaceSystemDefaultFont: " + name, e);
            }
        }
    }
}
