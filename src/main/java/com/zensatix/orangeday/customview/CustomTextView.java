/*
 * Text view that replaces its typeface with a bundled font asset, whatever the XML attributes say;
 * each constructor chains to the three-argument one, which runs init.
 */
package com.zensatix.orangeday.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zensatix.orangeday.R;

public class CustomTextView extends AppCompatTextView {
    private int font;
    private String fontString;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTextView,
                0, 0);

        // createFromAsset loads the font file again for every view built and throws if the asset
        // path is absent.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        // Returns the TypedArray to the framework; it must not be read after this call.
        styledAttributes.recycle();
    }
}
